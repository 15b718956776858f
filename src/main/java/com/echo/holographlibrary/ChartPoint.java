package com.echo.holographlibrary;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

/**
 * A point of a chart series: x is a time in milliseconds, y a reading. The chart places the
 * point's marker (getMarker()) when it lays out, so its bounds tell where the point is drawn.
 */
public class ChartPoint {

    private final long x;
    private final float y;
    private final ShapeDrawable marker = new ShapeDrawable(new OvalShape());

    public ChartPoint(long x, float y) {
        this.x = x;
        this.y = y;
    }

    public long getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    /** The marker drawn for this point; its bounds are the point's place in the chart view. */
    public Drawable getMarker() {
        return marker;
    }
}
