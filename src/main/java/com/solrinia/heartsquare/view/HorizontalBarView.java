/*
 * Draws an animated bar: a fixed track half the screen wide and 10dp tall, plus a fill that grows
 * from 0 toward percent of the track width. Each onDraw adds easingStep pixels to the fill and
 * invalidates again until the fill reaches its target. setPercent restarts the growth from zero.
 * onMeasure always reports the fixed bar size.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.solrinia.core.util.ContextUtils;
import com.solrinia.heartsquare.R;

public class HorizontalBarView extends View {

    private int barWidth;

    private int barHeight;

    private int cornerRadius;

    private Paint paint;

    private int progressColor;

    private int trackColor;

    private int percent;

    private RectF trackRect;

    private RectF progressRect;

    /**
     * Current fill width in pixels; setPercent resets it to 0.
     */
    private float animatedWidth = 0;

    public HorizontalBarView(Context context) {
        this(context, null);
    }

    public HorizontalBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        progressColor = Color.RED;
        trackColor = Color.parseColor("#F3F3F3");
        // The bar size is fixed at construction and used by onMeasure and onDraw.
        barWidth = ContextUtils.getScreenWidth() / 2;
        barHeight = ContextUtils.dpToPx(10);
        cornerRadius = barHeight / 2;
        animatedWidth = 0;

        try {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalBarView);
            // Attribute index 0 overrides the default red.
            progressColor = a.getColor(0, progressColor);
            a.recycle();

            paint = new Paint();
            paint.setDither(true);
            paint.setAntiAlias(true);

            trackRect = new RectF(0, 0, barWidth, barHeight);
            progressRect = new RectF();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * No invalidate here, so the new colour shows on the next draw.
     */
    public void setProgressColor(int color) {
        this.progressColor = color;
    }

    public void setPercent(int percent){
        this.percent = percent;
        animatedWidth = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        if (this.percent > 100) {
            this.percent = 100;
        }

        if (trackRect == null) {
            trackRect = new RectF(0, 0, barWidth, barHeight);
        }

        paint.setColor(trackColor);
        canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, paint);

        // The step depends on the fraction filled: 3px at 0 and at full, 9px at half.
        animatedWidth += easingStep(animatedWidth / barWidth);

        // Integer arithmetic truncates, e.g. 540 * 37 / 100 gives 199.
        float targetWidth = barWidth * percent / 100;

        if (animatedWidth > targetWidth) {
            animatedWidth = targetWidth;
        }

        paint.setColor(progressColor);
        progressRect.set(0, 0, animatedWidth, barHeight);
        canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, paint);

        // Redraws frame after frame until the fill reaches the target.
        if (animatedWidth < targetWidth) {
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(barWidth, barHeight);
    }

    /**
     * Returns 3 plus 6 times (1 - |cos(progress * pi)|), so the result ranges from 3 to 9.
     */
    public float easingStep(float progress) {

        return (float) (3 + (1.0 - Math.abs(Math.cos(progress * Math.PI))) * 6);
    }
}
