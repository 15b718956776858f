/*
 * Shows one store order's status, address, invoice, prices and products, and lets the user delete
 * it, cancel it, pay for it, confirm receipt or request a refund per product. onCreate reads the
 * arguments. onInitView finds the views and binds at once when data was passed in; otherwise the
 * loadData and onLoadComplete cycle of DoctorDataSource supplies the data later. bindData fills
 * the texts, appends product rows, then calls updateButtons, which picks the bottom buttons and
 * express section from status and sub-status. Each user action goes from a confirm dialog to an
 * ApiRequests call, and on HTTP 200 to finishWithResult; payment goes through PingppUtil and comes
 * back in onActivityResult with request code 1.
 */
package com.solrinia.heartsquare.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrinia.core.fragment.BaseTitleFragment;
import com.solrinia.core.request.ResultCallback;
import com.solrinia.core.ui.DoctorDataSource;
import com.solrinia.core.event.Refreshable;
import com.solrinia.core.model.IndexedValue;
import com.solrinia.core.util.ViewUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.cache.ValueCaches;
import com.solrinia.heartsquare.entity.OrderData;
import com.solrinia.heartsquare.entity.OrderData.OrderAddress;
import com.solrinia.heartsquare.entity.OrderData.OrderInvoice;
import com.solrinia.heartsquare.entity.OrderData.OrderProduct;
import com.solrinia.heartsquare.entity.Product;
import com.solrinia.heartsquare.entity.Refund;
import com.solrinia.heartsquare.enums.OrderSource;
import com.solrinia.heartsquare.util.AnalyticsHelper;
import com.solrinia.heartsquare.util.CommonUtils;
import com.solrinia.heartsquare.util.DialogUtils;
import com.solrinia.heartsquare.util.DialogUtils.DialogCallback;
import com.solrinia.heartsquare.util.ErrorHelper;
import com.solrinia.heartsquare.util.LoadingDialogUtils;
import com.solrinia.heartsquare.util.OrderUtils;
import com.solrinia.heartsquare.util.PingppUtil;
import com.solrinia.heartsquare.view.InfomationDialogHelper;
import com.solrinia.heartsquare.view.OrderProductItemView;
import com.solrinia.heartsquare.view.OrderProductItemView.OrderProductActionListener;
import com.solrinia.heartsquare.view.PaymentPopup;

import org.apache.http.HttpStatus;

import java.util.Map;

/**
 * Shows one order. The data is either passed in as a parcelable or fetched by id through
 * loadData, and it is bound once it is available.
 */
