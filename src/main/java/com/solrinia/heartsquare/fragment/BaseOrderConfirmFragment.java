/*
 * Shows a list of products for review and lets the user pick delivery, invoice and coupon, then
 * creates and pays for an order. The static builders pack the arguments, and onCreate reads them
 * back. onInitView builds the product rows and the payment footer. Choices made on the invoice
 * (10097), coupon (4) and shipping (6) pages, and the payment outcome (5), all come back through
 * onActivityResult under the same request codes used to start them. Pressing pay leads through
 * onPayClicked, submitOrder and requestOrder to handleOrderResult. That result either counts as
 * paid at once or starts a payment. If the fragment is not resumed when a result page is due,
 * orderCompleted or pendingResult holds the navigation until onResume. coupon, deliveryMethod,
 * needInvoice and products are shared by the pre-order load and the order request.
 */
package com.solrinia.heartsquare.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.solrinia.core.BaseInfoManager;
import com.solrinia.core.TaskExecutors;
import com.solrinia.core.event.EventBus;
import com.solrinia.core.ui.DoctorDataSource;
import com.solrinia.core.ui.LazyLoadable;
import com.solrinia.core.ui.LazyLoader;
import com.solrinia.core.model.IndexedValue;
import com.solrinia.core.model.TypedMap;
import com.solrinia.core.request.ApiRequest;
import com.solrinia.core.request.ResultCallback;
import com.solrinia.core.util.Logger;
import com.solrinia.core.util.ContextUtils;
import com.solrinia.core.util.ToastUtils;
import com.solrinia.core.util.ViewUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.cache.EntityCaches;
import com.solrinia.heartsquare.enums.OrderSource;
import com.solrinia.heartsquare.entity.Address;
import com.solrinia.heartsquare.entity.Coupon;
import com.solrinia.heartsquare.entity.CouponRule;
import com.solrinia.heartsquare.entity.OrderData;
import com.solrinia.heartsquare.entity.PageData;
import com.solrinia.heartsquare.entity.PreOrderResult;
import com.solrinia.heartsquare.entity.Product;
import com.solrinia.heartsquare.listener.ResetListener;
import com.solrinia.heartsquare.preference.SyncPrefs;
import com.solrinia.heartsquare.util.CommonUtils;
import com.solrinia.heartsquare.util.DialogUtils;
import com.solrinia.heartsquare.util.ErrorHelper;
import com.solrinia.heartsquare.util.LoadingDialogUtils;
import com.solrinia.heartsquare.util.OrderUtils;
import com.solrinia.heartsquare.util.PingppUtil;
import com.solrinia.heartsquare.util.AnalyticsHelper;
import com.solrinia.heartsquare.util.UserManager;
import com.solrinia.heartsquare.view.PayChannelView;
import com.solrinia.heartsquare.view.BindMeterDialog;
import com.solrinia.heartsquare.view.StoreCartItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract order-confirm page. Subclasses supply the item binding, the footer view and the
 * pre-order and order requests. As a DoctorDataSource, loadData gets the pre-order price and
 * onLoadComplete shows it.
 */
