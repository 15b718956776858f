package com.echo.holographlibrary;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

/**
 * Base of the chart views: a tap on a drawn point is reported to the point-click listener.
 */
public abstract class ChartView extends View {

    /** Told which point was tapped, and where in the chart view. */
    public interface OnPointClickedListener {
        void onPointClicked(View anchor, ChartPoint value, Point point);
    }

    private OnPointClickedListener listener;

    public ChartView(Context context) {
        super(context);
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPointClickedListener(OnPointClickedListener listener) {
        this.listener = listener;
    }

    /** The points now drawn, their markers placed. */
    protected abstract List<ChartPoint> getDrawnPoints();

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            ChartPoint point = findPoint(x, y);
            if (point != null && listener != null) {
                listener.onPointClicked(this, point, new Point(x, y));
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /** The topmost point whose marker, widened by a finger's reach, holds (x, y). */
    protected ChartPoint findPoint(int x, int y) {
        int reach = (int) (12 * getResources().getDisplayMetrics().density);
        List<ChartPoint> points = getDrawnPoints();
        for (int i = points.size() - 1; i >= 0; i--) {
            Rect bounds = new Rect(points.get(i).getMarker().getBounds());
            if (!bounds.isEmpty()) {
                bounds.inset(-reach, -reach);
                if (bounds.contains(x, y)) {
                    return points.get(i);
                }
            }
        }
        return null;
    }
}
