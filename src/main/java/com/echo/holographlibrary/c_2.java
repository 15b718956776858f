package com.echo.holographlibrary;

import java.util.ArrayList;
import java.util.List;

/**
 * A series of chart points, drawn as one line.
 */
public class c_2 {

    private final List<e> points = new ArrayList<e>();

    public void a(e point) {
        points.add(point);
    }

    public List<e> getPoints() {
        return points;
    }
}
