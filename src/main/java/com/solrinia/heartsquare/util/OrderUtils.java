package com.solrinia.heartsquare.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.solrinia.core.BaseInfoManager;
import com.solrinia.core.FragmentNavigator;
import com.solrinia.core.TaskExecutors;
import com.solrinia.core.model.IndexedValue;
import com.solrinia.core.request.ResultCallback;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.cache.ValueCaches;
import com.solrinia.heartsquare.entity.Address;
import com.solrinia.heartsquare.entity.Coupon;
import com.solrinia.heartsquare.entity.CouponRule;
import com.solrinia.heartsquare.entity.ErrorResponse;
import com.solrinia.heartsquare.entity.OrderData;
import com.solrinia.heartsquare.entity.PageData;
import com.solrinia.heartsquare.entity.Product;
import com.solrinia.heartsquare.entity.StoreSettings;
import com.solrinia.heartsquare.fragment.MemberHistoryFragment;
import com.solrinia.heartsquare.view.InfomationDialogHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderUtils {

	/**
	 * All three arrays are indexed by tier in the same order (silver, gold, platina, diamond), so
	 * they must stay aligned.
	 */
	public static final int[] storeIcons = { R.drawable.ic_store_silver,
			R.drawable.ic_store_gold, R.drawable.ic_store_platinag,
			R.drawable.ic_store_diamond };

	public static final int[] storeProductIcons = {
			R.drawable.ic_store_silver_product, R.drawable.ic_store_gold_product,
			R.drawable.ic_store_platina_product,
			R.drawable.ic_store_diamond_product };

	public static final int[] smallIcons = { R.drawable.ic_silver_small,
			R.drawable.ic_gold_small, R.drawable.ic_platina_small,
			R.drawable.ic_diamond_small };

	/**
	 * Runs on the short pool and cancels every order on the first page of up to 20 pending orders.
	 * Only the listing request's code is posted to the main thread; the result is always null and
	 * each cancel's code is dropped.
	 */
	public static void loadPendingOrders(final ResultCallback<PageData<OrderData>> callback) {
		TaskExecutors.getShortPool().execute(new Runnable() {
			@Override
			public void run() {
				IndexedValue<PageData<OrderData>> response = ApiRequests.getOrders(20, 1,
						"pending").execute(new TypeToken<PageData<OrderData>>() {
				}.getType());

				final int code = response.getIndex();
				if (response.getIndex() == 200) {
					PageData<OrderData> ordersPageData = response.getValue();
					cancelOrdersInPage(ordersPageData);
				}

				BaseInfoManager.getInstance().getHandler().post(new Runnable() {
					@Override
					public void run() {
						if (null != callback) {
							callback.onResult(code, null, null);
						}
					}
				});
			}
		});

	}

	private static void cancelOrdersInPage(PageData<OrderData> pageData) {
		if (!pageData.isEmpty()) {
			int size = pageData.getSize();
			for (int i = 0; i < size; i++) {
				OrderData order = pageData.getItem(i);
				cancelOrder(order);
			}
		}
	}

	/**
	 * Cancels the order, then deletes the order returned by the cancel. Returns the first non-200
	 * code, 404 when the cancel returns no order, and 200 only when both calls succeed.
	 */
	public static int cancelOrder(OrderData order) {
		IndexedValue<OrderData> response = ApiRequests.putOrderAction(
				order.getId(), "cancel").execute(OrderData.class);
		int code;
		if (response.getIndex() != 200) {
			code = response.getIndex();
		} else {
			OrderData newOrder = response.getValue();
			if (newOrder == null) {
				code = 404;
			} else {
				response = ApiRequests.deleteOrder(newOrder.getId()).execute(
						OrderData.class);
				if (response.getIndex() != 200) {
					code = response.getIndex();
				} else {
					code = 200;
				}
			}
		}
		return code;
	}

	/**
	 * 30019 shows the membership-expired text and 40049 the product-expired text. Every other code
	 * shows the VIP-expired text. Only the product-expired case pops back to the root instead of
	 * opening renewal history.
	 */
	public static void showExpiredDialog(Context context, int code, final FragmentNavigator navigator) {
		int confirmTitle;
		int confirmButton;
		final boolean goToRenewal;

		if (code == 30019) {
			confirmTitle = R.string.store_mebership_expired;
			confirmButton = R.string.store_cart_go_renewal;
			goToRenewal = true;
		} else if (code == 40049) {
			confirmTitle = R.string.store_product_expired;
			confirmButton = R.string.confirm;
			goToRenewal = false;
		} else {
			confirmTitle = R.string.store_cart_vip_expired;
			confirmButton = R.string.store_cart_go_renewal;
			goToRenewal = true;
		}

		InfomationDialogHelper.showMessage(context,
				context.getString(confirmTitle),
				context.getString(confirmButton), new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (goToRenewal) {
							navigator
									.startFragment(MemberHistoryFragment
											.newInstance());
						} else {
							navigator.showPage(0);
						}
					}
				}, true);
	}

	public static List<Coupon> filterUsableCoupons(Map<String, Coupon> couponMap, List<Product> products) {
		IndexedValue<StoreSettings> storeSettings = ValueCaches.getStoreSettings().load();
		// Times are in microseconds. The server clock is used when store settings load with 200,
		// otherwise the device clock times 1000 (1,700,000,000,000 ms becomes
		// 1,700,000,000,000,000 µs). expireAt is compared in the same unit.
		long now = storeSettings.getIndex() == 200 ? storeSettings.getValue().getCurrentMicros() : System.currentTimeMillis() * 1000;

		List<Coupon> usableCouponList = new ArrayList<Coupon>();
		for (String couponCode : couponMap.keySet()) {
			Coupon coupon = couponMap.get(couponCode);
			// Only the first rule of each coupon is checked.
			CouponRule couponRule = (CouponRule) coupon.getRules().get(0);
			if (now > coupon.getExpireAt()) {
				continue;
			}

			// An "exclude" rule with no product ids makes the coupon usable for any cart.
			if (couponRule.getLimitType()
					.equals("exclude")
					&& CommonUtils.isEmpty(couponRule.getLimitPids())) {
				usableCouponList.add(coupon);
			} else {
				boolean justAddOnce = false;
				List<String> usableCouponPIDs = couponRule.getLimitPids();

				// "include" adds the coupon when any listed id is in the cart. "exclude" adds it
				// when some cart product differs from a listed id: excluding [A] with cart [A]
				// rejects it, but cart [A, B] accepts it. The breaks add each coupon at most once.
				for (String couponPID : usableCouponPIDs) {
					for (Product product : products) {
						if (couponRule.getLimitType().equals("include")) {
							if (couponPID.equals(product.getId())) {
								usableCouponList.add(coupon);
								justAddOnce = true;
								break;
							}
						} else if (couponRule.getLimitType().equals("exclude")) {
							if (!couponPID.equals(product.getId())) {
								usableCouponList.add(coupon);
								justAddOnce = true;
								break;
							}
						}
					}
					if (justAddOnce) {
						justAddOnce = false;
						break;
					}
				}
			}
		}

		return usableCouponList;
	}

	public static List<String> getCouponCodes(List<Coupon> couponList) {
		List<String> couponCodes = new ArrayList<String>();
		if (!CommonUtils.isEmpty(couponList)) {
			for (Coupon coupon : couponList) {
				couponCodes.add(coupon.getId());
			}
		}
		return couponCodes;
	}

	public static String getOrderStatusText(OrderData order) {
		String statusText = "";
		int status = order.getStatus();
		if (status == 0) {
			statusText = CommonUtils.getString(R.string.order_status_cancel);
		} else if (status == 1) {
			statusText = CommonUtils
					.getString(R.string.order_status_wait_for_pay);
		} else if (status == 2) {
			statusText = getDeliveryStatusText(order);
		} else if (status == 3) {
			statusText = CommonUtils.getString(R.string.order_status_received);
		} else if (status == 4) {
			statusText = CommonUtils
					.getString(R.string.order_status_pay_verifying);
		} else if (status == 5) {
			statusText = CommonUtils.getString(R.string.order_status_closed);
		}

		return statusText;
	}

	public static int getOrderStatusColor(OrderData order) {
		// Only status 3 is drawn green. Every other status is black.
		int color = order.getStatus() == 3 ? R.color.color_standard_green : R.color.black;
		return ViewUtil.getResources().getColor(color);
	}

	public static String getDeliveryStatusText(OrderData order) {

		String statusText = "";
		int status = order.getStatus();
		int subStatus = order.getSubStatus();

		if (status == 2) {
			if (subStatus == 0) {
				statusText = CommonUtils.getString(R.string.wait_deliver);
			} else if (subStatus == 1) {
				statusText = CommonUtils
						.getString(R.string.order_status_wait_for_receive);
			}
		}

		return statusText;
	}

	public static OrderData.OrderAddress createEmptyOrderAddress() {
		OrderData.OrderAddress orderAddress = new OrderData.OrderAddress();
		orderAddress.setTitle(CommonUtils.getString(R.string.order_delivery_title));
		orderAddress.setDetail(CommonUtils
				.getString(R.string.order_delivery_address));
		orderAddress.setProvince(CommonUtils
				.getString(R.string.order_delivery_province));
		orderAddress.setCity(CommonUtils.getString(R.string.order_delivery_city));
		orderAddress
				.setCounty(CommonUtils.getString(R.string.order_delivery_district));
		return orderAddress;
	}

	public static String getRefundStatusText(int status) {

		String statusText = "";

		if (status == 0) {
			statusText = CommonUtils
					.getString(R.string.order_status_refund_normal);

		} else if (status == 1) {
			statusText = CommonUtils
					.getString(R.string.order_status_refund_apply);
		} else if (status == 2) {
			statusText = CommonUtils
					.getString(R.string.order_status_refund_reject);
		} else if (status == 3) {
			statusText = CommonUtils
					.getString(R.string.order_status_refund_accept);
		} else if (status == 4) {
			statusText = CommonUtils
					.getString(R.string.order_status_refund_waiting);
		} else if (status == 5) {
			statusText = CommonUtils
					.getString(R.string.order_status_refund_finished);
		} else if (status == 9) {
			statusText = CommonUtils
					.getString(R.string.order_status_refund_cancel);
		}

		return statusText;
	}

	public static boolean isOrderSettled(OrderData order){
		int status = order.getStatus();
		// Statuses 1, 2 and 5 count as not settled. Every other value, unknown ones included,
		// counts as settled.
		return status != 5 && status != 2 && status != 1;
	}

	/**
	 * An 11-character number starting with "1" loses its first character, leaving 10. A
	 * 13-character number starting with "86" loses those two. Any other input is returned
	 * unchanged.
	 */
	public static String normalizePhoneNumber(String phoneNumber) {
		if (phoneNumber.startsWith("1") && phoneNumber.length() == 11) {
			phoneNumber = phoneNumber.substring(1);
		} else if (phoneNumber.startsWith("86")
				&& phoneNumber.length() == 13) {
			phoneNumber = phoneNumber.substring(2);
		}
		return phoneNumber;
	}

	public static CharSequence formatPaymentText(int amount, float cost) {
		Resources res = ViewUtil.getResources();
		String format = res.getString(R.string.orders_payment,
				amount, CommonUtils.formatPrice(cost));
		SpannableString ss = new SpannableString(format);
		int colorAdvisorRes = R.color.store_payment_cost;

		// Colours from just after the last space to the end, so the formatted string must end with
		// the price after a space. With no space, lastIndexOf gives -1 and the whole text is
		// coloured.
		ss.setSpan(new ForegroundColorSpan(res.getColor(colorAdvisorRes)),
				format.lastIndexOf(" ") + 1, ss.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	/**
	 * True for an empty list. Stops at the first product without face delivery, so later products
	 * are never parsed.
	 */
	public static boolean allProductsValid(List<Product> products) {
		boolean allProductsReal = true;
		for (Product product : products) {
			product.parseDeliveryModes();
			if (!product.isFaceDelivery()) {
				allProductsReal = false;
				break;
			}
		}
		return allProductsReal;
	}

	/**
	 * True for an empty list. Stops at the first product without express delivery.
	 */
	public static boolean allProductsPurchasable(List<Product> products) {
		boolean allPurchasable = true;
		for (Product product : products) {
			product.parseDeliveryModes();
			if (product.isExpressDelivery()) {
				allPurchasable = true;
			} else {
				allPurchasable = false;
				break;
			}
		}
		return allPurchasable;
	}

	public static boolean isAddressCountBelowLimit(List<Address> addressList) {
		boolean belowLimit = false;
		// Size 20 gives 19 and passes; size 21 gives 20 and fails. An empty list gives -1 and
		// passes.
		int currentAddressCount = addressList.size() - 1;
		if (currentAddressCount < 20) {
			belowLimit = true;
		}
		return belowLimit;
	}

	public static boolean isValidCoupon(Coupon coupon) {
		return coupon != null && coupon.getCouponOption() != null;
	}


	public static void showErrorMessage(Context context, int code, ErrorResponse error){
		int errorCode = ErrorHelper.getErrorCode(code, error);

		// Codes with their own string are shown in a dialog. All others go to ErrorHelper.
		if(!showErrorToast(context, errorCode))
			ErrorHelper.showErrorCode(errorCode);
	}

	private static boolean showErrorToast(Context context, int errorCode) {
		boolean showErrorMessage = true;
		// This default is never shown, because unknown codes make the method return false before
		// any dialog.
		int errorResId = R.string.error_40040;
		switch (errorCode) {
			case 40036:
				errorResId = R.string.error_40036;
				break;
			case 40037:
				errorResId = R.string.error_40037;
				break;
			case 40038:
				errorResId = R.string.error_40038;
				break;
			case 40035:
				errorResId = R.string.error_40035;
				break;
			case 40040:
				errorResId = R.string.error_40040;
				break;
			case 40045:
				errorResId = R.string.error_40045;
				break;
			case 40046:
				errorResId = R.string.error_40046;
				break;
			default:
				showErrorMessage = false;
				break;
		}

		if (showErrorMessage) {
			InfomationDialogHelper.showMessage(context, errorResId);
		}

		return showErrorMessage;
	}
}
