package com.solrinia.heartsquare.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solrinia.heartsquare.R;

/**
 * A tab: an icon over a word, with a count bubble at its corner. The icon swaps between the
 * normal and checked drawables with the selected state.
 */
public class BottomTab extends FrameLayout {

    private TextView tabText;

    private TextView bubbleText;

    private Drawable normalDrawable;

    private Drawable checkedDrawable;

    public BottomTab(Context context) {
        this(context, null);
    }

    public BottomTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_bottomtab, this);
        tabText = (TextView) findViewById(R.id.iv_tab);
        bubbleText = (TextView) findViewById(R.id.tv_num);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BottomTab);
        normalDrawable = a.getDrawable(R.styleable.BottomTab_normal_drawable);
        checkedDrawable = a.getDrawable(R.styleable.BottomTab_checked_drawable);
        ColorStateList color = a.getColorStateList(R.styleable.BottomTab_tab_content_color);
        if (color != null) {
            tabText.setTextColor(color);
        }
        if (a.hasValue(R.styleable.BottomTab_tab_content_size)) {
            tabText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    a.getDimension(R.styleable.BottomTab_tab_content_size, 0));
        }
        tabText.setCompoundDrawablePadding(
                a.getDimensionPixelSize(R.styleable.BottomTab_tab_topImg_padding, 0));
        tabText.setText(a.getText(R.styleable.BottomTab_tab_content));
        boolean checked = a.getBoolean(R.styleable.BottomTab_tab_checked, false);
        a.recycle();

        setSelected(checked);
        setBubbleVisibility(GONE);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Called by the super constructor before the views exist.
        if (tabText != null) {
            Drawable icon = selected && checkedDrawable != null ? checkedDrawable : normalDrawable;
            tabText.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        }
    }

    /**
     * Shows the bubble without a number.
     */
    public void setBubbleVisibility(int visibility) {
        bubbleText.setText("");
        bubbleText.setVisibility(visibility);
    }

    /**
     * Shows the count in the bubble, or hides the bubble for 0.
     */
    public void setBubbleCount(int count) {
        bubbleText.setText(String.valueOf(count));
        bubbleText.setVisibility(count > 0 ? VISIBLE : GONE);
    }
}
