/*
 * A ScrollView that passes each change of scroll position to one optional listener and can ignore
 * touch scrolling when told to. Callers register the listener with setScrollViewListener and turn
 * touch scrolling on or off with setScrollEnable.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
	private ScrollListener listener;
	private boolean scrollEnabled = true;

	public interface ScrollListener {
		public void onScrollChanged(MyScrollView sv, int x, int y, int oldx,
				int oldy);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public MyScrollView(Context context) {
		this(context, null);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void setScrollViewListener(ScrollListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Super runs first, so the view's own scroll handling is complete before the listener sees
		// the new offsets.
		super.onScrollChanged(l, t, oldl, oldt);
		if (null != listener) {
			listener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When scrolling is disabled, returning true consumes the touch without passing it to
		// ScrollView, so a drag does not scroll the content.
		return scrollEnabled ?  super.onTouchEvent(ev) : true;
	}
	
	//外界设置ScrollView能否手动滚动。
	public void setScrollEnable(boolean enabled) {
		scrollEnabled = enabled;
	}
}
