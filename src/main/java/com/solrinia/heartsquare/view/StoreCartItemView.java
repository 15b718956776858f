/*
 * Renders one product row in three modes: a plain product with its quantity, a store product with
 * a fixed icon, or a cart entry with a checkbox, an editable count and a coupon countdown. Child
 * views come from the layout the view was inflated with and are looked up on the first bind. For a
 * cart entry with an expiry, a handler message keyed by the product object fires every second.
 * Each tick loads store settings for the current time and rewrites the remaining time until it
 * reaches zero, and then the change listener is told.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrinia.core.request.ResultCallback;
import com.solrinia.core.util.ViewUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.cache.ValueCaches;
import com.solrinia.heartsquare.entity.CartProduct;
import com.solrinia.heartsquare.entity.Product;
import com.solrinia.heartsquare.entity.StoreSettings;
import com.solrinia.heartsquare.listener.SelectionListener;
import com.solrinia.heartsquare.util.ViewUtil;

public class StoreCartItemView extends LinearLayout {

	private Context context;

	private int iconSize;

	/**
	 * Null until the first bind. bindProduct and bindStoreProduct apply their visibility only at
	 * that first bind, so a reused view keeps the first mode's visibility.
	 */
	private CartItemHolder holder;

	/**
	 * The product bound now; queued ticks are compared against it by identity, so ticks for an
	 * earlier product stop.
	 */
	private CartProduct cartProduct;

	private SelectionListener<CartProduct> changeListener;

	public StoreCartItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public StoreCartItemView(Context context) {
		this(context, null);
	}

	private void initHolder() {
		holder = new CartItemHolder();
		holder.checkBox = (CheckedTextView) findViewById(R.id.ctv_checked);
		holder.priceText = (TextView) findViewById(R.id.tv_price);
		holder.nameDescText = (TextView) findViewById(R.id.tv_name_desc);
		holder.countText = (TextView) findViewById(R.id.tv_count);
		holder.countLayout = (CountLayout) findViewById(R.id.cl_count);
		holder.iconView = (ImageViewEx) findViewById(R.id.iv_icon);
		holder.couponLayout = (LinearLayout) findViewById(R.id.ll_coupon_remain);
		holder.couponStatusText = (TextView) findViewById(R.id.tv_coupon_remain_time_status);
		holder.couponTimeText = (TextView) findViewById(R.id.tv_coupon_remain_time);
		// Made visible here; bindProduct and bindStoreProduct hide it again right after.
		ViewUtils.setVisibility(holder.checkBox, View.VISIBLE);
		iconSize = context.getResources().getDimensionPixelSize(
				R.dimen.goods_icon_size_middle);
	}

	public void bindProduct(Product product) {
		if (holder == null) {
			initHolder();
			ViewUtils.setVisibility(holder.checkBox, View.GONE);
			ViewUtils.setVisibility(holder.countText, View.VISIBLE);
		}
		holder.countText.setText("x" + String.valueOf(product.getQuantity()));
		ViewUtil.setProductPriceText(product, holder.nameDescText);
		ViewUtil.setTinyProductPriceText(product, holder.priceText);
		if (product != null)
			holder.iconView.loadImage(product.getImageId(), iconSize, iconSize);
	}

	public void bindStoreProduct(int drawableId, Product product) {
		if (holder == null) {
			initHolder();
			ViewUtils.setVisibility(holder.iconView, View.VISIBLE);
			ViewUtils.setVisibility(holder.checkBox, View.GONE);
			ViewUtils.setVisibility(holder.countText, View.GONE);
			ViewUtils.setVisibility(holder.countLayout, View.GONE);
		}
		ViewUtil.setLabeledTextSized(product.getName(),
				R.dimen.text_size_major_xx, product.getLegacyDescription(),
				holder.nameDescText);
		holder.priceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		ViewUtil.setProductPriceWithSize(product, holder.priceText,
				R.dimen.text_size_small);
		holder.iconView.setBackground(null);
		holder.iconView.setImageResource(drawableId);
	}

	public void bindCartProduct(final CartProduct cartProduct,
			boolean isCartEdit,
			final CountLayout.CountChangedListener countChangedListener,
			final CheckedListener checkedListener,
			SelectionListener<CartProduct> changeListener) {
		if (holder == null) {
			initHolder();
		}
		this.cartProduct = cartProduct;
		this.changeListener = changeListener;
		// Edit mode swaps the fixed "xN" text for the count editor, which carries the product as
		// its tag together with the count listener.
		if (isCartEdit) {
			ViewUtils.setVisibility(holder.countLayout, View.VISIBLE);
			ViewUtils.setVisibility(holder.countText, View.GONE);
			holder.countLayout.setCount(cartProduct.getQuantity());
			holder.countLayout.setTag(cartProduct);
			holder.countLayout.setCountChangedListener(countChangedListener);
		} else {
			ViewUtils.setVisibility(holder.countLayout, View.GONE);
			ViewUtils.setVisibility(holder.countText, View.VISIBLE);
			holder.countText.setText("x"
					+ String.valueOf(cartProduct.getQuantity()));
		}
		// Hidden first; only a live expiring coupon, or an unavailable product outside edit mode,
		// shows it again below.
		ViewUtils.setVisibility(holder.couponLayout, View.GONE);
		if (cartProduct.getExpireAt() > 0 && !cartProduct.isUnavailable()) {
			// Removes a tick already queued for this same product object, so rebinding it doesn't
			// start a second countdown; the first tick runs with no delay.
			handler.removeMessages(1, cartProduct);
			ViewUtils.setVisibility(holder.couponLayout, View.VISIBLE);
			scheduleTick(cartProduct, 0);
		}
		//是否需要下架
		if (cartProduct.isUnavailable()) {
			// Unavailable entries stay checkable in edit mode. Outside it they are unchecked,
			// disabled and labelled invalid in grey with an empty time.
			if (isCartEdit) {
				holder.checkBox.setChecked(cartProduct.isChecked());
				holder.checkBox.setEnabled(true);
				ViewUtils.setVisibility(holder.couponLayout, View.GONE);
			} else {
				holder.checkBox.setEnabled(false);
				holder.checkBox.setChecked(false);
				holder.couponStatusText.setText(R.string.text_product_invalid);
				holder.couponStatusText.setTextColor(context.getResources()
						.getColor(R.color.grey));
				holder.couponTimeText.setText("");
				ViewUtils.setVisibility(holder.couponLayout, View.VISIBLE);
			}
		} else {
			holder.checkBox.setEnabled(true);
			holder.checkBox.setChecked(cartProduct.isChecked());
		}
		updateProduct(cartProduct, isCartEdit);
		// The listener captures the product passed to this bind and the holder's checkbox; the
		// next bind replaces it.
		holder.checkBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkedListener != null) {
					checkedListener.onChecked(holder.checkBox, cartProduct);
				}
			}
		});
	}

	private void updateProduct(Product goodsInfo, boolean isCartEdit) {
		// With no product only the placeholder image is set, and texts and count range keep their
		// previous values.
		if (goodsInfo == null) {
			holder.iconView.setImageResource(R.drawable.image_default);
		} else {
			ViewUtil.setProductPriceText(goodsInfo, holder.nameDescText);
			ViewUtil.setTinyProductPriceText(goodsInfo, holder.priceText);
			holder.iconView.loadImage(goodsInfo.getImageId(), iconSize, iconSize);
			holder.countLayout.setRange(goodsInfo.getMinQuantity(),
					goodsInfo.getMaxQuantity());
		}
	}

	private class CartItemHolder {
		CheckedTextView checkBox;
		TextView priceText;
		TextView nameDescText;
		TextView countText;
		CountLayout countLayout;
		ImageViewEx iconView;
		LinearLayout couponLayout;
		TextView couponStatusText;
		TextView couponTimeText;
	}

	public interface CheckedListener {
		void onChecked(CheckedTextView textView, CartProduct cartProduct);
	}

	private void onCountdownTick(final CartProduct cartProduct) {
		// A tick for a product that is no longer bound is dropped here and not rescheduled, which
		// ends its countdown.
		if (cartProduct == this.cartProduct) {
			ValueCaches.getStoreSettings().load(
					new ResultCallback<StoreSettings>() {
						@Override
						public void onResult(int statusCode, StoreSettings data,
								Object extra) {
							// The settings load is asynchronous, so the binding is checked again.
							// A non-200 status schedules no next tick, which ends the countdown.
							if (statusCode == 200
									&& cartProduct == StoreCartItemView.this.cartProduct) {
								updateCouponStatus(data, cartProduct);
							}
						}
					}, null);
		}
	}

	private void updateCouponStatus(StoreSettings settings,
			final CartProduct cartProduct) {
		// Both values are in microseconds, and equality already counts as finished.
		boolean finished = cartProduct.getExpireAt() <= settings
				.getCurrentMicros();
		int color = finished ? context.getResources().getColor(R.color.grey)
				: context.getResources().getColor(R.color.nav_bg);
		holder.couponStatusText.setTextColor(color);
		holder.couponTimeText.setTextColor(color);
		if (finished) {
			holder.couponStatusText.setText(R.string.store_coupon_finish);
			holder.couponTimeText.setText("00:00:00");
			// This branch schedules no further tick, so the listener hears about expiry once per
			// countdown.
			if (changeListener != null) {
				changeListener.onSelected(cartProduct);
			}
		} else {
			holder.couponStatusText.setText(R.string.store_coupon_remain_time);
			// times are in microseconds
			long seconds = (cartProduct.getExpireAt() - settings
					.getCurrentMicros()) / 1000000L;
			holder.couponTimeText.setText(formatTime(seconds));
			scheduleTick(cartProduct, 1000L);
		}
	}

	private void scheduleTick(CartProduct cartProduct, long delay) {
		Message message = handler.obtainMessage(1, cartProduct);
		handler.sendMessageDelayed(message, delay);
	}

	/**
	 * Splits seconds into hours, minutes and seconds, each padded to at least two digits. With
	 * non-negative input both checks always pass, so the output is always hours:minutes:seconds,
	 * and hours grow past two digits when over 99; e.g. 360000 s gives "100:00:00".
	 */
	private String formatTime(long secondsRemain) {
		long minutesRemain = secondsRemain / 60;
		secondsRemain %= 60;

		long hours = 0;
		long minutes = minutesRemain;
		if (minutes >= 60) {
			hours = minutes / 60;
			minutes %= 60;
		}
		StringBuilder sb = new StringBuilder();
		if (hours >= 0) {
			appendTwoDigits(sb, hours).append(':');
		}
		if (minutes >= 0) {
			appendTwoDigits(sb, minutes).append(':');
		}
		appendTwoDigits(sb, secondsRemain);
		return sb.toString();
	}

	private StringBuilder appendTwoDigits(StringBuilder sb, long value) {
		if (value < 10) {
			sb.append('0');
		}
		sb.append(value);
		return sb;
	}

	/**
	 * Created without a looper argument, so it runs on the thread that constructed the view;
	 * message what 1 carries the product to tick.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				onCountdownTick((CartProduct) msg.obj);
				break;
			}
		}
	};

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Clears every queued tick on detach; the countdown resumes only when bindCartProduct runs
		// again.
		handler.removeMessages(1);
	}
}
