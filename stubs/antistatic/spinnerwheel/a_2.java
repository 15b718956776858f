// Stand-in for the spinner-wheel library's wheel view, called by the obfuscated name
// antistatic.spinnerwheel.a_2: shows the current item between its neighbours; dragging up or
// down moves item by item, and the scrolling listeners hear when a drag starts and ends.
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class a_2 extends LinearLayout {

    private static final int VISIBLE_ITEMS = 3;

    private e<?> adapter;
    private int current;
    private final List<i> listeners = new ArrayList<i>();
    private float lastY;
    private boolean scrolling;

    public a_2(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public a_2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setViewAdapter(e<?> adapter) {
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
    public void a(i listener) {
        listeners.add(listener);
    }

    /** Scrolls by a number of items (the time is not animated here), telling the listeners. */
    public void b(int items, int time) {
        for (i listener : new ArrayList<i>(listeners)) {
            listener.a(this);
        }
        setCurrentItem(current + items);
        for (i listener : new ArrayList<i>(listeners)) {
            listener.b(this);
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
                        for (i listener : new ArrayList<i>(listeners)) {
                            listener.a(this);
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
                    for (i listener : new ArrayList<i>(listeners)) {
                        listener.b(this);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
