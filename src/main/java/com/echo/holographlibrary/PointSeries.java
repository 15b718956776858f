package com.echo.holographlibrary;

import java.util.ArrayList;
import java.util.List;

/**
 * A series of chart points, drawn as one line.
 */
public class PointSeries {

    private final List<ChartPoint> points = new ArrayList<ChartPoint>();

    public void addPoint(ChartPoint point) {
        points.add(point);
    }

    public List<ChartPoint> getPoints() {
        return points;
    }
}