public abstract class BaseOrderConfirmFragment extends AddressListFragment
  implements ViewPager.OnPageChangeListener, View.OnClickListener, LazyLoadable, DoctorDataSource<PreOrderResult> {
  /**
   * Holds the product rows and their dividers, with the payment view always added as the last
   * child.
   */
  protected LinearLayout productsContainer;
  private View addressLayout;
  private TextView payNowView;
  /**
   * Set from a successful order reply. It is read by the payment result, the result pages and
   * deleteOrder, and cleared to null once a delete with a callback finishes.
   */
  private OrderData orderData;
  /**
   * Set by onPaymentSuccess so that onResume can show the result page when it could not be shown
   * straight away.
   */
  private boolean orderCompleted = false;

  /**
   * Set when a payment does not succeed while the fragment is not resumed; onResume then opens the
   * order detail.
   */
  private boolean pendingResult = false;
  /**
   * Taken from the "show_mask" argument. It is cleared by a back press or by dismissing the guide,
   * and it gates isLazyLoadEnabled.
   */
  private boolean maskVisible;
  /**
   * The values 1 and 2 select other analytics event names on pay and on finished payment; any
   * other value uses the default names.
   */
  private int fromWhich;

  /**
   * Number of product rows last built, compared with the product count in each pre-order result.
   */
  protected int productViewCount;
  protected PayChannelView paymentView;

  // invoice info
  protected boolean needInvoice = false;
  protected OrderData.OrderInvoice invoice;
  protected String invoiceTitle;

  // coupon info
  private Coupon coupon;
  /**
   * Updated only by a successful, non-empty coupon fetch, so a failed or empty fetch keeps the
   * earlier count.
   */
  private int usableCouponCount;

  /**
   * Only ever set to true, by addProductViews when a product is a package.
   */
  boolean hasVipProduct;
  /**
   * Built on the first pay click that needs it and reused afterwards; its reset callback submits
   * the order.
   */
  private BindMeterDialog confirmDialog;

  private boolean firstBuyVip = false;

  private ArrayList<Product> products;

  /**
   * Replaced by the shipping page result (request 6). The values "express" and "f2fdb" each log
   * their own analytics event in requestOrder.
   */
  protected String deliveryMethod = "express";

  private int renewalFrom;

  private TextView totalPriceView;
  /**
   * Stored in the arguments as an ordinal and restored in onCreate through values(), so reordering
   * OrderSource changes how stored arguments read back.
   */
  protected OrderSource fromSource = OrderSource.FROM_NONE;
  protected LinearLayout footerLayout;

  /**
   * Changes the caller's product to quantity 1 and sets firstBuyVip to true, which later writes
   * buyVipSuccess on payment and deletes the order if payment fails.
   */
  protected static Bundle createSingleProductArgs(Product product, Coupon coupon) {
    ArrayList<Product> products = new ArrayList<>();
    product.setQuantity(1);
    products.add(product);
    return createOrderArgs(OrderSource.FROM_NONE, products, coupon, true, false);
  }

  /**
   * Writes the quantity into the passed product itself, then wraps it in a one-item list with no
   * coupon.
   */
  protected static Bundle createProductArgs(OrderSource orderSource, int renewalFrom,
      int quantity, Product product) {
    ArrayList<Product> products = new ArrayList<>();
    product.setQuantity(quantity);
    products.add(product);
    return buildArgs(orderSource, renewalFrom, products, null, false, false, 0);
  }

  /**
   * Cart orders always use FROM_CART and renewalFrom 1.
   */
  protected static Bundle createCartArgs(ArrayList<Product> products, boolean showCartMask, int fromWhich) {
    return buildArgs(OrderSource.FROM_CART, 1, products, null, false, showCartMask, fromWhich);
  }

  protected static Bundle createOrderArgs(OrderSource orderSource, ArrayList<Product> products,
      Coupon coupon, boolean firstBuyVip, boolean showCartMask) {
    return buildArgs(orderSource, 1, products, coupon, firstBuyVip, showCartMask, 0);
  }

  /**
   * Every key written here is read back by onCreate, so both places must keep the same key names.
   */
  protected static Bundle buildArgs(OrderSource orderSource, int renewalFrom, ArrayList<Product> products,
      Coupon coupon, boolean firstBuyVip, boolean showCartMask, int fromWhich) {
    Bundle args = new Bundle();
    args.putParcelableArrayList("products", products);
    args.putParcelable("coupon", coupon);
    args.putInt("from", orderSource.ordinal());
    args.putInt("renewal_from", renewalFrom);
    args.putBoolean("first_buy_vip", firstBuyVip);
    args.putBoolean("show_mask", showCartMask);
    args.putInt("from_which", fromWhich);
    return args;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    if (args != null) {
      fromSource = OrderSource.values()[args.getInt("from")];
      products = args.getParcelableArrayList("products");
      maskVisible = args.getBoolean("show_mask");
      firstBuyVip = args.getBoolean("first_buy_vip");
      coupon = (Coupon) args.getParcelable("coupon");
      renewalFrom = args.getInt("renewal_from");
      fromWhich = args.getInt("from_which");
    }

  }

  @Override
  protected void setupTitleBar() {
    super.setupTitleBar();
    setTitleText(getString(R.string.store_order_confirm), -1);
    setLeftItem(R.drawable.back, "", -1);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_confirm_order;
  }

  /**
   * Order matters: product rows are added first and the payment view goes after them, matching the
   * layout that showPreOrderResult rebuilds. The total starts at 0 until a pre-order result
   * arrives.
   */
  @Override
  protected void onInitView(View layoutView) {
    super.onInitView(layoutView);
    addressLayout = layoutView.findViewById(R.id.ll_address);
    totalPriceView = (TextView) layoutView.findViewById(R.id.tv_outer_total_price);
    payNowView = (TextView) layoutView.findViewById(R.id.tv_pay_now);
    productsContainer = (LinearLayout) layoutView.findViewById(R.id.ll_products);
    footerLayout = (LinearLayout) layoutView.findViewById(R.id.ll_footer);
    payNowView.setOnClickListener(this);
    layoutView.findViewById(R.id.ll_ship).setOnClickListener(this);

    updateAddressVisibility();
    bindProducts();
    initPaymentView();
    updateTotalPrice(0);
  }

  private void bindProducts() {
    addProductViews(products);
  }

  /**
   * Appends to the container without clearing it; callers that rebuild must remove the old views
   * first. count is the last index, so a divider follows every row except the last. For 3 products
   * there are rows 0, 1 and 2, with dividers after rows 0 and 1; a single product gets no divider.
   */
  protected void addProductViews(List<Product> products) {
    LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
    int count = products.size() - 1;
    int padding = getResources().getDimensionPixelSize(R.dimen.order_frame_padding_left);
    productViewCount = count + 1;

    for (int i = 0; i <= count; ++i) {
      StoreCartItemView cartItemView = (StoreCartItemView) layoutInflater.inflate(
          R.layout.store_cart_item, null);
      Product product = products.get(i);
      if (product.isPackage()) {
        hasVipProduct = true;
      }
      bindCartItem(cartItemView, product);
      productsContainer.addView(cartItemView);
      if (count > 0 && i != count) {
        // Inflating with the container as root attaches the divider, which is why it is then
        // fetched as the container's last child so its left margin can be set.
        layoutInflater.inflate(R.layout.layout_divider, productsContainer);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) productsContainer
            .getChildAt(productsContainer.getChildCount() - 1).getLayoutParams();
        layoutParams.leftMargin = padding;
      }
    }
  }

  public abstract void bindCartItem(StoreCartItemView cartItemView, Product product);

  /**
   * The footer starts with the coupon marked valid or not, using isCouponValid (the coupon
   * check).
   */
  private void initPaymentView() {
    paymentView = createPaymentView();

    productsContainer.addView(paymentView);
    // The fragment is the listener, so footer clicks reach onClick, where ll_coupon opens the
    // coupon page and layout_invoice opens the invoice page.
    paymentView.setCouponListener(this);
    paymentView.setCouponUsed(isCouponValid());
  }

  public abstract PayChannelView createPaymentView();

  protected void updateAddressVisibility() {
    // The return value of isAddressShown decides whether the address section shows. The base
    // version always returns true.
    boolean showAddress = isAddressShown();
    ViewUtils.setVisibility(addressLayout, showAddress ? View.VISIBLE : View.GONE);
  }

  /**
   * The "upacp" channel needs UnionPay installed; if it is missing, the install dialog is shown
   * and no order is made. Otherwise a package product plus a stored device id first shows
   * BindMeterDialog, whose reset submits the order. Any other case submits at once.
   */
  private void onPayClicked() {
    if ("upacp".equals(paymentView.getPayChannel()) && !CommonUtils.isUnionPayInstalled()) {
      DialogUtils.showDialogRes(getActivity(), R.string.synchronize,
          R.string.to_install_unionpay, R.string.install, R.string.cancel,
          new DialogUtils.DialogCallback() {

            @Override
            public void onPositive() {
              PingppUtil.installUnionPay(getActivity());
            }

            @Override
            public void onNegative() {

            }

          });
    } else {
      if (hasVipProduct && UserManager.getInstance().hasDeviceId()) {
        if (confirmDialog == null) {
          confirmDialog = new BindMeterDialog(getActivity());
          confirmDialog.setCallback(new ResetListener() {

            @Override
            public void onReset() {
              submitOrder();
            }
          });
        }
        confirmDialog.show();
      } else {
        submitOrder();
      }
    }
  }

  @Override
  public void onClick(View v) {
    FragmentActivity activity = getActivity();
    switch (v.getId()) {
      case R.id.tv_pay_now:
        onPayClicked();
        // The pay analytics event is logged after onPayClicked whichever branch it took, including
        // the install dialog.
        if (fromWhich == 1) {
          AnalyticsHelper.onEvent(getActivity(), "SplashAD_Order_Pay");
        } else if (fromWhich == 2) {
          AnalyticsHelper.onEvent(getActivity(), "Banner_Order_Pay");
        } else {
          String actionType =
              fromSource == OrderSource.FROM_RENEWAL ? "MembershipOrder_Pay"
                  : "ConfirmOrder_Pay";
          AnalyticsHelper.onEvent(activity, actionType);
        }
        break;
      case R.id.layout_invoice:
        openInvoicePage();
        AnalyticsHelper.onEvent(activity, "ConfirmOrder_Invoice");
        break;
      case R.id.ll_coupon:
        openCouponPage();
        break;
      case R.id.ll_ship:
        openShipPage();
        break;
      default:
        break;
    }
  }

  protected void openInvoicePage() {
    // Request code 10097 returns need_invoice, invoice_type_title and invoice to
    // updateAddressFromIntent.
    delegate.startFragmentForResult(10097, InvoiceEditFragment.newInstance(invoiceTitle,
        invoice, fromSource));
  }

  private void openCouponPage() {
    // Request code 4 returns the chosen coupon and a fresh pre-order result to
    // readCouponAndPreResult.
    delegate.startFragmentForResult(
        4,
        MyCouponTabFragment.newInstance(fromSource, deliveryMethod, products, needInvoice, coupon,
            true));
  }

  private void openShipPage() {
    // Request code 6 returns the chosen method to readDeliveryMethod.
    delegate.startFragmentForResult(6,
        SelectShipMethodFragment.newInstance(deliveryMethod, products));
  }

  /**
   * Does nothing when there is no order. The cancel call runs on the short task pool. orderData is
   * cleared, and the callback receives index 200, on the main handler, but only when a callback is
   * given.
   */
  private void deleteOrder(final ResultCallback<String> callback) {
    if (orderData == null) {
      return;
    }
    TaskExecutors.getShortPool().execute(new Runnable() {

      @Override
      public void run() {

        OrderUtils.cancelOrder(orderData);
        if (callback != null) {
          BaseInfoManager.getInstance().getHandler().post(new Runnable() {
            public void run() {
              orderData = null;
              callback.onResult(200, null, null);
            }
          });
        }
      }
    });
  }

  private void submitOrder() {
    // Only orders once the inherited address check passes, using the inherited current address.
    if (validateAddress()) {
      submitWithAddress(getCurrentAddress());
    }
  }

  private void submitWithAddress(Address selectedAddress) {
    requestOrder(selectedAddress, false);
  }

  protected boolean isAddressShown() {
    return true;
  }

  /**
   * Whether the coupon passes OrderUtils.isValidCoupon. The coupon
   * code and type fall back to "" when it fails.
   */
  protected boolean isCouponValid() {
    return OrderUtils.isValidCoupon(coupon);
  }

  protected String getCouponCode() {
    // The coupon id and its option id are sent with both the pre-order and the order requests
    // built by subclasses.
    return isCouponValid() ? coupon.getId() : "";
  }

  protected String getCouponType() {
    return isCouponValid() ? coupon.getCouponOption().getId() : "";
  }

  /**
   * The only caller passes false, so a loading dialog is always shown here. The reply goes to
   * handleOrderResult, which dismisses the dialog on the status-2 and error paths.
   */
  private void requestOrder(Address selectedAddress, boolean bmiUpdated) {
    FragmentActivity activity = getActivity();
    if ("express".equals(deliveryMethod)) {
      AnalyticsHelper.onEvent(activity, "Delivery_express");
    } else if ("f2fdb".equals(deliveryMethod)) {
      AnalyticsHelper.onEvent(activity, "Delivery_directly");
    }

    if (!bmiUpdated) {
      LoadingDialogUtils.showLoading(activity, R.string.loading);
    }
    ApiRequest request =
        buildOrderRequest(fromSource, selectedAddress, deliveryMethod, invoice, products,
            needInvoice);
    request.execute(OrderData.class, null, new ResultCallback<OrderData>() {
      @Override
      public void onResult(int index, OrderData value, Object tag) {
        handleOrderResult(index, value);
      }
    });
  }

  public abstract ApiRequest buildOrderRequest(OrderSource orderSource, Address selectAddress,
      String deliveryType, OrderData.OrderInvoice orderInvoice, List<Product> products, boolean needInvoice);

  /**
   * pendingResult is checked first, so an order detail that is owed wins over a success page.
   */
  @Override
  public void onResume() {
    super.onResume();
    if (pendingResult) {
      delegate.startFragment(OrderDetailFragment.newInstance(orderData, fromSource));
    } else if (orderCompleted) {
      showOrderResult();
    }
  }

  private void showOrderResult() {
    // Orders with membership go to the renewal success page; all others go to the pay success page
    // along with firstBuyVip, fromSource and renewalFrom.
    if (orderData.hasMembership()) {
      delegate.startFragment(RenewPaySuccessFragment.newInstance(orderData));
    } else {
      delegate.startFragment(PaySuccessFragment.newInstance(firstBuyVip, fromSource, renewalFrom,
          orderData));
    }
  }

  /**
   * On 200, the invoice title is saved only when an invoice was asked for. A status of 2 calls
   * checkLoginAndPay and then counts as paid at once. Any other status goes to openPayment, which
   * does not dismiss the loading dialog here. On failure, error 40043 gets its own message and
   * every other code goes to ErrorHelper.
   */
  private void handleOrderResult(int index, OrderData value) {
    // setResult(-1) reports Activity.RESULT_OK to the caller as soon as the order exists, before
    // payment.
    if (index == 200) {
      orderData = value;
      setResult(-1, (Intent) null);
      if (needInvoice) {
        SyncPrefs.storeInvoiceInfo.set(invoice.getTitle());
      }
      if (value.getStatus() == 2) {
        LoadingDialogUtils.dismissLoading();
        PingppUtil.checkLoginAndPay(
            getActivity(),
            value);
        onPaymentSuccess();
      } else {
        openPayment(value);
      }
    } else {
      LoadingDialogUtils.dismissLoading();
      int errorCode = ErrorHelper.getErrorCode(index, value);
      if (errorCode == 40043) {
        ToastUtils.show(R.string.error_40043);
      } else {
        ErrorHelper.showErrorCode(errorCode);
      }
    }
  }

  private void openPayment(OrderData value) {
    // The channel is read again at launch time. A charge launches payment under request code 5,
    // whose outcome comes back to onActivityResult; an error shows the expired dialog.
    PingppUtil.payOrder(value, paymentView.getPayChannel(),
        false, new PingppUtil.PayCallback() {

          @Override
          public void onSuccess(String charge) {
            PingppUtil.launchPayment(getActivity(),
                paymentView.getPayChannel(), charge, 5);
          }

          @Override
          public void onError(int errorCode) {
            OrderUtils.showExpiredDialog(getActivity(), errorCode, delegate);
          }
        });
  }

  /**
   * Navigates at once when the fragment is resumed; otherwise orderCompleted makes onResume do it.
   */
  private void onPaymentSuccess() {
    orderCompleted = true;
    if (firstBuyVip) {
      SyncPrefs.buyVipSuccess.set(true);
    }
    if (isResumed()) {
      showOrderResult();
    }
  }

  /**
   * need_invoice is always overwritten and becomes false when the extra is missing. The title and
   * invoice change only when their extras are present, so earlier values stay otherwise.
   */
  protected void updateAddressFromIntent(Intent data) {
    needInvoice = data.getBooleanExtra("need_invoice", false);
    if (data.hasExtra("invoice_type_title")) {
      invoiceTitle = data.getStringExtra("invoice_type_title");
    }
    if (data.hasExtra("invoice")) {
      invoice = (OrderData.OrderInvoice) data.getParcelableExtra("invoice");
    }

  }

  private void readCouponAndPreResult(Intent data) {
    // The coupon is replaced only when one is returned. The pre-order result is shown even so, and
    // showPreOrderResult ignores null.
    if (data.hasExtra("coupon")) {
      coupon = (Coupon) data.getParcelableExtra("coupon");
    }

    showPreOrderResult((PreOrderResult) data.getParcelableExtra("pre_result"));
  }

  private void readDeliveryMethod(Intent data) {
    deliveryMethod = data.getStringExtra("method");
  }

  /**
   * While the mask is flagged, a back press only cancels the lazy load and is consumed; the next
   * back press goes to the parent.
   */
  @Override
  public boolean onBackPressed() {
    if (maskVisible) {
      cancelLazyLoad();
      maskVisible = false;
      return true;
    }
    return super.onBackPressed();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Logger.info("StoreOrderConfirmBaseFragment", "onActivityResult requestCode: %d, resultCode: %d",
        requestCode, resultCode);
    // Only RESULT_OK is handled, so a canceled payment screen changes nothing here.
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        // A successful payment posts the renewal event for renewal orders, logs the finish event
        // and then calls onPaymentSuccess. Any other outcome deletes the order for a first VIP
        // purchase, or else opens the order detail now or, when not resumed, through pendingResult
        // in onResume.
        case 5:
          if (PingppUtil
              .handlePayResult(
                  getActivity(), data, orderData)) {
            boolean fromRenewal = fromSource == OrderSource.FROM_RENEWAL;
            if (fromRenewal) {
              EventBus.getInstance(getActivity()).post(new TypedMap("action_renewal_complete"));
            }
            if (fromWhich == 1) {
              AnalyticsHelper.onEvent(getActivity(), "SplashAD_Finish_Payment");
            } else if (fromWhich == 2) {
              AnalyticsHelper.onEvent(getActivity(), "Banner_Finish_Payment");
            } else {
              AnalyticsHelper.onEvent(getActivity(), fromRenewal ? "Finish_MembershipPayment"
                  : "Finish_Payment");
            }
            onPaymentSuccess();
          } else {
            if (firstBuyVip) {
              clearPendingOrder();
            } else {
              if (isResumed()) {
                delegate.startFragment(OrderDetailFragment.newInstance(orderData, fromSource));
              } else {
                pendingResult = true;
              }
            }
          }

          break;
        case 6:
          readDeliveryMethod(data);
          break;
        case 10097:
          // needInvoice, updated here, is one of the inputs that loadData passes to
          // buildPreOrderRequest.
          updateAddressFromIntent(data);
          showLoading();
          break;
        case 4:
          readCouponAndPreResult(data);
          break;
        default:
          break;
      }
    }
  }

  private void clearPendingOrder() {
    deleteOrder(new ResultCallback<String>() {

      @Override
      public void onResult(int index, String value, Object extra) {

      }
    });
  }

  @Override
  public boolean isLazyLoadEnabled() {
    return maskVisible;
  }

  @Override
  public int getLazyLoadLevel() {
    return 1;
  }

  @Override
  public void onGuideDismissed() {
    maskVisible = false;
  }

  /**
   * Cuts a rounded hole around the pay button in the mask. Subtracting screen height minus content
   * height turns screen coordinates into content coordinates, and the rect is padded by 4dp on
   * every side. For example, with screen 1920, content 1800, button y 1700, height 100 and 4dp
   * equal to 8px, the offset is 120, the top is 1572 and the bottom is 1688. The arrow's bottom
   * margin is 1800 - 1580 + 24 = 244.
   */
  @Override
  public void showGuide(LazyLoader lazyLoader, int dataSourceIndex) {
    LinearLayout maskLayout =
        (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.view_mask_arrow_down,
            null);
    maskLayout.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
    TextView hintTextView = (TextView) maskLayout.findViewById(R.id.tv_mask);

    ImageView arrowImageView = (ImageView) maskLayout.findViewById(R.id.iv_mask);
    hintTextView.setText(R.string.click_to_pay_for_free_strip);

    Path cutout = new Path();
    int[] locations = new int[2];
    payNowView.getLocationOnScreen(locations);
    int actionBarHeight = lazyLoader.getContentHeight();
    int navBarHeight =
        ContextUtils.getScreenHeight() - lazyLoader.getContentHeight();
    int paddingInline = ContextUtils.dpToPx(4);
    cutout.addRoundRect(
        new RectF(locations[0] - paddingInline, locations[1] - navBarHeight - paddingInline,
            locations[0] + payNowView.getWidth() + paddingInline, locations[1] - navBarHeight
                + payNowView.getHeight() + paddingInline), paddingInline, paddingInline,
        Path.Direction.CCW);

    LinearLayout.LayoutParams layoutParams =
        (LinearLayout.LayoutParams) arrowImageView.getLayoutParams();
    layoutParams.bottomMargin = actionBarHeight - (locations[1] - navBarHeight) + ContextUtils.dpToPx(12);
    layoutParams.rightMargin = ContextUtils.dpToPx(35);

    lazyLoader.showMask(maskLayout, cutout);
  }

  @Override
  public void onLoadStart() {
    LoadingDialogUtils.showLoading(getActivity(), R.string.loading);
  }

  public abstract ApiRequest buildPreOrderRequest(OrderSource orderSource, String deliveryType,
      List<Product> products, boolean needInvoice);

  @Override
  public IndexedValue<PreOrderResult> loadData() {
    loadUsableCoupons();
    ApiRequest request =
        buildPreOrderRequest(fromSource, deliveryMethod, products, needInvoice);
    return request.execute(PreOrderResult.class);
  }

  /**
   * Fetches up to 1000 unused coupons on page 1. It keeps only those that the coupon cache
   * resolves from their codes and that filterUsableCoupons accepts for these products, and stores
   * their count.
   */
  public void loadUsableCoupons() {

    ApiRequest request = ApiRequests.getCoupons("unused", 1000, 1);
    IndexedValue<PageData<Coupon>> response =
        (IndexedValue<PageData<Coupon>>) request.execute(new TypeToken<PageData<Coupon>>() {
        }.getType());

    boolean success = response.getIndex() == 200;
    if (success) {
      List<Coupon> coupons = response.getValue().getData();
      if (!CommonUtils.isEmpty(coupons)) {
        List<Coupon> usableCoupons =
            OrderUtils
                .filterUsableCoupons(
                    EntityCaches.getCouponCache().getAll(OrderUtils.getCouponCodes(coupons)),
                    products);
        int count = usableCoupons.size();
        usableCouponCount = count;
      }
    }
  }

  @Override
  public boolean onLoadComplete(IndexedValue<PreOrderResult> result) {
    LoadingDialogUtils.dismissLoading();
    if (result != null && result.getIndex() == 200) {
      PreOrderResult value = result.getValue();
      showPreOrderResult(value);
      return true;
    } else {
      ErrorHelper.showError(result.getIndex(), result.getValue());
      return false;
    }
  }

  /**
   * Sets the total, the invoice and the usable-coupon tip. When a coupon is set, its first rule
   * replaces the tip: for "price" a discount of 12.5 shows "-" plus the formatted 12.5, and for
   * "percent" it shows the rule's discount followed by 折. A zero discount clears the text in both
   * cases.
   */
  protected void showPreOrderResult(PreOrderResult result) {
    if (result != null) {
      updateTotalPrice(result.getTotal());
      paymentView.showInvoice(result);
      String tip =
          usableCouponCount > 0 ? getString(R.string.text_useable_coupon_tip, "" + usableCouponCount)
              : "";
      paymentView.setCouponError(tip);

      // 优惠券不为空,说明使用了优惠券
      double discount = result.getDiscount();
      if (coupon != null) {
        CouponRule couponRule = (CouponRule) coupon.getRules().get(0);
        // 满减
        if (couponRule.getUnit().equals("price")) {
          String fullCut = discount == 0 ? "" : "-" + CommonUtils.formatPrice(discount);
          paymentView.setCouponError(fullCut);
          // 打折
        } else if (couponRule.getUnit().equals("percent")) {
          String discountTip =
              discount == 0 ? "" : CommonUtils.formatPrice(couponRule.getDiscount()) + "折";
          paymentView.setCouponError(discountTip);
        }
      }
      int resultProductsLength = result.getProducts().size();
      Logger.d("StoreOrderConfirmBaseFragment", "mViewCount :%d , resultProductsLength :%d",
          productViewCount, resultProductsLength);

      if (hasProductCountChanged(result)) {
        // removeAllViews also drops the payment view, so it is added back after the new rows to
        // stay last.
        productsContainer.removeAllViews();
        addProductViews(result.getProducts());
        productsContainer.addView(paymentView);
      }
    }

  }

  private boolean hasProductCountChanged(PreOrderResult result) {
    boolean update = (result.getProducts().size() != productViewCount);
    Logger.d("StoreOrderConfirmBaseFragment", "update -- >" + update);
    return update;
  }

  /**
   * Negative totals show as 0. The first 3 characters are colored black, the first 4 are set to
   * 14dp, and everything from index 3 on is bold. The value 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
   */
  private void updateTotalPrice(double v) {
    totalPriceView.setText(getString(R.string.store_cart_total_price,
        CommonUtils.formatPrice(v > 0 ? v : 0)));
    if (totalPriceView.getText() == null) {
      return;
    }

    // 改变textView (￥xx.xx)不同部分字体颜色
    CharSequence text = totalPriceView.getText();
    SpannableStringBuilder builder = new SpannableStringBuilder(text);
    ForegroundColorSpan whiteSpan =
        new ForegroundColorSpan(getResources().getColor(R.color.black));
    builder.setSpan(whiteSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    totalPriceView.setText(builder);

    SpannableString spannableString = new SpannableString(totalPriceView.getText());

    int sizeInPx = ContextUtils.dpToPx(14);
    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(sizeInPx);
    spannableString.setSpan(sizeSpan, 0, 4, 33);
    StyleSpan boldSpan = new StyleSpan(android.graphics.Typeface.BOLD);
    spannableString.setSpan(boldSpan, 3, spannableString.length(), 33);
    totalPriceView.setText(spannableString);
  }

}
