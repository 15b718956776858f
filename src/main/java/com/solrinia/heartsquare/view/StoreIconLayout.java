/*
 * Lays out store icons in one vertically centred row, in the order they are added. Images added by
 * URL each get an equal-width cell holding a fixed square image. Resource images keep their
 * natural size, with an 8 dp gap on the left.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solrinia.core.util.ContextUtils;
import com.solrinia.heartsquare.R;

public class StoreIconLayout extends LinearLayout {

	private Context context;

	private int iconSize;

	public StoreIconLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StoreIconLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// The cast truncates the dimension to whole pixels; the value sets both sides of each URL
		// icon.
		iconSize = (int) context.getResources().getDimension(R.dimen.goods_icon_size_middle);
	}

	public void addImageUrl(String url) {
		LinearLayout iconLayout = new LinearLayout(context);
		iconLayout.setGravity(Gravity.CENTER);
		ImageViewEx imageView = new ImageViewEx(context);
		imageView.setImageDrawableDefault(R.drawable.ic_image);
		imageView.setBackgroundResource(R.drawable.image_bg);
		imageView.loadImage(url, iconSize,iconSize);
		iconLayout.addView(imageView, new LayoutParams(iconSize, iconSize));
		// Width 0 with weight 1 makes the URL cells split the space left after the unweighted
		// resource images.
		addView(iconLayout, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	public void addImageRes(int resId) {
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(resId);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = ContextUtils.dpToPx(8);
		addView(imageView, params);
	}

}
