/*
 * The footer of an order confirmation screen, showing the total price, the discount row, the
 * invoice, the remark, the delivery type, three payment-method check boxes and an optional coupon
 * row. initViews inflates the layout and looks up each child, which happens either in the
 * one-argument constructor or in onFinishInflate when the view comes from XML. Callers push values
 * into the footer through its setters. The three payment check boxes share one
 * PaymentOptionClickListener. The coupon row appears only when a feature check allows it, and
 * renewal orders hide the invoice and delivery rows.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrinia.core.utils.ViewUtils;
import com.solrinia.heartsquare.enums.OrderSource;
import com.solrinia.heartsquare.entity.OrderData;
import com.solrinia.heartsquare.entity.PreOrderResult;
import com.solrinia.heartsquare.listener.SelectionListener;
import com.solrinia.heartsquare.util.FeatureUtils;
import com.solrinia.heartsquare.util.CommonUtils;

public class OrderComfirmFootView extends FrameLayout {

    private TextView totalPriceText;
    private TextView discountText;
    private TextView amountText;
    private TextView invoiceText;

    private LinearLayout invoiceLayout;
    private LinearLayout discountLayout;
    private LinearLayout detailLayout;
    private LinearLayout deliveryLayout;

    private CheckedTextView alipayCheck;
    private CheckedTextView upacpCheck;
    private CheckedTextView wxCheck;

    private TextView remarkText;
    private TextView deliveryText;

    private View dividerView;
    private LinearLayout couponLayout;

    private Context context;

    /**
     * Package-private, so classes in the same package can reach it directly; setSelectionListener
     * sets it.
     */
    SelectionListener<String> selectionListener;
    private TextView titleView;

    public OrderComfirmFootView(Context context) {
        this(context, null);
        // The two-argument constructor does not inflate anything, so the one-argument path calls
        // initViews itself after delegating to it.
        initViews();
    }

    public OrderComfirmFootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views built from XML inflate their contents here, because the two-argument constructor
        // leaves the view empty.
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(2130903215, this);

        discountLayout = (LinearLayout) findViewById(2131427780);
        titleView = (TextView) findViewById(2131427678);
        totalPriceText = (TextView) findViewById(2131427679);
        invoiceText = (TextView) findViewById(2131427913);
        amountText = (TextView) findViewById(2131427785);

        detailLayout = (LinearLayout) findViewById(2131427867);
        discountText = (TextView) findViewById(2131427903);
        remarkText = (TextView) findViewById(2131427904);
        invoiceLayout = (LinearLayout) findViewById(2131427910);
        deliveryText = (TextView) findViewById(2131427912);
        alipayCheck = (CheckedTextView) findViewById(2131427494);
        upacpCheck = (CheckedTextView) findViewById(2131427496);
        wxCheck = (CheckedTextView) findViewById(2131427908);
        deliveryLayout = (LinearLayout) findViewById(2131427905);
        dividerView = findViewById(2131427909);
        couponLayout = (LinearLayout) findViewById(2131427906);

        // A single listener instance, built with a reference to this view, is shared by all three
        // payment options.
        OnClickListener listener = new PaymentOptionClickListener(this);
        alipayCheck.setOnClickListener(listener);
        upacpCheck.setOnClickListener(listener);
        wxCheck.setOnClickListener(listener);

        // The coupon row and divider are only ever made visible here; when the feature is off,
        // they keep whatever visibility the layout gives them.
        if (FeatureUtils.isCouponEnabled(context)) {
            ViewUtils.setVisibility(couponLayout, View.VISIBLE);
            ViewUtils.setVisibility(dividerView, View.VISIBLE);
        }
    }

    public void applyOrderType(OrderSource orderType) {
        // Any source other than FROM_RENEWAL leaves both rows as they are; this method never makes
        // them visible again.
        if (orderType == OrderSource.FROM_RENEWAL) {
            ViewUtils.setVisibility(invoiceLayout, View.GONE);
            ViewUtils.setVisibility(deliveryLayout, View.GONE);
        }
    }

    public void setInvoice(OrderData.OrderInvoice data, boolean ok) {
        if (ok) {
            // When ok is true, a template is filled with the organisation-or-personal label, the
            // title and the content, so data must not be null. When ok is false, data is not read.
            invoiceText.setText(context.getResources().getString(2131165555, data.isOrganization() ? context.getResources().getString(2131165848) : context.getResources().getString(2131165847), data.getTitle(), data.getContent()));
        } else {
            invoiceText.setText(context.getResources().getString(2131165545));
        }
    }

    public void setRemarkVisible(boolean hasRemark) {
        // Passing false clears the remark text rather than hiding the view.
        remarkText.setText(hasRemark ? context.getString(2131165832) : "");
    }

    public void updateDiscountVisibility(PreOrderResult orderResult) {
        // The discount row shows only when the saving is strictly more than 1. For example,
        // original 100 with amount 99 gives 1 and stays hidden, while amount 98 gives 2 and is
        // shown.
        boolean hasDiscount = orderResult.getOriginalAmount() - orderResult.getAmount() > 1;
        ViewUtils.setVisibility(discountLayout, hasDiscount ? View.VISIBLE : View.GONE);
    }

    public void setPaymentMethod(String method) {
        boolean checkAlipay = false;
        boolean checkUpcp = false;
        boolean checkWx = false;

        // At most one box ends up checked; a null or unknown method unchecks all three.
        if (TextUtils.equals(method, "alipay")) {
            checkAlipay = true;
        } else if (TextUtils.equals(method, "upacp")) {
            checkUpcp = true;
        } else if (TextUtils.equals(method, "wx")) {
            checkWx = true;
        }
        alipayCheck.setChecked(checkAlipay);
        upacpCheck.setChecked(checkUpcp);
        wxCheck.setChecked(checkWx);
    }

    public void setDeliveryType(String type) {
        // Any value other than "express", null included, shows the other delivery label.
        if (TextUtils.equals(type, "express")) {
            deliveryText.setText(2131165562);
        } else {
            deliveryText.setText(2131165561);
        }
    }

    public void setTotalPrice(double price) {
        totalPriceText.setText(CommonUtils.formatPrice(price));
    }

    /**
     * The discount row and the detail layout share one listener, so a tap on either triggers the
     * same action.
     */
    public void setDetailClickListener(OnClickListener listener) {
        discountLayout.setOnClickListener(listener);
        detailLayout.setOnClickListener(listener);
    }

    public void setSelectionListener(SelectionListener<String> selectionListener) {
        this.selectionListener = selectionListener;
    }

}
