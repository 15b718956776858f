/*
 * Draws a header strip as wide as the screen and headerHeight tall, split into nine equal columns
 * and two rows. Column 0 is left empty. Each of the three mealText strings spans two columns in
 * the top row, and columns 7 and 8 each hold a single character. The bottom row puts one character
 * in columns 1, 3, 5 and 7, another in columns 2, 4 and 6, and a third under column 8. setHeight
 * changes the height and triggers a new layout.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.solrinia.core.util.ContextUtils;
import com.solrinia.heartsquare.R;

public class FormHeaderView extends BaseDrawView {

    private Paint paint;
    private int originX = 0;
    private int originY = 0;
    private int headerHeight = ContextUtils.dpToPx(60);

    public FormHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
    }

    public FormHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FormHeaderView(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(ContextUtils.getScreenWidth(), headerHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        fillRect(canvas, paint, originX, originY, ContextUtils.getScreenWidth(), headerHeight, Color.parseColor("#fafafa"));

        // Integer division leaves the remainder unused at the right: a 1080px screen gives 120px
        // columns, while 1000px gives 111px with one spare pixel.
        int dayWidth = ContextUtils.getScreenWidth() / 9;
        // mdX is a y coordinate marking the boundary between the two rows, e.g. 60 for a 120px
        // header.
        int mdX = headerHeight / 2;
        //draw meal
        String[] mealText = {"早餐", "午餐", "晚餐"};
        // Meal i spans columns 2i+1 and 2i+2, so the first covers x 120..360 with 120px columns.
        for(int index = 0; index < mealText.length; index++) {
            drawCenteredTextWithSize(canvas, paint, (2 * index + 1) * dayWidth, 0, (2 * index + 3) * dayWidth, mdX, mealText[index],
                    getResources().getDimension(R.dimen.text_size_small_x),
                    getResources().getColor(R.color.text_black));
        }
        drawCenteredTextWithSize(canvas, paint, 7 * dayWidth, 0, 8 * dayWidth, mdX, "睡",
                getResources().getDimension(R.dimen.text_size_small_x),
                getResources().getColor(R.color.text_black));
        drawCenteredTextWithSize(canvas, paint, 8 * dayWidth, 0, 9 * dayWidth, mdX, "夜",
                getResources().getDimension(R.dimen.text_size_small_x),
                getResources().getColor(R.color.text_black));

        //draw 前/后
        for(int index = 0; index < 4; index++) {
            int top = mdX, left = dayWidth + 2 * index * dayWidth, right = dayWidth + (2 * index + 1) * dayWidth, bottom = headerHeight;
            // The fourth pass lands in column 7 and uses the top row's size and black, matching
            // the single-column character above it.
            float textSize = index == 3 ? getResources().getDimension(R.dimen.text_size_small_x) : getResources().getDimension(R.dimen.text_size_small);
            int textColor = index == 3 ? getResources().getColor(R.color.text_black) : Color.parseColor("#696969");
            drawCenteredTextWithSize(canvas, paint, left, top, right, bottom, "前", textSize, textColor);
        }
        for(int index = 0; index < 3; index++) {
            drawCenteredTextWithSize(canvas, paint, 2 * dayWidth + 2 * index * dayWidth, mdX, 2 * dayWidth + (2 * index + 1) * dayWidth, headerHeight, "后",
                    getResources().getDimension(R.dimen.text_size_small),
                    Color.parseColor("#696969"));
        }
        // draw header
        drawCenteredTextWithSize(canvas, paint, 8 * dayWidth, mdX, 9 * dayWidth, headerHeight, "间",
                getResources().getDimension(R.dimen.text_size_small_x),
                getResources().getColor(R.color.text_black));
        int strokeWidth = ContextUtils.dpToPx(1);
        drawLine(canvas, paint, 0, strokeWidth / 2, ContextUtils.getScreenWidth(), strokeWidth / 2, Color.parseColor("#f3f3f3"), strokeWidth);
        drawLine(canvas, paint, 0, headerHeight - strokeWidth / 2, ContextUtils.getScreenWidth(), headerHeight - strokeWidth / 2, Color.parseColor("#f3f3f3"), strokeWidth);
    }

    /**
     * Only a changed value acts; requestLayout is needed because onMeasure reads headerHeight.
     */
    public void setHeight(int height) {
        if(this.headerHeight != height){
            this.headerHeight = height;
            requestLayout();
            invalidate();
        }
    }

}
