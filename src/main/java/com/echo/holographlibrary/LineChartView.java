package com.echo.holographlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Line chart of readings over time: two series (not after meal, after meal) between two dates,
 * the normal range of the shown type as a band, an optional average line, and date or time labels
 * below. Readings are drawn on a 0 to MAX_READING scale, the same one ReadingView labels.
 */
public class LineChartView extends ChartView {

    public static final int MAX_READING = 400;
    private static final long HOUR = 60 * 60 * 1000L;
    private static final long DAY = 24 * HOUR;
    private static final int[] SERIES_COLORS = {0xFF51CECF, 0xFFFD4C5F};

    private boolean showFullDateOnly;
    private int showType;
    private boolean showAvgLine;

    private final PointSeries[] series = {new PointSeries(), new PointSeries()};
    private long from;
    private long to;
    private ChartPeriod period;
    private final List<ChartPoint> drawnPoints = new ArrayList<ChartPoint>();
    private final List<List<ChartPoint>> sortedSeries = new ArrayList<List<ChartPoint>>();

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bandPaint = new Paint();
    private final Paint avgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChartView(Context context) {
        super(context);
        init();
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        textPaint.setColor(0xFF808080);
        textPaint.setTextSize(11 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        bandPaint.setColor(0x3351CECF);
        avgPaint.setStyle(Paint.Style.STROKE);
        avgPaint.setColor(0xFFB3B3B4);
        avgPaint.setStrokeWidth(density);
        avgPaint.setPathEffect(new DashPathEffect(new float[] {6 * density, 4 * density}, 0));
    }

    public void setShowFullDateOnly(boolean showFullDateOnly) {
        this.showFullDateOnly = showFullDateOnly;
        invalidate();
    }

    public void setShowType(int showType) {
        this.showType = showType;
        invalidate();
    }

    public void setShowAvgLine(boolean showAvgLine) {
        this.showAvgLine = showAvgLine;
        invalidate();
    }

    /**
     * Shows the two series between the dates; without dates the span of the points is shown.
     */
    public void setSeries(PointSeries notAfterMeal, PointSeries afterMeal, Date fromDate, Date toDate, ChartPeriod period) {
        series[0] = notAfterMeal;
        series[1] = afterMeal;
        this.period = period;
        if (fromDate != null && toDate != null) {
            from = fromDate.getTime();
            to = toDate.getTime();
        } else {
            from = Long.MAX_VALUE;
            to = Long.MIN_VALUE;
            for (PointSeries line : series) {
                for (ChartPoint point : line.getPoints()) {
                    from = Math.min(from, point.getX());
                    to = Math.max(to, point.getX());
                }
            }
            if (from > to) {
                from = to = 0;
            }
        }
        layoutPoints();
        invalidate();
    }

    @Override
    protected List<ChartPoint> getDrawnPoints() {
        return drawnPoints;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutPoints();
    }

    private float plotLeft() {
        return 12 * getResources().getDisplayMetrics().density;
    }

    private float plotRight() {
        return getWidth() - plotLeft();
    }

    static float plotTop(Context context) {
        return 16 * context.getResources().getDisplayMetrics().density;
    }

    static float plotBottom(Context context, int height) {
        return height - 24 * context.getResources().getDisplayMetrics().density;
    }

    static float yOf(float reading, float top, float bottom) {
        float clamped = Math.max(0, Math.min(MAX_READING, reading));
        return bottom - clamped / MAX_READING * (bottom - top);
    }

    private float xOf(long time) {
        if (to <= from) {
            return (plotLeft() + plotRight()) / 2;
        }
        return plotLeft() + (float) (time - from) / (to - from) * (plotRight() - plotLeft());
    }

    /** Places every point's marker at its time and reading, in time order per series. */
    private void layoutPoints() {
        drawnPoints.clear();
        sortedSeries.clear();
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int radius = (int) (4 * getResources().getDisplayMetrics().density);
        float top = plotTop(getContext());
        float bottom = plotBottom(getContext(), getHeight());
        for (int i = 0; i < series.length; i++) {
            List<ChartPoint> points = new ArrayList<ChartPoint>(series[i].getPoints());
            Collections.sort(points, new Comparator<ChartPoint>() {
                @Override
                public int compare(ChartPoint p1, ChartPoint p2) {
                    return Long.compare(p1.getX(), p2.getX());
                }
            });
            for (ChartPoint point : points) {
                int x = (int) xOf(point.getX());
                int y = (int) yOf(point.getY(), top, bottom);
                point.getMarker().setBounds(x - radius, y - radius, x + radius, y + radius);
                ((ShapeDrawable) point.getMarker()).getPaint().setColor(SERIES_COLORS[i]);
                drawnPoints.add(point);
            }
            sortedSeries.add(points);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = plotTop(getContext());
        float bottom = plotBottom(getContext(), getHeight());

        int[] range = ReadingView.normalRange(showType);
        if (range != null) {
            canvas.drawRect(plotLeft(), yOf(range[1], top, bottom), plotRight(),
                    yOf(range[0], top, bottom), bandPaint);
        }
        drawLabels(canvas, bottom);

        if (showAvgLine && !drawnPoints.isEmpty()) {
            float sum = 0;
            for (ChartPoint point : drawnPoints) {
                sum += point.getY();
            }
            float y = yOf(sum / drawnPoints.size(), top, bottom);
            canvas.drawLine(plotLeft(), y, plotRight(), y, avgPaint);
        }

        for (int i = 0; i < sortedSeries.size(); i++) {
            List<ChartPoint> points = sortedSeries.get(i);
            Path path = new Path();
            for (int j = 0; j < points.size(); j++) {
                float x = points.get(j).getMarker().getBounds().exactCenterX();
                float y = points.get(j).getMarker().getBounds().exactCenterY();
                if (j == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            linePaint.setColor(SERIES_COLORS[i]);
            canvas.drawPath(path, linePaint);
            for (ChartPoint point : points) {
                point.getMarker().draw(canvas);
            }
        }
    }

    /**
     * Hours across one day, or dates (at most about seven) across longer spans, each date under
     * the middle of its day.
     */
    private void drawLabels(Canvas canvas, float bottom) {
        if (to <= from) {
            return;
        }
        boolean hours = period == ChartPeriod.DAY_ONE && !showFullDateOnly;
        long step = hours ? 6 * HOUR : Math.max(1, (to - from) / DAY / 7) * DAY;
        long offset = hours ? 0 : DAY / 2;
        SimpleDateFormat format = new SimpleDateFormat(hours ? "HH:mm" : "MM/dd", Locale.getDefault());
        float y = bottom + textPaint.getTextSize() + 4 * getResources().getDisplayMetrics().density;
        for (long time = from + offset; time < to; time += step) {
            canvas.drawText(format.format(new Date(time)), xOf(time), y, textPaint);
        }
    }
}
