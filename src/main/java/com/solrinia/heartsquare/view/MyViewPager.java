/*
 * A ViewPager whose touch interception and touch handling catch any exception thrown by the
 * library implementation, print it, and report the event as not handled instead of crashing.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {

	public MyViewPager(Context context) {
		this(context, null);
	}
	public MyViewPager(Context context, AttributeSet attrs) {
		super(context,attrs);
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		boolean result = false;
		try {
			// If super throws, result stays false, so the pager declines to intercept and the
			// child keeps the gesture.
			result = super.onInterceptTouchEvent(arg0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		try {
			// A caught exception makes this return false, which tells the parent that this pager
			// did not consume the event.
			result = super.onTouchEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
