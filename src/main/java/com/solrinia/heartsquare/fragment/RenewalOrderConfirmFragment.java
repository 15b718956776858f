/*
 * Confirms a membership renewal order through the shared order confirmation flow. It builds
 * product arguments for the renewal source with a quantity of 1, and keeps the membership level,
 * which picks the cart item icon. Its pre-order and order requests go to the renewal endpoints
 * with the coupon, delivery method, products and invoice flag. The footer payment view it creates
 * also shows the invoice and the shipping fee.
 */
package com.solrinia.heartsquare.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.solrinia.core.fragment.BaseFragment;
import com.solrinia.core.request.ApiRequest;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.entity.Address;
import com.solrinia.heartsquare.entity.OrderData;
import com.solrinia.heartsquare.entity.PreOrderResult;
import com.solrinia.heartsquare.entity.Product;
import com.solrinia.heartsquare.enums.OrderSource;
import com.solrinia.heartsquare.util.OrderUtils;
import com.solrinia.heartsquare.view.OrderConfirmFootView;
import com.solrinia.heartsquare.view.PayChannelView;
import com.solrinia.heartsquare.view.StoreCartItemView;

import java.util.List;

/**
 * 续费购买
 */
public class RenewalOrderConfirmFragment extends BaseOrderConfirmFragment {

    /**
     * The month count goes into the base product arguments together with a quantity of 1.
     */
    public static BaseFragment newInstance(int level, int months, Product product) {
        RenewalOrderConfirmFragment fragment = new RenewalOrderConfirmFragment();

        Bundle args = createProductArgs(OrderSource.FROM_RENEWAL, months, 1, product);
        args.putInt("level", level);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Membership level, starting at 1, used to index the product icon array.
     */
    private int level;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        level = getArguments().getInt("level");
    }

    @Override
    public void bindCartItem(StoreCartItemView itemView, Product product) {
        // Level 1 uses the first icon, level 2 the second, and so on.
        itemView.bindStoreProduct(OrderUtils.storeProductIcons[level - 1], product);
    }

    @Override
    public ApiRequest buildPreOrderRequest(OrderSource source,
                                           String deliverMethod, List<Product> productList, boolean hasInvoice) {
        // The order source argument is not used; every pre-order from this screen goes to the
        // renewal endpoint.
        return ApiRequests.postPreRenewal(getCouponCode(), getCouponType(), deliverMethod,
                productList, hasInvoice);
    }

    @Override
    public ApiRequest buildOrderRequest(OrderSource source, Address address,
                                        String deliverMethod, OrderData.OrderInvoice invoice, List<Product> products, boolean hasInvoice) {
        // Needs a non-null address, because its id is read directly.
        return ApiRequests.postRenewal(address.getId(), getCouponCode(), getCouponType(),
                deliverMethod, products, hasInvoice, invoice);
    }

    @Override
    protected void updateAddressFromIntent(Intent intent) {
        // The cast holds because createPaymentView returns an OrderConfirmFootView; the footer
        // then shows the invoice that the base class has just updated.
        super.updateAddressFromIntent(intent);
        ((OrderConfirmFootView) paymentView).setInvoice(invoice, needInvoice);
    }

    @Override
    protected void showPreOrderResult(PreOrderResult result) {
        super.showPreOrderResult(result);
        // The shipping fee is shown only when a pre-order result came back.
        if (result != null) {
            ((OrderConfirmFootView) paymentView).setShippingFee(result.getShipping());
        }
    }

    @Override
    protected String getPageName() {
        return "StoreRenewalOrderConfirmFragment";
    }

    @Override
    public PayChannelView createPaymentView() {
        // Its type is what the casts to OrderConfirmFootView in this class rely on.
        return new OrderConfirmFootView(getActivity());
    }
}
