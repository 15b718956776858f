/*
 * Shows a summary of one order: a payment line and total quantity, plus either one product's image
 * and title or a strip of up to three thumbnails followed by an arrow. bindOrder fills these views
 * from the OrderData's own product entries. When a Product cache lookup later reports through
 * onResults, bindProducts redraws the same areas from the cached Product data. Results are applied
 * only if their cookie is the very order object currently bound, so the order field links the two
 * steps.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solrinia.core.util.ViewUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.cache.ResultCallback;
import com.solrinia.heartsquare.entity.OrderData;
import com.solrinia.heartsquare.entity.OrderData.OrderProduct;
import com.solrinia.heartsquare.entity.Product;
import com.solrinia.heartsquare.util.OrderUtils;

import java.util.List;
import java.util.Map;

public class OrderDetailView extends FrameLayout implements ResultCallback<Product> {
	private Context context;
	private ImageViewEx productImage;
	private TextView nameText;
	private TextView countText;
	private TextView paymentText;
	private StoreIconLayout moreGoodsLayout;
	private OrderData order;
	private View contentLayout;
	
	public OrderDetailView(Context context) {
		this(context, null);
	}
	public OrderDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}
	private void initViews () {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.store_orders_detail, this);
		productImage = (ImageViewEx) findViewById(R.id.iv_product);
		nameText = (TextView) findViewById(R.id.tv_name);
		countText = (TextView) findViewById(R.id.tv_count);
		paymentText = (TextView) findViewById(R.id.tv_payment);
		moreGoodsLayout = (StoreIconLayout) findViewById(R.id.sil_more_goods);
		contentLayout = findViewById(R.id.rl_content);
	}

	public void bindOrder (OrderData order) {
		this.order = order;
		// The count label uses the total quantity, while the choice between the single and
		// multiple layouts below uses getProductCount.
		int productCount = order.getTotalQuantity();
		CharSequence priceText = OrderUtils.formatPaymentText(productCount,
				order.getTotal());
		paymentText.setText(priceText);
		countText.setText("x" + productCount);
		bindOrderProducts(order);
	}
	
	private void bindOrderProducts (OrderData order) {
		int productCount = order.getProductCount();
		List<OrderProduct> orderProducts = order.getOrderProducts();
		// Zero or one product uses the single-item layout; a null or empty product list leaves the
		// image and name as they were.
		if (productCount <= 1) {
			ViewUtils.setVisibility(contentLayout, View.VISIBLE);
			ViewUtils.setVisibility(moreGoodsLayout, View.GONE);

			if (orderProducts != null && orderProducts.size() > 0) {
				OrderProduct product = orderProducts.get(0);
				if (product != null) {
					// An item with no image id on a membership order gets a bundled icon chosen by
					// level: level 1 maps to storeProductIcons[0], level 2 to
					// storeProductIcons[1].
					if (TextUtils.isEmpty(product.getImageId())
							&& order.hasMembership()) {
						int type = order.getMembershipLevel();
						productImage
								.setImageResource(OrderUtils.storeProductIcons[type - 1]);

					} else {
						productImage.setImageId(product.getImageId());
					}
					nameText.setText(buildTitle(product.getName(), ""));
				}
			}
		} else {
			ViewUtils.setVisibility(contentLayout, View.GONE);
			ViewUtils.setVisibility(moreGoodsLayout, View.VISIBLE);
			// Old thumbnails are removed first, so binding again does not stack images.
			moreGoodsLayout.removeAllViews();
			// At most three thumbnails are added before the arrow; an order with 5 products shows
			// 3 images plus the arrow.
			for (int i = 0; i < 3 && i < productCount; i++) {
				OrderProduct product = orderProducts.get(i);
				if (product != null) {
					moreGoodsLayout.addImageUrl(product.getImageId());
				}
			}
			moreGoodsLayout.addImageRes(R.drawable.arrow_right);
		}
	}

	/**
	 * Needs bindOrder to have run, because it reads the product list from the stored order and
	 * looks up each entry by id in the cache map; entries missing from the map are skipped.
	 */
	private void bindProducts(Map<String, Product> cachedProducts) {
		int productCount = order.getProductCount();
		List<OrderProduct> orderProducts = order.getOrderProducts();
		if (productCount <= 1) {
			ViewUtils.setVisibility(contentLayout, View.VISIBLE);
			ViewUtils.setVisibility(moreGoodsLayout, View.GONE);

			Product product = cachedProducts.get(orderProducts.get(0).getId());

			if (product != null) {
				// When the cached product has no image id, the image set by bindOrderProducts is
				// kept.
				if (!TextUtils.isEmpty(product.getImageId())) {
					productImage.setImageId(product.getImageId());
				}
				nameText.setText(buildTitle(product.getName(),
						product.getLegacyDescription()));
			}
		} else {
			ViewUtils.setVisibility(contentLayout, View.GONE);
			ViewUtils.setVisibility(moreGoodsLayout, View.VISIBLE);
			moreGoodsLayout.removeAllViews();
			for (int i = 0; i < 3 && i < productCount; i++) {
				Product product = cachedProducts.get(orderProducts.get(i)
						.getId());
				if (product != null) {
					moreGoodsLayout.addImageUrl(product.getImageId());
				}
			}
			moreGoodsLayout.addImageRes(R.drawable.arrow_right);
		}
	}
	
	private CharSequence buildTitle(String name, String legacy) {
		// The title is the name, a space, then the legacy text; with name "Tea" and legacy "" it
		// becomes "Tea " and the span covers indexes 0 to 3.
		SpannableString titleText = new SpannableString(name + " " + legacy);
		int length = name.length();
		StyleSpan nameSpan = new StyleSpan(Typeface.NORMAL);
		// The NORMAL span covers only the name, not the trailing legacy text.
		titleText.setSpan(nameSpan, 0, length,
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return titleText;
	}
	
	@Override
	public void onResult(Product t, Object cookie) {
	}
	
	@Override
	public void onResults(Map<String, Product> results, Object cookie) {
		// Reference equality drops results for an order that is no longer bound.
		if (cookie == order) {
			bindProducts(results);
		}
	}
}
