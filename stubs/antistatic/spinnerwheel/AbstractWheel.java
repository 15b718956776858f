// Stand-in for the spinner-wheel library's wheel view, antistatic.spinnerwheel.AbstractWheel: shows
// the current item between its neighbours; dragging up or down moves item by item, and the
// scrolling listeners hear when a drag starts and ends.
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class AbstractWheel extends LinearLayout {

    private static final int VISIBLE_ITEMS = 3;

    private ArrayWheelAdapter<?> adapter;
    private int current;
    private final List<OnWheelScrollListener> listeners = new ArrayList<OnWheelScrollListener>();
    private float lastY;
    private boolean scrolling;

    public AbstractWheel(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        showItems();
    }

    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        current = Math.max(0, Math.min(count - 1, index));
        showItems();
    }

    public int getCurrentItem() {
        return current;
    }

    /** Adds a scrolling listener. */
    public void addScrollingListener(OnWheelScrollListener listener) {
        listeners.add(listener);
    }

    /** Scrolls by a number of items (the time is not animated here), telling the listeners. */
    public void scroll(int items, int time) {
        for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(listeners)) {
            listener.onScrollingStarted(this);
        }
        setCurrentItem(current + items);
        for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(listeners)) {
            listener.onScrollingFinished(this);
        }
    }

    private void showItems() {
        removeAllViews();
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        for (int index = current - VISIBLE_ITEMS / 2; index <= current + VISIBLE_ITEMS / 2; index++) {
            boolean inRange = index >= 0 && index < adapter.getItemsCount();
            // a slot before the first or after the last item is an unseen item, so that it takes
            // an item's height (an empty view would take all the height that is left)
            View item = adapter.getItemView(inRange ? index : 0, this);
            item.setVisibility(inRange ? VISIBLE : INVISIBLE);
            item.setAlpha(index == current ? 1f : 0.4f);
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float itemHeight = (float) getHeight() / VISIBLE_ITEMS;
                int steps = itemHeight > 0 ? (int) ((event.getY() - lastY) / itemHeight) : 0;
                if (steps != 0) {
                    if (!scrolling) {
                        scrolling = true;
                        for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(listeners)) {
                            listener.onScrollingStarted(this);
                        }
                    }
                    setCurrentItem(current - steps);
                    lastY += steps * itemHeight;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrolling) {
                    scrolling = false;
                    for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(listeners)) {
                        listener.onScrollingFinished(this);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
