/*
 * Overlays a SectionIndexScroller on a ListView while fast scroll is enabled. The scroller is
 * drawn after the list and sees each touch before the list does. The list intercepts any touch
 * inside the index area. The scroller's adapter and bounds are kept in step with the list's.
 * Disabling fast scroll fades the scroller if idle and drops it.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

public class IndexableListView extends ListView {
	// whether the index scroller is enabled
	private boolean fastScrollOn = false;

	private SectionIndexScroller fastScroller = null;

	private GestureDetector gestureDetector = null;

	public IndexableListView(Context context) {
		super(context);
	}

	public IndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IndexableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean isFastScrollEnabled() {
		return fastScrollOn;
	}

	@Override
	public void setFastScrollEnabled(boolean enabled) {
		fastScrollOn = enabled;

		if (fastScrollOn) {
			if (fastScroller == null) {
				fastScroller = new SectionIndexScroller(getContext(), this);
				// Uses the current size, which is 0 before layout; onSizeChanged refreshes the
				// bounds later.
				fastScroller.updateBounds(getWidth(), getHeight(), 0, 0);
			}
		} else {
			if (fastScroller != null) {
				fastScroller.fadeOutIfIdle();
				fastScroller = null;
			}
		}
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);

		// Overlay index bar
		if (fastScroller != null)
			fastScroller.drawIndex(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Intercept ListView's touch event
		if (fastScroller != null && fastScroller.handleTouch(ev))
			return true;

		// Falls back to normal list scrolling when the scroller does not consume the event.
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (fastScroller != null && fastScroller.isInsideIndex(ev.getX(), ev.getY())) {
			// Taking the event here keeps it from child rows, so the scroller receives it in
			// onTouchEvent.
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);

		if (fastScroller != null) {
			// Only an existing scroller receives the adapter, so enable fast scroll before calling
			// setAdapter.
			fastScroller.setAdapter(adapter);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		if (fastScroller != null) {
			fastScroller.updateBounds(w, h, oldw, oldh);
		}
	}
}
