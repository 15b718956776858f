/*
 * Extends PayChannelView with a shipping-fee text, and fills the inherited invoice text either
 * with the invoice's type, title and content or with a no-invoice message. Choosing a coupon
 * resets the shown shipping fee to zero.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.widget.TextView;

import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.entity.OrderData;
import com.solrinia.heartsquare.util.CommonUtils;

public class OrderConfirmFootView extends PayChannelView {

    private TextView shippingText;

    public OrderConfirmFootView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        super.initViews();
        shippingText = (TextView) findViewById(R.id.tv_shipping);
    }

    @Override
    public void onCouponSelected() {
        // Any coupon selection shows a zero fee, whatever fee was shown before.
        setShippingFee(0);
    }

    public void setInvoice(OrderData.OrderInvoice invoice, boolean invoiceSelected) {
        if (invoiceSelected) {
            // Special invoices use the invoice_dedicated label and others invoice_common. invoice
            // is read only when invoiceSelected is true.
            invoiceInfoText.setText(context.getResources().getString(R.string.store_invoive_content_detail,
                    invoice.isSpecial() ? context.getResources().getString(R.string.invoice_dedicated)
                            : context.getResources().getString(R.string.invoice_common), invoice.getTitle(), invoice.getContent()));
        } else {
            invoiceInfoText.setText(context.getResources().getString(R.string.store_order_no_invoice));
        }
    }

    public void setShippingFee(double shippingFee) {
        // The fee text comes from CommonUtils.formatPrice, so this view applies no formatting of
        // its own.
        shippingText.setText(CommonUtils.formatPrice(shippingFee));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.view_order_comfirm_footview;
    }
}
