/*
 * A TextView that paints a filled right triangle after its text, in the text color captured at
 * construction. It widens its measured width by the arrow and its gap so the triangle has room.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solrinia.heartsquare.util.ViewUtil;

public class DropView extends TextView {

	/**
	 * paint used to draw the arrow
	 */
	private Paint paint;
	
	/**
	 * in pixels
	 */
	private int arrowSize;
	
	/**
	 * in pixels
	 */
	private int arrowPadding;
	
	public DropView(Context context, AttributeSet attributeSet,
			int defStyle) {
		super(context, attributeSet, defStyle);
		if(paint == null) {
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(getCurrentTextColor());
			// The arrow is two thirds of the text size, so 30px text gives a 20px arrow; the 2dp
			// gap separates it from the text.
			arrowSize = (int) (getTextSize() * 2 / 3);
			arrowPadding = ViewUtil.dpToPx(2);
		}
	}

	public DropView(Context context, AttributeSet attributeSet) {
		this(context, attributeSet, 0);
	}

	public DropView(Context context) {
		this(context, null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Widened by arrowSize plus arrowPadding.
		setMeasuredDimension(getMeasuredWidth() + arrowSize + arrowPadding, getMeasuredHeight());
	}

	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int midY = getMeasuredHeight();
		String tip = getText().toString();
		int x = (int) getPaint().measureText(tip) + arrowPadding;
		// The triangle's base sits at half the height plus half the text size. For example, height
		// 60 and text size 30 give y=45, so the corners are (x,45), (x+20,45) and (x+20,25).
		int y = (int) (midY / 2 + getTextSize() / 2);
		Path path = new Path();
		path.moveTo(x, y);
		path.lineTo(x + arrowSize, y);
		path.lineTo(x + arrowSize, y - arrowSize);
		path.close();
		canvas.drawPath(path, paint);
	}
	
	
}
