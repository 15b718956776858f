/*
 * Lays out a horizontal row of membership-level points, one for each icon in
 * OrderUtils.smallIcons. Each point is an inflated layout with left and right connector lines, an
 * icon and a tip label. The level passed to the constructor selects an active and inactive colour
 * pair, decides which point is enlarged and decides which connectors use the active colour. The
 * whole row is built once in the constructor through initPoints.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrinia.core.util.ContextUtils;
import com.solrinia.core.util.ViewUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.util.OrderUtils;

/**
 * 会员等级选择直线
 */
public class MemberLevelLine extends LinearLayout {
    private int[] checkedColors;
    private int[] uncheckedColors;
    private int level;
    private int activeColor;
    private int inactiveColor;
    private String[] tips;
    /**
     * Converted to pixels once when the class loads. Used as the size of the enlarged point for
     * the current level.
     */
    private static final int POINT_SIZE = ContextUtils.dpToPx(30);

    public MemberLevelLine(Context context, int level) {
        super(context);
        this.level = level;
        checkedColors = new int[]{getResources().getColor(R.color.Line_check_silver), getResources().getColor(R.color.Line_check_gold), getResources().getColor(R.color.Line_check_platina), getResources().getColor(R.color.Line_check_diamond)};
        uncheckedColors = new int[]{getResources().getColor(R.color.Line_Uncheck_silver), getResources().getColor(R.color.Line_Uncheck_gold), getResources().getColor(R.color.Line_Uncheck_platina), getResources().getColor(R.color.Line_check_diamond)};
        // A level outside 0 to 3 leaves both colours at 0, which is fully transparent as an ARGB
        // int.
        if (level < checkedColors.length && level >= 0) {
            activeColor = checkedColors[level];
            inactiveColor = uncheckedColors[level];
        }
        initPoints(context);
    }


    public void initPoints(Context context) {
        // True only for level 0, which gets 5 dp extra, so the left padding is -9 dp for level 0
        // and -14 dp for every other level.
        boolean leftPoint = level + 1 == 1;
        int pointLeftpadding = leftPoint ? 5 : 0;
        pointLeftpadding -= 14;
        setPadding(ContextUtils.dpToPx(pointLeftpadding), 0, 0, 0);

        tips = context.getResources().getStringArray(R.array.member_tip);

        // The icon count sets how many points appear. tips must have at least that many entries,
        // or tips[i] throws.
        int count = OrderUtils.smallIcons.length;
        for (int i = 0; i < count; i++) {
            // Inflated with a null parent, so the layout params of that layout's root are not
            // applied against this LinearLayout.
            LinearLayout pointLayout = (LinearLayout) LayoutInflater
                    .from(context).inflate(R.layout
                            .hozirtal_point_line, null);

            View leftView = pointLayout.findViewById(R.id.line_left);
            View rightView = pointLayout.findViewById(R.id.line_right);
            TextView memberTip = (TextView) pointLayout.findViewById(R.id.tv_memberTip);
            ImageView pointView = (ImageView) pointLayout.findViewById(R.id.iv_point);
            RelativeLayout.LayoutParams pointLayoutParams = (RelativeLayout.LayoutParams) pointView.getLayoutParams();
            pointView.setImageResource(OrderUtils.smallIcons[i]);

            // The first point has no left connector and the last has no right connector, so the
            // line starts and ends at a point.
            if (i == 0) {
                ViewUtils.setVisibility(leftView,
                        INVISIBLE);
            }
            if (i == count - 1) {
                ViewUtils.setVisibility(rightView,
                        INVISIBLE);
            }
            // Only the point at the current level is resized, to a POINT_SIZE square.
            if (i == level) {
                pointLayoutParams.width = POINT_SIZE;
                pointLayoutParams.height = POINT_SIZE;
            }
            // Points before the level have both connectors active. The level's own point has only
            // its left connector active, and later points are fully inactive. For level 2 with
            // four icons, points 0 and 1 are fully active, point 2 is active on its left, and
            // point 3 is inactive.
            if (i <= level - 1) {
                rightView
                        .setBackgroundColor(activeColor);
                leftView.setBackgroundColor(activeColor);
            } else {
                rightView
                        .setBackgroundColor(inactiveColor);
                leftView.setBackgroundColor(inactiveColor);
                if (i == level) {
                    leftView.setBackgroundColor(activeColor);
                }
            }
            memberTip.setText(tips[i]);
            addView(pointLayout);
        }
    }
}