public class OrderDetailFragment extends BaseTitleFragment implements OnClickListener,
		Refreshable, DoctorDataSource<OrderData>, com.solrinia.heartsquare.cache.ResultCallback<Product> {

	/**
	 * Set only by newInstanceById; loadData uses it to fetch the order when no data was passed in.
	 */
	private String orderId;
	/**
	 * Shared by almost every method and null until passed in or fetched; onLoadComplete assigns it
	 * only when it is still null, so passed-in data is never replaced.
	 */
	private OrderData orderData;
	/**
	 * Stays null unless the "from" argument exists; only onBackPressed reads it.
	 */
	private OrderSource source;

	private RelativeLayout loadingLayout;
	private RelativeLayout expressLayout;
	private RelativeLayout contactLayout;
	
	private TextView statusText;
	private TextView orderNumberText;
	private TextView expressNameText;
	private TextView expressNumberText;
	private TextView nameText;
	private TextView phoneText;
	private TextView addressText;
	private TextView orderPriceText;
	private TextView leftButton;
	private TextView rightButton;
	private TextView copyText;
	private TextView invoiceTitleText;
	private TextView invoiceContentText;
	private TextView totalPriceText;
	private TextView couponText;
	private TextView shippingText;
	private TextView invoiceMemoText;
	private TextView invoiceTypeText;
	private View dividerView;
	
	private ImageView deleteImage;
	private ImageView logoImage;
	
	private LinearLayout informationLayout;
	private LinearLayout contentLayout;
	private LinearLayout invoiceLayout;
	private LinearLayout bottomLayout;

	/**
	 * The source is stored as its ordinal and onCreate maps it back through OrderSource.values(),
	 * so reordering the enum constants changes what a stored argument decodes to.
	 */
	public static OrderDetailFragment newInstance(OrderData orderData,
			OrderSource source) {
		OrderDetailFragment fragment = new OrderDetailFragment();
		Bundle args = new Bundle();
		args.putParcelable("data", orderData);
		args.putInt("from", source.ordinal());
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * No "from" key is set here, so source stays null and onBackPressed falls through to the
	 * superclass.
	 */
	public static OrderDetailFragment newInstanceById(String orderId) {
		OrderDetailFragment fragment = new OrderDetailFragment();
		Bundle args = new Bundle();
		args.putString("id", orderId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		if (args != null) {
			orderId = args.getString("id");
			orderData = args.getParcelable("data");
			// The containsKey check is needed because getInt returns 0 for a missing key, which
			// would map to the first OrderSource constant instead of leaving source null.
			if (args.containsKey("from")) {
				source = OrderSource.values()[args.getInt("from")];
			}
		}
	}

	/**
	 * Sets the single action item to the delete label for settled orders and to an empty label
	 * otherwise. When called from setupTitleBar before fetched data exists it does nothing, so
	 * onLoadComplete calls it again.
	 */
	private void setupMenu() {
		if (orderData != null) {
			String action = "";
			if (OrderUtils.isOrderSettled(orderData)) {
				action = getString(R.string.delete);
			}
			setActionItem(0, action, -1);
		}
	}

	/**
	 * Does nothing until order data exists. It is called from onInitView for passed-in data and
	 * from onLoadComplete for fetched data.
	 */
	private void bindData() {

		if (orderData == null) {
			return;
		}

		statusText.setText(OrderUtils.getOrderStatusText(orderData));
		statusText.setTextColor(OrderUtils.getOrderStatusColor(orderData));
		orderNumberText.setText(getString(R.string.order_number,
				orderData.getId()));
		totalPriceText.setText(CommonUtils.formatPrice(orderData.getSubtotal()));
		couponText.setText(CommonUtils.formatPrice(orderData.getDiscount()));
		shippingText.setText(CommonUtils.formatPrice(orderData.getShipping()));
		
		deleteImage
				.setVisibility(OrderUtils.isOrderSettled(orderData) ? View.VISIBLE
						: View.GONE);
		deleteImage.setVisibility(View.GONE);
		deleteImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmAction(true, null, R.string.sure_delete_order);
				AnalyticsHelper.onEvent(getActivity(), "OrderDetail_Delete");
			}
		});

		// When the delivery value equals "f2fdb" and there is no address, an empty address is
		// created and stored on the order, so the information block and updateButtons below see a
		// non-null address.
		OrderAddress orderAddress = orderData.getOrderAddress();
		if (orderAddress == null && "f2fdb".equals(orderData.getDelivery())) {
			orderAddress = OrderUtils.createEmptyOrderAddress();
			orderData.setOrderAddress(orderAddress);
		}

		if (orderAddress != null) {

			showInformation();

			expressNameText.setText(orderAddress.getShipper());
			expressNumberText.setText(getString(R.string.order_express_number,
					orderAddress.getShipNo()));
			nameText.setText(orderAddress.getName());
			phoneText.setText(orderAddress.getMobile());
			addressText.setText(orderAddress.getFullAddress());
		}

		// The invoice block is made visible only when an invoice exists; otherwise it keeps the
		// visibility set in the layout.
		OrderInvoice orderInvoice = orderData.getOrderInvoice();
		if (orderInvoice != null) {

			ViewUtils.setVisibility(invoiceLayout, View.VISIBLE);
			invoiceTitleText.setText(getString(R.string.invoice_title,
					orderInvoice.getTitle()));
			invoiceContentText.setText(getString(R.string.invoice_content,
					orderInvoice.getContent()));
			invoiceMemoText.setText(getString(R.string.invoice_memo,
					orderInvoice.getMemo()));
			invoiceTypeText.setText(getString(
					R.string.invoice_type,
					orderInvoice.isSpecial() ? getString(R.string.invoice_dedicated) : 
						getString(R.string.invoice_common)));
		}

		orderPriceText.setText(OrderUtils.formatPaymentText(
				orderData.getProductCount(), orderData.getTotal()));
		
		// Products are appended before the buttons are chosen; updateButtons rereads the order
		// address, which may have been replaced just above.
		bindProducts();
		updateButtons();
	}
	
	/**
	 * The title bar action item does the same thing as the delete icon: it asks for confirmation
	 * and then logs the event.
	 */
	@Override
	public void onActionItemClick() {
		super.onActionItemClick();
		
		confirmAction(true, null, R.string.sure_delete_order);
		AnalyticsHelper.onEvent(getActivity(), "OrderDetail_Delete");
	}

	/**
	 * Adds one OrderProductItemView per order product to contentLayout without removing existing
	 * children, so each call appends a full set of rows.
	 */
	private void bindProducts() {

		for (final OrderProduct product : orderData.getOrderProducts()) {

			// The item view and product are captured as finals so the refund callback updates
			// exactly this row and this product.
			final OrderProductItemView itemView = new OrderProductItemView(
					getActivity());
			itemView.bindProduct(product, orderData,
					new OrderProductActionListener() {

						@Override
						public void onRefund() {
							confirmRefund(itemView, product);
							AnalyticsHelper.onEvent(getActivity(), "OrderDetail_Refund");
						}

						@Override
						public void onAvatarClick() {
						}
					});

			contentLayout.addView(itemView);
		}
	}

	/**
	 * Chooses the bottom bar from status and sub-status. For example, status 1 gives cancel and
	 * pay buttons; status 2 with sub-status 1 gives a confirm-receipt button; status 2 with
	 * sub-status 0 shows a delivering message with no bottom bar; anything else, such as status 2
	 * with sub-status 3, hides the bottom bar.
	 */
	private void updateButtons() {

		int status = orderData.getStatus();
		OrderAddress orderAddress = orderData.getOrderAddress();
		if (status == 1) {

			// In this branch the express row and divider are hidden, and the whole information
			// block is also hidden when there is no street address.
			hideAddress(orderAddress);
			bottomLayout.setVisibility(View.VISIBLE);
			leftButton.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.VISIBLE);

			leftButton.setText(R.string.cancel_order);
			rightButton.setText(R.string.pay);

			leftButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					confirmAction(false, "cancel",
							R.string.sure_cancel_order);
					AnalyticsHelper.onEvent(getActivity(), "OrderDetail_Cancel");
				}
			});

			rightButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showPayDialog();
				}
			});

		} else if (status == 2
				&& orderData.getSubStatus() == 1) {

			showAddress(orderAddress, true);
			copyText.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setText(R.string.store_order_comfirm_receive);
			rightButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
					confirmAction(false, "finish",
							R.string.sure_comfirm_order);
					AnalyticsHelper.onEvent(getActivity(), "OrderDetail_Confirm");
				}
			});
		} else if (status == 2
				&& orderData.getSubStatus() == 0) {

			showAddress(orderAddress, true);
			logoImage.setImageResource(R.drawable.ic_wait_receive_x);
			// The express name text, set in bindData to the shipper, is overwritten here with the
			// delivering message and the tracking number is hidden.
			expressNameText.setText(R.string.goods_is_delivering);
			expressNumberText.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
		} else {

			// Passing false means the express row appears only when the address actually has a
			// shipping number.
			showAddress(orderAddress, false);
			copyText.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The popup returns the chosen pay type. A loading dialog is shown while PingppUtil.payOrder
	 * creates the payment; on success the payment screen is launched with request code 1, which
	 * onActivityResult checks, and on error the status code goes to the expired-order dialog.
	 */
	private void showPayDialog() {

		PaymentPopup payDialog = new PaymentPopup(getActivity(),
				orderData.getTotal(),
				new PaymentPopup.OnPaymentConfirmListener() {

					@Override
					public void onPayTypeConfirmed(final String payType) {

						LoadingDialogUtils.showLoading(getActivity(),
								R.string.loading);
						PingppUtil.payOrder(orderData, payType, false, new PingppUtil.PayCallback() {
							
							@Override
							public void onSuccess(String paymentJson) {
								PingppUtil.launchPayment(getActivity(), payType,
										paymentJson, 1);
								
								AnalyticsHelper.onEvent(getActivity(), "OrderDetail_Pay");
							}
							
							@Override
							public void onError(int statusCode) {
								OrderUtils.showExpiredDialog(getActivity(),
										statusCode, delegate);
							}
						});
					}
				});

		payDialog.show();
	}

	private void showInformation() {

		ViewUtils.setVisibility(informationLayout, View.VISIBLE);
		ViewUtils.setVisibility(contactLayout, View.VISIBLE);
	}

	/**
	 * Makes the information and express sections visible when an address exists and either express
	 * info is forced or a shipping number exists. The divider is only ever made visible here, when
	 * the address also has a street address.
	 */
	private void showAddress(OrderAddress orderAddress, boolean showExpressInfo) {

		if (orderAddress != null && (showExpressInfo || orderAddress.hasShipNo())) {
			ViewUtils.setVisibility(informationLayout, View.VISIBLE);
			ViewUtils.setVisibility(expressLayout, View.VISIBLE);
			if (orderAddress.hasAddress()) {
				ViewUtils.setVisibility(dividerView, View.VISIBLE);
			}
		}
	}

	/**
	 * Does nothing for a null address, so with no address the sections keep their layout
	 * visibility.
	 */
	private void hideAddress(OrderAddress orderAddress) {

		if (orderAddress != null) {
			ViewUtils.setVisibility(expressLayout, View.GONE);
			ViewUtils.setVisibility(dividerView, View.GONE);
			if (!orderAddress.hasAddress()) {
				ViewUtils.setVisibility(informationLayout, View.GONE);
			}
		}
	}

	/**
	 * When delete is true, the action string is ignored and may be null; otherwise it is "cancel"
	 * or "finish" and is sent to changeOrderStatus. Dismissing the dialog does nothing.
	 */
	private void confirmAction(final boolean delete, final String action,
			int message) {

		DialogUtils.showConfirmDialog(getActivity(), message, true,
				new DialogCallback() {

					@Override
					public void onPositive() {

						if (delete) {
							deleteOrder();
						} else {
							changeOrderStatus(action);
						}
					}

					@Override
					public void onNegative() {

					}
				});
	}

	/**
	 * Only the positive button sends the refund request; the row and product are passed through so
	 * the result can update that row.
	 */
	private void confirmRefund(final OrderProductItemView itemView,
			final OrderProduct product) {

		DialogUtils.showConfirmDialog(getActivity(), R.string.sure_refund,
				true, new DialogCallback() {

					@Override
					public void onPositive() {

						requestRefund(itemView, product);
					}

					@Override
					public void onNegative() {

					}
				});
	}

	/**
	 * Marks the result RESULT_OK with a "refresh" extra, so the caller can reload its order list,
	 * then triggers the activity's back handling to leave this page.
	 */
	private void finishWithResult() {

		Intent intent = new Intent();
		intent.putExtra("refresh", true);
		setResult(Activity.RESULT_OK, intent);

		getActivity().onBackPressed();
	}

	/**
	 * The loading dialog is dismissed for every response; only HTTP 200 leaves the page, and other
	 * codes keep it open without a message.
	 */
	private void deleteOrder() {

		LoadingDialogUtils.showLoading(getActivity(), R.string.waiting);

		ApiRequests.deleteOrder(orderData.getId()).execute(null, null,
				new ResultCallback<String>() {

					@Override
					public void onResult(int what, String result, Object cookie) {

						if (what == HttpStatus.SC_OK) {
							finishWithResult();
						}

						LoadingDialogUtils.dismissLoading();
					}
				});
	}

	private void changeOrderStatus(final String action) {

		LoadingDialogUtils.showLoading(getActivity(), R.string.waiting);

		ApiRequests.putOrderAction(orderData.getId(), action).execute(null,
				null, new ResultCallback<String>() {

					@Override
					public void onResult(int what, String result, Object cookie) {
						
						// On HTTP 200, "finish" also refreshes the cached user strip before
						// leaving, "cancel" just leaves, and any other action string keeps the
						// page open.
						if (what == HttpStatus.SC_OK) {
							
							boolean confirm = "finish".equals(action);
							if (confirm) {
								ValueCaches.getUserStrip().refresh(null);
							}
							if (confirm || "cancel".equals(action)) {
								finishWithResult();
							}
						}

						LoadingDialogUtils.dismissLoading();
					}
				});
	}

	@Override
	public void refresh() {
	}

	/**
	 * Passed-in data is wrapped with index 200 so onLoadComplete treats it as a success without a
	 * network call; otherwise the order is fetched by orderId and returned directly.
	 */
	@Override
	public IndexedValue<OrderData> loadData() {

		if (orderData != null) {
			return new IndexedValue<OrderData>(HttpStatus.SC_OK, orderData);
		} else {
			return ApiRequests.getOrder(orderId).execute(OrderData.class);
		}
	}

	/**
	 * Returns true only when the result index is HTTP 200; any other index leaves orderData
	 * unchanged.
	 */
	@Override
	public boolean onLoadComplete(IndexedValue<OrderData> result) {

		boolean succeed = false;
		if (result.getIndex() == HttpStatus.SC_OK) {

			// Passed-in data is already bound in onInitView and loadData hands that same
			// object back. Binding only when orderData was null avoids appending the product views
			// a second time.
			if (orderData == null) {
				orderData = result.getValue();
				bindData();
				setupMenu();
			}
			succeed = true;
		}

		return succeed;
	}

	// refresh product info
	@Override
	public void onResults(Map<String, Product> resultMap, Object cookie) {
		bindProducts();
	}

	/**
	 * Single-product results are ignored; only onResults rebuilds the product rows.
	 */
	@Override
	public void onResult(Product item, Object cookie) {
	}
	
	/**
	 * Sends the refund without a loading dialog. On HTTP 200 the product takes the refund's status
	 * and only that row's refund state is rebound before a tip is shown; other codes go to
	 * ErrorHelper with the response body.
	 */
	private void requestRefund(final OrderProductItemView itemView,
			final OrderProduct product) {

		ApiRequests.postRefund(orderData.getId(), product.getId()).execute(
				Refund.class, null, new ResultCallback<Refund>() {

					@Override
					public void onResult(int what, Refund result, Object cookie) {

						if (what == HttpStatus.SC_OK) {
							product.setStatus(result.getStatus());
							itemView.bindRefundStatus(product, orderData, null);
							InfomationDialogHelper.showMessage(getActivity(),
									R.string.store_refund_request_tips);
						} else {

							ErrorHelper.showError(what, result);
						}
					}
				});
	}

	/**
	 * setupMenu runs here as well, so passed-in data gets its delete item as soon as the title bar
	 * exists.
	 */
	@Override
	protected void setupTitleBar() {

		super.setupTitleBar();
		
		setTitleResource(R.string.order_detail, -1);
		setLeftItem(R.drawable.back, null, 0);

		setupMenu();
	}

	/**
	 * Every view must be found before bindData runs, because bindData writes to them directly.
	 */
	@Override
	protected void onInitView(View rootView) {

		super.onInitView(rootView);

		dividerView = rootView.findViewById(R.id.v_line);
		loadingLayout = (RelativeLayout) rootView.findViewById(R.id.rl_loading);
		expressLayout = (RelativeLayout) rootView.findViewById(R.id.rl_express);
		contactLayout = (RelativeLayout) rootView.findViewById(R.id.rl_contact);
		
		informationLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_information);
		contentLayout = (LinearLayout) rootView.findViewById(R.id.ll_content);
		invoiceLayout = (LinearLayout) rootView.findViewById(R.id.ll_invoice);
		bottomLayout = (LinearLayout) rootView.findViewById(R.id.ll_bottom);
		
		statusText = (TextView) rootView.findViewById(R.id.tv_status);
		orderNumberText = (TextView) rootView
				.findViewById(R.id.tv_order_number);
		expressNameText = (TextView) rootView
				.findViewById(R.id.tv_express_name);
		expressNumberText = (TextView) rootView
				.findViewById(R.id.tv_express_number);
		nameText = (TextView) rootView.findViewById(R.id.tv_name);
		phoneText = (TextView) rootView.findViewById(R.id.tv_phone);
		addressText = (TextView) rootView.findViewById(R.id.tv_address);
		orderPriceText = (TextView) rootView.findViewById(R.id.tv_order_price);
		leftButton = (TextView) rootView.findViewById(R.id.tv_btn_left);
		rightButton = (TextView) rootView.findViewById(R.id.tv_btn_right);
		copyText = (TextView) rootView.findViewById(R.id.tv_copy);
		invoiceTitleText = (TextView) rootView
				.findViewById(R.id.tv_invoice_title);
		invoiceContentText = (TextView) rootView
				.findViewById(R.id.tv_invoice_content);
		invoiceMemoText = (TextView) rootView
				.findViewById(R.id.tv_invoice_memo);
		invoiceTypeText = (TextView) rootView
				.findViewById(R.id.tv_invoice_type);
		deleteImage = (ImageView) rootView.findViewById(R.id.iv_delete);
		logoImage = (ImageView) rootView.findViewById(R.id.iv_logo);
		totalPriceText = (TextView) rootView.findViewById(R.id.tv_total_price);
		couponText = (TextView) rootView.findViewById(R.id.tv_coupon);
		shippingText = (TextView) rootView.findViewById(R.id.tv_shiping);
		
		copyText.setOnClickListener(this);

		// With no data yet, the loading layout is shown and binding waits for onLoadComplete;
		// passed-in data is bound right away.
		if (orderData == null) {
			loadingLayout.setVisibility(View.VISIBLE);
		} else {

			bindData();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.store_order_detail_layout;
	}

	@Override
	protected String getPageName() {
		return "StoreOrderDetailFragment";
	}

	@Override
	public boolean isRefreshable() {
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1 matches the launchPayment call in showPayDialog; openNextPage runs only
		// when handlePayResult reports a handled result.
		if (resultCode == Activity.RESULT_OK
				&& requestCode == 1) {

			if(PingppUtil.handlePayResult(getActivity(), data, orderData)){
				openNextPage(orderData);
			}
		}
	}
	
	/**
	 * Orders with a membership go to the renewal success page; all other orders go to the general
	 * pay success page with FROM_NONE, and both replace this fragment.
	 */
	private void openNextPage(OrderData orderData) {

		if (orderData.hasMembership()) {
			delegate.replaceFragment(RenewPaySuccessFragment
					.newInstance(orderData));
		} else {
			delegate.replaceFragment(PaySuccessFragment.newInstance(false,
					OrderSource.FROM_NONE, orderData));
		}
	}

	/**
	 * Only copyText has this fragment as its click listener; it opens order tracking for the
	 * current order.
	 */
	@Override
	public void onClick(View v) {
		
		if (v.getId() == R.id.tv_copy) {
			delegate.startFragment(OrderTrackFragment.newInstance(orderData));
		}
	}
	
	/**
	 * When opened from the cart, back goes to page 0 through the delegate and is reported as
	 * handled; every other source, including null, uses the superclass result.
	 */
	@Override
	public boolean onBackPressed() {
		
		boolean immersive = false;
		if (source == OrderSource.FROM_CART) {
			delegate.showPage(0);
			immersive = true;
		} else {
			immersive = super.onBackPressed();
		}
		
		return immersive;
	}
}
