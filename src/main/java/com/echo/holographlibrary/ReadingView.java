package com.echo.holographlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.solrinia.heartsquare.util.GlucoseUtils;

/**
 * The reading axis beside the chart pages: reading labels on the chart's scale, and the normal
 * range of the shown chart type as a bar.
 */
public class ReadingView extends View {

    private int type;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bandPaint = new Paint();

    public ReadingView(Context context) {
        super(context);
        init();
    }

    public ReadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        textPaint.setColor(0xFF808080);
        textPaint.setTextSize(11 * getResources().getDisplayMetrics().density);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        bandPaint.setColor(0xFF51CECF);
    }

    /** Shows the axis for a chart type: 1 before meal, 2 after meal, 3 bedtime, 0 no range. */
    public void setChartType(int type) {
        this.type = type;
        invalidate();
    }

    /**
     * The readings GlucoseUtils colours as normal for the type, as {lowest, highest}; null for a
     * type without a range.
     */
    static int[] normalRange(int type) {
        if (type < 1 || type > 3) {
            return null;
        }
        int low = -1;
        int high = -1;
        for (int reading = 0; reading <= LineChartView.MAX_READING; reading++) {
            if (GlucoseUtils.getGlucoseColor(reading, type == 3, type == 1, false)
                    == GlucoseUtils.GlucoseColorLevel.WHI) {
                if (low < 0) {
                    low = reading;
                }
                high = reading;
            }
        }
        return low < 0 ? null : new int[] {low, high};
    }

    /**
     * As wide as the widest label and the range bar beside it; as tall as the page offers (the
     * chart beside it takes the same height, so the labels meet its scale), at least one label
     * line per step of the scale.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float barWidth = 3 * getResources().getDisplayMetrics().density;
        float widest = 0;
        for (int reading = 0; reading <= LineChartView.MAX_READING; reading += 100) {
            widest = Math.max(widest, textPaint.measureText(label(reading)));
        }
        int width = (int) Math.ceil(widest + 4 * barWidth) + getPaddingLeft() + getPaddingRight();
        int height = (int) (LineChartView.plotTop(getContext()) - LineChartView.plotBottom(getContext(), 0)
                + (LineChartView.MAX_READING / 100 + 1) * 2 * textPaint.getTextSize());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private String label(int reading) {
        return GlucoseUtils.getCurrentUnit() == GlucoseUtils.GlucoseUnit.US ? String.valueOf(reading)
                : GlucoseUtils.formatGlucose(reading);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = LineChartView.plotTop(getContext());
        float bottom = LineChartView.plotBottom(getContext(), getHeight());
        float barWidth = 3 * getResources().getDisplayMetrics().density;
        int[] range = normalRange(type);
        if (range != null) {
            canvas.drawRect(getWidth() - barWidth, LineChartView.yOf(range[1], top, bottom),
                    getWidth(), LineChartView.yOf(range[0], top, bottom), bandPaint);
        }
        for (int reading = 0; reading <= LineChartView.MAX_READING; reading += 100) {
            canvas.drawText(label(reading), getWidth() - 2 * barWidth,
                    LineChartView.yOf(reading, top, bottom) + textPaint.getTextSize() / 3, textPaint);
        }
    }
}
