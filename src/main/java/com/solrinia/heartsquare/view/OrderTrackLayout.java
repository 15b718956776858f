/*
 * Builds a list of order tracking events, where each addTrackEvent call inflates one row and
 * appends it after the previous ones. The state argument picks the row's dot image, top line
 * visibility and text color, and rows appear in the order the calls are made.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrinia.core.util.ViewUtils;
import com.solrinia.heartsquare.R;

public class OrderTrackLayout extends LinearLayout {

	private Context context;
	private LayoutInflater inflater;
	
	public OrderTrackLayout(Context context) {
		this(context, null);
	}
	public OrderTrackLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}
	
	//state : 表明是正在处理还是已处理，0已经处理,1表示当前处理. 2表示最后的节点
	public void addTrackEvent  (int state, String desc, String date) {
		// The row is inflated with a null parent and then attached by addView, so it gets default
		// layout params from this layout rather than from its XML root.
		View v = inflater.inflate(R.layout.trace_event_layout, null);
		View lineView = v.findViewById(R.id.v_top_line);
		ImageView ball = (ImageView) v.findViewById(R.id.iv_trackball);
		TextView descView = (TextView) v.findViewById(R.id.tv_desc);
		TextView dateView = (TextView) v.findViewById(R.id.tv_date);
		int colorRes = 0;
		switch (state) {
		// State 1 marks the current step: red text, the current-point dot, and a hidden top line.
		case 1:
			ViewUtils.setVisibility(lineView, View.INVISIBLE);
			ball.setImageResource(R.drawable.order_track_current_point);
			colorRes = R.color.color_standard_red;
			break;
		// State 2 hides the row's bottom divider and then falls through into case 0, which gives
		// it the grey dot, a visible top line and grey text.
		case 2:
			//底线
			ViewUtils.setVisibility(v.findViewById(R.id.il_bottom_divider), View.INVISIBLE);
		case 0:
			ViewUtils.setVisibility(lineView, View.VISIBLE);
			ball.setImageResource(R.drawable.order_track_grey_point);
			colorRes = R.color.divider;
			break;
		}

		// A state that no case handles leaves colorRes at 0, so both texts receive color 0 instead
		// of a resolved resource color.
		colorRes = colorRes != 0 ? getResources().getColor(colorRes) : 0;
		descView.setTextColor(colorRes);
		dateView.setTextColor(colorRes);
		
		descView.setText(desc);
		dateView.setText(date);
		
		addView(v);
	}
}
