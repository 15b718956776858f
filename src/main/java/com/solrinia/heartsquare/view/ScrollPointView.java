/*
 * Animates a row of four dot images as a busy indicator, with one solid dot moving across them.
 * initViews builds the row once. startScroll starts a handler message that highlights the dot for
 * the current position, advances the position by 120 and posts itself again every 120 ms.
 * stopScroll cancels the pending message, which leaves the last highlighted dot in place.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solrinia.heartsquare.R;

public class ScrollPointView extends FrameLayout {

	/**
	 * Step counter in units of 120; the handler keeps it in 0..360, so it maps to dot indexes 0 to
	 * 3.
	 */
	private int position = 0;

	private LinearLayout pointContainer;

	private Context context;

	public ScrollPointView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public ScrollPointView(Context context) {
		this(context, null);
	}

	private void initViews() {
		pointContainer = new LinearLayout(context);
		int size = 4;
		for (int i = 0; i < size; i++) {
			ImageView imageView = new ImageView(context);
			imageView.setPadding(5, 0, 5, 0);
			imageView.setId(1000 + i);
			imageView.setImageResource(R.drawable.scroll_point_hollow);
			pointContainer.addView(imageView);
		}
		addView(pointContainer);
	}

	// Marks one of the four points as solid, depending on the current step
	private void highlightPoint(int position) {
		int index = (position / 120) % 4;
		int size = 4;
		for (int i = 0; i < size; i++) {
			// Each child index is visited exactly once, and only the child whose index equals the
			// step index turns solid; e.g. position 240 gives index 2, so child 2 becomes solid
			// and children 0, 1 and 3 hollow.
			int childIndex = i - index >= 0 ? (i - index) : (i - index + size);
			ImageView imageView = (ImageView) pointContainer.getChildAt(childIndex);
			if (childIndex == index) {
				imageView.setImageResource(R.drawable.scroll_point_solid);
			} else {
				imageView.setImageResource(R.drawable.scroll_point_hollow);
			}
		}
	}

	public void startScroll() {
		position = 0;
		// Removing any pending message first means a repeated call can't run two interleaved
		// loops.
		handler.removeMessages(1);
		handler.sendEmptyMessage(1);
	}

	public void stopScroll() {
		handler.removeMessages(1);
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				highlightPoint(position);
				position = position + 120;
				// After 360 the counter wraps to 0, so the dot after the last one is the first one
				// again.
				if (position == 480) {
					position = 0;
				}
				handler.sendEmptyMessageDelayed(1, 120);
				break;

			default:
				break;
			}
		};
	};

}
