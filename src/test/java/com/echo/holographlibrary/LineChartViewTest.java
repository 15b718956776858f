package com.echo.holographlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.solrinia.heartsquare.entity.Record;
import com.solrinia.heartsquare.util.EntityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class LineChartViewTest {

    private e clicked;

    @Test
    public void placesRecordsByTimeAndReadingAndReportsTheTappedOne() {
        long hour = 60 * 60 * 1000L;
        Date from = new Date(1700000000000L);
        Date to = new Date(from.getTime() + 24 * hour);
        Record before = new Record(new Date(from.getTime() + 6 * hour), 100, Record.HASHTAG_BEFORE_BREAKFAST);
        Record after = new Record(new Date(from.getTime() + 18 * hour), 200, Record.HASHTAG_AFTER_LUNCH);
        c_2[] series = EntityUtils.splitRecords(Arrays.asList(after, before), b_2.DAY_ONE);

        LineChartView chart = new LineChartView(RuntimeEnvironment.getApplication());
        chart.setOnPointClickedListener(new d_2.a_2() {
            @Override
            public void a(View anchor, e value, Point point) {
                clicked = value;
            }
        });
        chart.a(series[0], series[1], from, to, b_2.DAY_ONE);
        chart.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 400, 300);

        Rect first = series[0].getPoints().get(0).c().getBounds();
        Rect second = series[1].getPoints().get(0).c().getBounds();
        // a quarter and three quarters across the day; 200 twice as high above the axis as 100
        float left = LineChartView.plotLeft(chart.getContext());
        float width = 400 - 2 * left;
        assertEquals(left + width / 4, first.centerX(), 1);
        assertEquals(left + width * 3 / 4, second.centerX(), 1);
        float axis = LineChartView.plotBottom(chart.getContext(), 300);
        assertEquals(2 * (axis - first.centerY()), axis - second.centerY(), 2);

        long now = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                second.centerX(), second.centerY(), 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP,
                second.centerX(), second.centerY(), 0));
        assertTrue(clicked instanceof g);
        assertSame(after, ((g) clicked).i());
    }
}
