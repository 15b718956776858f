/*
 * Builds a labeled row by inflating a fixed layout into this LinearLayout and filling its left,
 * right and content TextViews, a bottom divider and a count bubble that is inflated only when
 * first needed. The constructor first reads styled attributes into fields. initViews then inflates
 * the layout and applies only the values that were actually set, so the layout's own defaults stay
 * in place otherwise. After construction, the public setters change the right and content texts,
 * and the bubble methods switch visibility between the bubble and the right text.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrinia.core.util.ViewUtils;
import com.solrinia.heartsquare.R;

public class LabelLayout extends LinearLayout {
	private Context context;
	private TextView leftTextView;
	private TextView rightTextView;
	private TextView contentTextView;
	private TextView bubbleTextView;
	private View bottomDivider;
	private ViewStub bubbleStub;

	private CharSequence leftText;
	private CharSequence rightText;
	private CharSequence contentText;
	private int leftIconRes;
	private int rightIconRes;
	/**
	 * Pixel size of one density-independent pixel, used to scale the default right icon margin; at
	 * density 2.0 it is 2.
	 */
	private int dpPx = 0;
	/**
	 * 0 hides the bottom divider, 1 aligns its left edge with the left text, 2 aligns it with the
	 * content text; any other value shows the divider with no alignment rule added.
	 */
	private int dividerMode;
	private int leftIconMargin = 0;
	private int rightIconMargin = 0;
	private int contentMarginLeft;
	private ColorStateList contentTextColor;
	private ColorStateList rightTextColor;
	private int contentTextSize;

	public LabelLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LabelLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

		dpPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
				context.getResources().getDisplayMetrics());

		// attribute indices within R.styleable.LabelLayout
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.LabelLayout);
		// An exception while reading leaves this field and the later ones at their defaults; the
		// array is still recycled below and the views are still built.
		try {
			if (typedArray.hasValue(1)) {
				leftText = typedArray.getText(1);
			}
			if (typedArray.hasValue(3)) {
				rightText = typedArray
						.getText(3);
			}
			// Missing icon attributes default to 0, which initViews treats as no icon because it
			// only applies ids above 0.
			rightIconRes = typedArray.getResourceId(
					2, 0);
			leftIconRes = typedArray.getResourceId(
					0, 0);
			contentText = typedArray
					.getText(7);

			dividerMode = typedArray.getInt(
					11, 0);
			contentMarginLeft = typedArray.getDimensionPixelSize(
					8, 0);

			if (typedArray.hasValue(9)) {
				contentTextColor = typedArray
						.getColorStateList(9);
			}
			
			if (typedArray.hasValue(4)) {
				rightTextColor = typedArray
						.getColorStateList(4);
			}

			if (typedArray.hasValue(10)) {
				// getDimension returns pixels and the cast truncates, so 14.7px becomes 14;
				// initViews applies it with COMPLEX_UNIT_PX so it is not scaled a second time.
				contentTextSize = (int) typedArray.getDimension(
						10, 0);
			}
			if (typedArray.hasValue(6)) {
				leftIconMargin = (int) typedArray.getDimension(
						6, 0);
			}

			if (typedArray.hasValue(5)) {
				rightIconMargin = (int) typedArray.getDimension(
						5, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		typedArray.recycle();
		// Runs after the fields are filled because it only pushes already-read values into the
		// views.
		initViews();
	}

	private void initViews() {
		// Inflating with this as the root attaches the children directly, which lets the
		// findViewById calls below find them.
		LayoutInflater.from(context).inflate(R.layout.label_layout, this);
		setGravity(Gravity.CENTER_VERTICAL);
		leftTextView = (TextView) findViewById(R.id.tv_left);
		rightTextView = (TextView) findViewById(R.id.tv_right);
		contentTextView = (TextView) findViewById(R.id.tv_content);
		bottomDivider = findViewById(R.id.il_bottom_divider);
		bubbleStub = (ViewStub) findViewById(R.id.vs_bubble);

		if (!TextUtils.isEmpty(leftText)) {
			leftTextView.setText(leftText);
		}
		if (leftIconRes > 0) {
			ViewUtils.setDrawable(leftTextView,
					leftIconRes, Gravity.LEFT, leftIconMargin);
		}
		if (!TextUtils.isEmpty(rightText)) {
			rightTextView.setText(rightText);
		}
		if (rightIconRes > 0) {
			ViewUtils.setDrawable(rightTextView,
					rightIconRes, Gravity.RIGHT, rightIconMargin != 0 ? rightIconMargin : dpPx * 8);
		}

		if (!TextUtils.isEmpty(contentText)) {
			contentTextView.setText(contentText);
		}

		if (contentMarginLeft > 0) {
			// The cast requires the content text to sit in a RelativeLayout within label_layout;
			// editing the params object in place takes effect because this runs in the
			// constructor, before the first layout pass.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentTextView
					.getLayoutParams();
			params.leftMargin = contentMarginLeft;
		}

		if (dividerMode == 0) {
			ViewUtils.setVisibility(bottomDivider, View.GONE);
		} else {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomDivider
					.getLayoutParams();
			if (dividerMode == 1) {
				params.addRule(RelativeLayout.ALIGN_LEFT, leftTextView.getId());
			} else if (dividerMode == 2) {
				params.addRule(RelativeLayout.ALIGN_LEFT,
						contentTextView.getId());
			}
			ViewUtils.setVisibility(bottomDivider, View.VISIBLE);
		}

		if (contentTextColor != null) {
			contentTextView.setTextColor(contentTextColor);
		}
		if (rightTextColor != null) {
			rightTextView.setTextColor(rightTextColor);
		}
		if (contentTextSize > 0) {
			contentTextView
					.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
		}
	}

	public void setTextContent(String content) {
		contentTextView.setText(content);
	}

	public void setRightTextStyle(int style) {
		// Accepts only Typeface style constants from NORMAL (0) to BOLD_ITALIC (3); any other
		// value leaves the typeface unchanged.
		if (style >= Typeface.NORMAL && style <= Typeface.BOLD_ITALIC) {
			rightTextView.setTypeface(Typeface.defaultFromStyle(style));
		}
	}

	public void setRightText(CharSequence rightText) {
		// Null or empty text is ignored, so this method cannot clear the right text.
		if (!TextUtils.isEmpty(rightText)) {
			rightTextView.setText(rightText);
		}
	}

	public void setRightTextColor(int color) {
		// Only negative ints pass this check, which means ARGB colors whose alpha is 0x80 or
		// higher, such as 0xFFFF0000; a color like 0x7F000000 is positive and is ignored.
		if (color < 0) {
			rightTextView.setTextColor(color);
		}
	}

	public void setRightTextSize(float textSize) {
		// The size is taken in dp, not sp, so it does not follow the user's font scale.
		rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
	}

	public String getTextContent() {
		return contentTextView.getText().toString();
	}

	public TextView getContentTextView() {
		return contentTextView;
	}

	public void setBubbleCount(int count) {
		// ViewStub.inflate works only once, so the inflated bubble is cached here and reused on
		// later calls.
		if (bubbleTextView == null) {
			bubbleTextView = (TextView) bubbleStub.inflate();
		}
		// Counts of 100 or more show "99+"; a count of 42 shows "42", and negative counts are
		// shown as they are.
		if (count >= 100) {
			bubbleTextView.setText("99+");
		} else {
			bubbleTextView.setText("" + count);
		}
		ViewUtils.setVisibility(bubbleTextView, View.VISIBLE);
		// The bubble takes the right text's place; hideBubble reverses this.
		ViewUtils.setVisibility(rightTextView, View.GONE);
	}

	public void hideBubble() {
		if (bubbleTextView != null) {
			ViewUtils.setVisibility(bubbleTextView, View.GONE);
		}
		// The right text is shown again even if no bubble was ever inflated.
		ViewUtils.setVisibility(rightTextView, View.VISIBLE);
	}
}
