/*
 * Draws a short horizontal dashed line whose size depends only on density, because onMeasure
 * ignores the parent's specs. onDraw walks the width in dashLength steps, drawing even-numbered
 * segments in dashColor and odd ones transparent.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DashLineView extends View {

    private Paint paint;
    private int dashCount = 6;
    private int dashColor = 0xafed1848;

    /**
     * dp转换
     */
    private int dashLength;
    private int strokeWidth;

    public DashLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        dashLength = (int) (4 * density);
        strokeWidth = (int) (3 * density);

        if(paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
        }
    }

    public DashLineView(Context context) {
        this(context, null);
    }

    public DashLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: at density 2, dashLength 8 and strokeWidth 6 give a 96x6 view, which onDraw
        // splits into 12 segments, 6 of them colored.
        setMeasuredDimension(dashLength * dashCount * 2, strokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getMeasuredWidth() / dashLength;
        for(int index = 0, x = 0; index < count; index++, x += dashLength) {

            int nextX = x + dashLength;
            if(index % 2 == 0) {
                paint.setColor(dashColor);
                // Drawing at half the stroke width centers the stroke within the view's height.
                canvas.drawLine(x, strokeWidth / 2f, nextX, strokeWidth / 2f, paint);
            } else {
                paint.setColor(Color.TRANSPARENT);
                canvas.drawLine(x, 0, nextX, 0,
                        paint);
            }

        }
    }
}
