/*
 * A TextView whose height can be raised to fit a reference text size while keeping the gap that
 * normal measurement leaves around the current text. Setting new text drops the reference, so the
 * view measures normally again.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class DynamicTextView extends TextView {

	private int refTextSize;
	
	
	public DynamicTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}
	
	public DynamicTextView(Context context) {
		this(context, null);
	}
	
	public DynamicTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	

	public void setRefTextSize(float size) {
		// Truncated to whole pixels; invalidate redraws, and the height follows at the next
		// measure pass.
		this.refTextSize = (int)size;
		invalidate();
	}
	
	@Override
	public void setText(CharSequence text, BufferType type) {
		this.refTextSize = 0;
		super.setText(text, type);
	}

	
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int textSize = (int) getTextSize();
		int measuredHeight = getMeasuredHeight();
		int spacing = measuredHeight - textSize;
		// Example: height 40 and text size 30 give spacing 10. A refTextSize of 60 gives 70; a
		// refTextSize of 25 keeps 40.
		int newHeight = Math.max(measuredHeight, refTextSize + spacing);
		setMeasuredDimension(getMeasuredWidth(), newHeight);
	}
	
	
}
