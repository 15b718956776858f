/*
 * A bottom-anchored order dialog, as wide as the screen and as tall as its content, that shows one
 * product's name, price, struck-through original price and image. It lets the user pick a quantity
 * between the product's minimum and maximum. Close only dismisses; confirm dismisses and passes
 * the CountLayout's current count to the listener.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrinia.core.util.ContextUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.entity.Product;
import com.solrinia.heartsquare.util.CommonUtils;
import com.solrinia.heartsquare.util.ViewUtil;

public class ProductOrderPopup extends BaseDialog implements android.view.View.OnClickListener {

	private Product product;
	private TextView nameText;
	private TextView priceText;
	private TextView originalPriceText;
	private ImageViewEx avatarView;
	private ImageView closeButton;
	private TextView confirmButton;
	private CountLayout countLayout;
	private OnCountConfirmListener listener;

	public ProductOrderPopup(Context context, Product product,
			OnCountConfirmListener listener) {
		super(context);
		this.product = product;
		this.listener = listener;
		// bindData reads views assigned in onContentViewCreated, so those views must be set when
		// this constructor body runs.
		bindData();
	}

	@Override
	protected int getWindowAnimations() {
		return R.style.AnimBottom;
	}

	@Override
	protected int getGravity() {
		return Gravity.BOTTOM;
	}

	@Override
	protected void onContentViewCreated(View content) {
		super.onContentViewCreated(content);
		nameText = (TextView) content.findViewById(R.id.tv_name);
		priceText = (TextView) content.findViewById(R.id.tv_price);
		originalPriceText = (TextView) content
				.findViewById(R.id.tv_original_price);
		avatarView = (ImageViewEx) content.findViewById(R.id.ive_avatar);
		closeButton = (ImageView) content.findViewById(R.id.iv_close);
		confirmButton = (TextView) content.findViewById(R.id.tv_ok);
		countLayout = (CountLayout) content.findViewById(R.id.cl_layout);
		closeButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}
	
	@Override
	protected int[] getWindowSize() {
		// Width is the full screen width in pixels; height wraps the content.
		return new int[] { ContextUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT };
	}

	private void bindData() {
		// A null product leaves every view as the layout defines it.
		if (product != null) {
			nameText.setText(product.getName());
			priceText.setText(CommonUtils.formatPrice((double) product.getPrice()));
			ViewUtil.setSizedSpanText(product.getPrice(), priceText,
					R.dimen.text_size_tiny, 0, 1);
			// The original price goes through a separate helper that draws it with a
			// strikethrough.
			ViewUtil.setStrikethroughPrice(product.getOriginalPrice(), originalPriceText);
			avatarView.setImageId(product.getImageId());
			// The quantity picker is limited to the product's own bounds.
			countLayout.setRange(product.getMinQuantity(), product.getMaxQuantity());
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_close) {
			dismiss();
		} else if (id == R.id.tv_ok) {
			dismiss();
			// The count is read after dismiss, and the listener is called without a null check, so
			// a listener must be supplied whenever confirm can be tapped.
			int count = countLayout.getCount();
			listener.onCountConfirmed(count);
		}

	}

	@Override
	public int getLayoutResId() {
		return R.layout.view_order_popup;
	}

	public interface OnCountConfirmListener {
		public void onCountConfirmed(int count);
	}
}
