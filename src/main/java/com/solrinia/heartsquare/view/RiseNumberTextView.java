/*
 * A TextView that counts its text up from 0 to a target integer over one second. It uses state as
 * a guard, so a second startRise during a run is ignored.
 */
package com.solrinia.heartsquare.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** 操作textview 里的数字，使之增长 */
public class RiseNumberTextView extends TextView{
	private int state = 0;// 0代表未开始或已结束，1代表开始
	private long duration = 1000; // 动画的时间
	private int targetValue;

	public RiseNumberTextView(Context context) {
		super(context);
	}

	public RiseNumberTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isRising() {
		return state == 1;
	} 


	private void startAnimation() {
		// The target is captured here, so calling setTargetValue during a run affects only the
		// next rise.
		ValueAnimator animator = ValueAnimator.ofInt(0, targetValue);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setText(animation.getAnimatedValue().toString());

				// On the final frame this clears the running flag, which lets startRise start
				// again.
				if (animation.getAnimatedFraction() >= 1f) {
					state = 0;
				}
			}
		});
		animator.start();
	}

	/** 开始增长  */
	public void startRise() {
		if (!isRising()) {
			state=1;
			startAnimation();
		}
	}
	
	/** 设置数字  */
	public RiseNumberTextView setTargetValue(int targetValue) {
		// Returning this allows chaining, as in setTargetValue(500).startRise().
		this.targetValue = targetValue;
		return this;
	}
}
