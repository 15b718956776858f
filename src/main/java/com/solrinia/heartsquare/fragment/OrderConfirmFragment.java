/*
 * Concrete order-confirm page: each product is bound with bindProduct, OrderConfirmFootView is the
 * footer, and the pre-order and order requests are built by ApiRequests using the base coupon code
 * and type. The overrides run the base logic first and then push the invoice and shipping fee into
 * the footer.
 */
package com.solrinia.heartsquare.fragment;

import android.content.Intent;

import com.solrinia.core.request.ApiRequest;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.enums.OrderSource;
import com.solrinia.heartsquare.entity.Address;
import com.solrinia.heartsquare.entity.Coupon;
import com.solrinia.heartsquare.entity.OrderData;
import com.solrinia.heartsquare.entity.PreOrderResult;
import com.solrinia.heartsquare.entity.Product;
import com.solrinia.heartsquare.view.PayChannelView;
import com.solrinia.heartsquare.view.OrderConfirmFootView;
import com.solrinia.heartsquare.view.StoreCartItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 确定订单
 */
public class OrderConfirmFragment extends BaseOrderConfirmFragment {

  /**
   * Uses quantity 1 and sets firstBuyVip to true through createSingleProductArgs.
   */
  public static OrderConfirmFragment newSingleProductInstance(Product product, Coupon coupon) {
    OrderConfirmFragment fragment = new OrderConfirmFragment();
    fragment.setArguments(createSingleProductArgs(product, coupon));
    return fragment;
  }

  @Override
  protected String getPageName() {
    return "OrderConfirmFragment";
  }

  @Override
  protected void updateAddressFromIntent(Intent data) {
    super.updateAddressFromIntent(data);
    ((OrderConfirmFootView) paymentView).setInvoice(invoice, needInvoice);

  }

  @Override
  protected void showPreOrderResult(PreOrderResult result) {
    super.showPreOrderResult(result);
    // The shipping fee is set only for a non-null result, just as the base method ignores null.
    if (result != null) {
      ((OrderConfirmFootView) paymentView).setShippingFee(result.getShipping());
    }
  }

  /**
   * Like createProductArgs with FROM_NONE and renewalFrom 1, but it also carries fromWhich, which
   * selects the analytics event names.
   */
  public static OrderConfirmFragment newProductInstance(int quantity, Product product, int fromWhich) {
    OrderConfirmFragment fragment = new OrderConfirmFragment();
    ArrayList<Product> products = new ArrayList<>();
    product.setQuantity(quantity);
    products.add(product);
    fragment.setArguments(buildArgs(OrderSource.FROM_NONE, 1, products, null, false,
        false, fromWhich));
    return fragment;
  }

  public static OrderConfirmFragment newCartInstance(ArrayList<Product> products,
      boolean showCartMask, int fromWhich) {
    OrderConfirmFragment fragment = new OrderConfirmFragment();
    fragment.setArguments(createCartArgs(products, showCartMask, fromWhich));
    return fragment;
  }

  @Override
  public PayChannelView createPaymentView() {
    return new OrderConfirmFootView(getActivity());
  }

  @Override
  public ApiRequest buildPreOrderRequest(OrderSource orderSource, String deliveryType,
      List<Product> products, boolean needInvoice) {
    return ApiRequests.postPreOrder(orderSource, getCouponCode(), getCouponType(),
        deliveryType, products, needInvoice);
  }

  @Override
  public ApiRequest buildOrderRequest(OrderSource orderSource, Address selectAddress,
      String deliveryType, OrderData.OrderInvoice orderInvoice, List<Product> products, boolean needInvoice) {
    // Sends the address id; the coupon code and type are "" whenever isCouponValid fails.
    return ApiRequests
        .postOrder(orderSource, selectAddress.getId(), getCouponCode(), getCouponType(),
            deliveryType,
            products, needInvoice, orderInvoice);
  }

  @Override
  public void bindCartItem(StoreCartItemView cartItemView, Product product) {
    cartItemView.bindProduct(product);
  }

}
