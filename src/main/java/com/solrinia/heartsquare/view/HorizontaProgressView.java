/*
 * Draws a rounded horizontal bar whose gradient fill covers progress/maxProgress of the measured
 * width. The label "0" sits at the left and maxProgress at the right end, and the current value is
 * drawn at the fill edge. updateLayout computes every position from text bounds, the measured
 * width and the attributes. It runs at construction, in setMaxProgerss and after each measure, and
 * onDraw only reads its results. The view's height is measuredHeight, which updateLayout sets to
 * the bottom of the bar.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.solrinia.core.util.ContextUtils;
import com.solrinia.heartsquare.R;

public class HorizontaProgressView extends View {

    /**
     * Defaults of 10 and 6 are drawn until the setters are called.
     */
    float maxProgress = 10;

    float progress = 6;

    private int bgColor;

    private int progressColor = Color.RED;

    private int textSize;

    int textPadding = ContextUtils.dpToPx(10);

    /**
     * The bar spans x 0 to the measured width; endX stays 0 until the first measure.
     */
    private int startX;
    private int endX;

    /**
     * The bar sits below the text height plus textMarginLeft, and barBottom adds barHeight.
     */
    private int barTop;
    private int barBottom;

    private int textBaseline;

    private int zeroTextWidth;
    private int labelX;
    private int maxTextX;
    private int labelOffset;

    private int textMarginLeft;
    private int textMarginRight;

    /**
     * 4dp unless attribute index 7 overrides it.
     */
    private int barHeight = ContextUtils.dpToPx(4);

    private int textTop;

    private int radiusY;
    private int radiusX;

    private int measuredHeight;

    private Paint progressBgPaint;
    private Paint progressPaint;


    private Paint textPaint;


    private int density;

    private RectF backgroundRect;
    private RectF progressRect;

    public HorizontaProgressView(Context context) {
        super(context);
        initPaints();
    }

    /**
     * Only this constructor reads attributes; the other two keep the field defaults. Indices: 0
     * progress colour, 1 background colour, 2 text size, 6 the gap above the bar, 4 right margin,
     * 5 label offset, 7 bar height. An absent index leaves its default; bgColor defaults to 0,
     * which Android treats as transparent.
     */
    public HorizontaProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            density = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());

            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.HorizontalView);
            if (a.hasValue(0)) {
                progressColor = a.getColor(0, 0);
            }
            if (a.hasValue(1)) {
                bgColor = a.getColor(1, 0);
            }
            if (a.hasValue(2)) {
                textSize = a.getDimensionPixelSize(2, 0);
            }
            if (a.hasValue(6)) {
                textMarginLeft = a.getDimensionPixelSize(6, 0);
            }
            if (a.hasValue(4)) {
                textMarginRight = a.getDimensionPixelSize(4, 0);
            }
            if (a.hasValue(5)) {
                labelOffset = a.getDimensionPixelSize(5, 0);
            }
            if (a.hasValue(7)) {
                barHeight = a.getDimensionPixelSize(7, 0);
            }

            a.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        initPaints();
    }

    public HorizontaProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    /**
     * Must run after the attributes are read, because the paints take their colours and text size
     * at this point; a text size of 0 falls back to 20px.
     */
    private void initPaints() {
        this.progressBgPaint = new Paint();
        this.progressPaint = new Paint();

        this.textPaint = new Paint();
        this.textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setTextSize(this.textSize == 0 ? 20 : this.textSize);
        this.textPaint.setColor(Color.parseColor("#ADADAD"));

        this.progressBgPaint.setColor(this.bgColor);
        this.progressBgPaint.setAntiAlias(true);

        this.progressPaint.setColor(this.progressColor);
        this.progressPaint.setAntiAlias(true);
        progressPaint.setDither(true);

        this.backgroundRect = new RectF();
        this.progressRect = new RectF();

        updateLayout();
    }

    /**
     * For example, if "10" measures 22 by 15 px and textMarginLeft is 6, the bar spans y 21 to 21
     * plus barHeight. Radii of half the bar height give fully round ends, and maxTextX ends the
     * max label 1dp inside the right edge.
     */
    private void updateLayout() {
        int[] measureText = this.measureText("" + (int) this.maxProgress);

        int[] zeroMeasured = this.measureText("0");
        this.zeroTextWidth = zeroMeasured[0];
        this.textBaseline = measureText[1];
        this.startX = 0;
        this.endX = this.startX + this.getMeasuredWidth();
        this.barTop = measureText[1] + this.textMarginLeft;
        this.barBottom = this.barTop + this.barHeight;
        this.radiusX = this.barHeight / 2;
        this.radiusY = this.barHeight / 2;
        this.labelX = measureText[0] * 2 + this.endX + this.labelOffset;
        this.measuredHeight = this.barBottom;
        this.maxTextX = this.endX - measureText[0] - ContextUtils.dpToPx(1);
        this.textTop = this.barTop;

        // The gradient spans a fixed 200dp and clamps, so fill past that point uses the end
        // colour.
        progressPaint.setShader(new LinearGradient(0f, 0f, ContextUtils.dpToPx(200), barHeight, Color.parseColor("#FD4C5F"), Color.parseColor("#E62826"),  Shader.TileMode.CLAMP));
    }

    /**
     * The max label's width feeds maxTextX, so the layout is recomputed before redrawing.
     */
    public void setMaxProgerss(int value) {
        this.maxProgress = value;
        updateLayout();
        invalidate();
    }

    public void setProgress(int value) {
        // Values above the maximum are clamped to it.
        if (value > this.maxProgress) {
            value = (int) this.maxProgress;
        }
        this.progress = value;

        invalidate();
    }

    /**
     * getTextBounds returns tight glyph bounds, not the advance width, so the labels are placed by
     * their ink.
     */
    public int[] measureText(String text) {
        Rect bounds = new Rect();
        this.textPaint.getTextBounds(text,0, text.length(), bounds);
        return new int[] {bounds.width(), bounds.height()};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float ratio = this.progress / this.maxProgress;
        // For example, progress 6, max 10 and endX 500 give a 300px fill.
        float currWidth = (float)this.endX * ratio;

        this.backgroundRect.set((float)this.startX, (float)this.barTop, (float)this.endX, (float)this.barBottom);
        this.progressRect.set((float)this.startX, (float)this.barTop, currWidth, (float)this.barBottom);
        // The value label is skipped at 0 and at full, where it would sit on the "0" or max label.
        if (currWidth < this.endX && currWidth > 0) {
            canvas.drawText("" + (int) this.progress, currWidth, (float) this.textBaseline, this.textPaint);
        }

        canvas.drawText("" + (int) this.maxProgress, (float)this.maxTextX, (float) this.textBaseline, this.textPaint);
        canvas.drawText("0", 0f, (float) this.textBaseline, this.textPaint);
        canvas.drawRoundRect(this.backgroundRect, (float) this.radiusX, (float) this.radiusY, this.progressBgPaint);
        canvas.drawRoundRect(this.progressRect, (float) this.radiusX, (float) this.radiusY, this.progressPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height comes from measuredHeight as set by the previous updateLayout. updateLayout runs
        // after setMeasuredDimension because it reads getMeasuredWidth for endX.
        setMeasuredDimension(widthMeasureSpec, this.measuredHeight);
        this.updateLayout();
    }
}
