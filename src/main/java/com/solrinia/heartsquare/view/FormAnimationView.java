/*
 * Draws a fixed-size table: a light background and white body, a header row with a title and two
 * column headings, a left label cell, and one bitmap per entry of dayStates, finished by a thin
 * border and two dividers. Sizes come from dp values converted once per instance, and onMeasure
 * reports them regardless of the parent's specs. toggleDay flips the first day's state and
 * redraws, so repeated calls alternate its bitmap.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.solrinia.core.util.ContextUtils;
import com.solrinia.heartsquare.R;

public class FormAnimationView extends BaseDrawView {

    /**
     * One entry per day column: 1 selects the red bitmap and any other value the gray one, so the
     * first column starts gray and the second red.
     */
    private int[] dayStates={0, 1};

    private Paint paint;
    private int originX = 0;
    private int originY = 0;
    private int totalWidth = ContextUtils.dpToPx(215);
    private int totalHeight = ContextUtils.dpToPx(144);
    private int rowHeight = ContextUtils.dpToPx(60);
    private int labelWidth = ContextUtils.dpToPx(64);

    private Bitmap bloodRedBitmap;
    private Bitmap bloodGrayBitmap;

    public FormAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        bloodRedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_mission_animation_blood_red);
        bloodGrayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_mission_animation_blood_gray);
        paint = new Paint();
    }

    public FormAnimationView(Context context) {
        this(context, null);
    }

    public FormAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(totalWidth, totalHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        fillRect(canvas, paint, originX, originY, totalWidth, totalHeight, Color.parseColor("#fafafa"));
        // The white fill covers the day cells below the header and to the right of the label
        // column.
        fillRect(canvas, paint, labelWidth, rowHeight, totalWidth, totalHeight, Color.WHITE);

        drawCenteredTextWithSize(canvas, paint, labelWidth, 0, totalWidth, rowHeight / 2, "早餐",
                getResources().getDimension(R.dimen.text_size_major_xx),
                getResources().getColor(R.color.black));

        // width of each day
        int dayWidth = (totalWidth - labelWidth) / 2;
        // Each day column is half of what remains after the label column. With 430px total and a
        // 128px label, columns are 151px wide, spanning 128..279 and 279..430. The header row
        // splits at rowHeight/2 into the title half and the heading half.
        drawCenteredTextWithSize(canvas, paint, labelWidth, rowHeight / 2, labelWidth + dayWidth, rowHeight, "前",
                getResources().getDimension(R.dimen.text_size_small),
                getResources().getColor(R.color.text_grey6));
        drawCenteredTextWithSize(canvas, paint, labelWidth + dayWidth, rowHeight / 2, totalWidth, rowHeight, "后",
                getResources().getDimension(R.dimen.text_size_small),
                getResources().getColor(R.color.text_grey6));
        drawCenteredTextWithSize(canvas, paint, 0, rowHeight, labelWidth, totalHeight, "第一天", getResources().getDimension(R.dimen.text_size_normal), getResources().getColor(R.color.text_grey6));
        // Places each state's bitmap in its own column, between rowHeight and the bottom.
        for(int dayIndex = 0; dayIndex < dayStates.length; dayIndex++) {
            drawCenteredBitmap(canvas, paint, labelWidth + dayIndex * dayWidth, rowHeight,
                    labelWidth + (dayIndex + 1) * dayWidth, totalHeight, dayStates[dayIndex] == 1 ? bloodRedBitmap : bloodGrayBitmap);
        }

        // Outer lines are inset by half the stroke so the whole stroke stays inside the view. With
        // a 2px stroke, the top line sits at y=1 and the right one at totalWidth-1.
        int strokeWidth = ContextUtils.dpToPx(1);
        int color = Color.parseColor("#f3f3f3");
        // draw top line
        drawLine(canvas, paint, 0, strokeWidth/2, totalWidth, strokeWidth/2, color, strokeWidth);
        // draw left line
        drawLine(canvas, paint, strokeWidth/2, 0, strokeWidth/2, totalHeight, color, strokeWidth);
        // draw bottom line
        drawLine(canvas, paint, 0, totalHeight-strokeWidth/2, totalWidth, totalHeight-strokeWidth/2, color, strokeWidth);
        // draw right line
        drawLine(canvas, paint, totalWidth-strokeWidth/2, 0, totalWidth-strokeWidth/2, totalHeight, color, strokeWidth);
        // draw vertical md
        drawLine(canvas, paint, labelWidth, rowHeight, labelWidth, totalHeight, color, strokeWidth);
        // draw horizontal md
        drawLine(canvas, paint, 0, rowHeight, totalWidth, rowHeight, color, strokeWidth);
    }

    public void toggleDay(){
        dayStates[0] = dayStates[0] == 1 ? 0 : 1;
        invalidate();
    }

    /**
     * The null checks let this run more than once without recycling a bitmap twice.
     */
    public void recycleBitmaps() {
        if(bloodRedBitmap != null) {
            bloodRedBitmap.recycle();
            bloodRedBitmap = null;
        }

        if(bloodGrayBitmap != null) {
            bloodGrayBitmap.recycle();
            bloodGrayBitmap = null;
        }
    }

}
