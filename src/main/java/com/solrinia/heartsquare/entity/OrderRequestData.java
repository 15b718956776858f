/*
 * Holds the address, coupon, delivery choice and invoice settings of an order request, and
 * compares them with a new set of values to tell whether anything changed. matches checks the
 * fields in a fixed order, stops at the first difference, and passes the invoice details to
 * isInvoiceChanged only when both sides want an invoice.
 */
package com.solrinia.heartsquare.entity;

import android.text.TextUtils;

public class OrderRequestData {
    private static final String TAG = "OrderRequestData";

    private Address address;
    private String couponId;
    private String delivery;
    private boolean needInvoice;
    private OrderData.OrderInvoice orderInvoice;

    public OrderRequestData(Address address, String couponId, String delivery, boolean needInvoice, OrderData.OrderInvoice orderInvoice) {
        this.address = address;
        this.couponId = couponId;
        this.delivery = delivery;
        this.needInvoice = needInvoice;
        this.orderInvoice = orderInvoice;
    }


    public Address getAddress() {
        return address;
    }

    public String getCouponId() {
        return couponId;
    }

    public String getDelivery() {
        return delivery;
    }

    public boolean isNeedInvoice() {
        return needInvoice;
    }

    public OrderData.OrderInvoice getOrderInvoice() {
        return orderInvoice;
    }

    // Returns true when the given values differ from the ones stored in this request.
    public boolean matches(Address address, String couponId, String delivery, boolean needInvoice, OrderData.OrderInvoice invoice) {
        // Both addresses must be non-null, since getId is read on each. A higher passed version
        // counts as a change even with the same id: stored 3 and passed 5 gives true, while passed
        // 2 or 3 falls through to the coupon check.
        if (!TextUtils.equals(getAddress().getId(), address.getId())) {
            return true;
        } else if (address.getVersion() > getAddress().getVersion()) {
            return true;
        } else if (!TextUtils.equals(getCouponId(), couponId)) {
            return true;
        } else if (!TextUtils.equals(getDelivery(), delivery)) {
            return true;
        } else if (needInvoice) {
            // Asking for an invoice now when the stored request had none is a change; when both
            // want one, the invoice details decide.
            if (!isNeedInvoice()) {
                return true;
            } else {
                return isInvoiceChanged(getOrderInvoice(), invoice);
            }
        } else {
            // With no invoice asked now, the result is true only if the stored request had one, so
            // any passed invoice object is ignored.
            return isNeedInvoice();
        }
    }

    private boolean isInvoiceChanged(OrderData.OrderInvoice invoice1, OrderData.OrderInvoice invoice2) {
        // One invoice missing while the other exists counts as a change; two missing ones count as
        // equal.
        if ((invoice1 == null && invoice2 != null) || (invoice1 != null && invoice2 == null)) {
            return true;
        } else if (invoice1 == null && invoice2 == null) {
            return false;
        } else {
            // TextUtils.equals treats two nulls as equal, so an unset field on both sides is no
            // change.
            if (!TextUtils.equals(invoice1.getKind(), invoice2.getKind())) {
                return true;
            } else if (!TextUtils.equals(invoice1.getTitle(), invoice2.getTitle())) {
                return true;
            } else if (!TextUtils.equals(invoice1.getContent(), invoice2.getContent())) {
                return true;
            } else if (!TextUtils.equals(invoice1.getMemo(), invoice2.getMemo())) {
                return true;
            } else if (TextUtils.equals(invoice1.getKind(), "special")) {
                // These six fields are compared only for the "special" kind; for other kinds,
                // differences here still give false.
                if (!TextUtils.equals(invoice1.getSpBank(), invoice2.getSpBank())) {
                    return true;
                } else if (!TextUtils.equals(invoice1.getSpName(), invoice2.getSpName())) {
                    return true;
                } else if (!TextUtils.equals(invoice1.getSpMobile(), invoice2.getSpMobile())) {
                    return true;
                } else if (!TextUtils.equals(invoice1.getSpAccount(), invoice2.getSpAccount())) {
                    return true;
                } else if (!TextUtils.equals(invoice1.getSpAddress(), invoice2.getSpAddress())) {
                    return true;
                } else if (!TextUtils.equals(invoice1.getSpIdentity(), invoice2.getSpIdentity())) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }
}
