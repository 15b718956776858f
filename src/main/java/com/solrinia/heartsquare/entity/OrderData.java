/*
 * Models an order returned by the server. Gson fills its fields from JSON, renaming keys through
 * @SerializedName, and the Parcelable implementation lets the whole object be passed between
 * Android components. The nested OrderProduct, OrderAddress and OrderInvoice types hold the order
 * lines, the address with tracking data, and the invoice details. Each nested type has its own
 * Parcel round trip, which OrderData's writeToParcel and Parcel constructor call into. Getters
 * expose totals, counts and flags, and resolveStatus works out a new status code from an action
 * string without changing the stored status.
 */
package com.solrinia.heartsquare.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderData extends ErrorResponse implements Parcelable {

    /**
     * Order status codes, from 0 to 5, that resolveStatus can return.
     */
    public static final int STATE_CANCELED = 0;
    public static final int STATE_WAITING_PAYMENT = 1;
    public static final int STATE_PAYMENT_COMPLETE = 2;
    public static final int STATE_COMPLETE = 3;
    // 等待核验
    public static final int STATE_PAYMENT_VERIFYING = 4;
    // 已停用
    public static final int STATE_CLOSED = 5;

    /**
     * Delivery method strings; Product.parseDeliveryModes compares each comma-separated token of
     * its delivery value against these two.
     */
    public static final String DELIVERY_EXPRESS = "express";
    public static final String DELIVERY_F2FDB = "f2fdb";

    private String id;
    private float subtotal;
    /**
     * The JSON key is "shipping" while the field is named shpping; getShipping returns it.
     */
    @SerializedName(value = "shipping")
    private float shpping;
    private float tax;
    private float discount;
    private float total;
    /**
     * resolveStatus returns this value unchanged when the action string is not recognised.
     */
    private int status;
    @SerializedName(value = "sub_status")
    private int subStatus;
    @SerializedName(value = "created_at")
    private long createTime;
    @SerializedName(value = "updated_at")
    private long updateTime;
    @SerializedName(value = "products")
    private List<OrderProduct> orderProductList;
    @SerializedName(value = "detail")
    private OrderAddress orderAddress;
    @SerializedName(value = "invoice")
    private OrderInvoice orderInvoice;
    private String delivery;
    private String kind;
    @SerializedName(value = "membership_level")
    private int membershipLevel;

    public OrderData() {
        super();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing the order on one side
     * without the other shifts every later read onto the wrong field.
     */
    public OrderData(Parcel in) {
        super();
        this.id = in.readString();
        this.subtotal = in.readFloat();
        this.shpping = in.readFloat();
        this.tax = in.readFloat();
        this.discount = in.readFloat();
        this.total = in.readFloat();
        this.status = in.readInt();
        this.subStatus = in.readInt();
        this.createTime = in.readLong();
        this.updateTime = in.readLong();
        // Passing OrderProduct's class loader lets the list elements, which writeList wrote as
        // Parcelables, be rebuilt through OrderProduct.CREATOR.
        this.orderProductList = in.readArrayList(OrderProduct.class.getClassLoader());
        this.orderAddress = in.readParcelable(OrderAddress.class.getClassLoader());
        this.orderInvoice = in.readParcelable(OrderInvoice.class.getClassLoader());
        this.delivery = in.readString();
        this.kind = in.readString();
        this.membershipLevel = in.readInt();
    }

    public String getId() {
        return id;
    }

    public float getSubtotal() {
        return subtotal;
    }

    public float getShipping() {
        return shpping;
    }

    public float getDiscount() {
        return discount;
    }

    public float getTotal() {
        return total;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Only computes the code and does not store it. For example, "pay_valid" gives
     * STATE_PAYMENT_VERIFYING (4), "cancel" gives 0 and "finish" gives 3. A null or unknown action
     * returns the current status, because the equals calls are made on the literals and simply
     * return false.
     */
    public int resolveStatus(String action) {
        int result = status;
        if ("cancel".equals(action)) {
            result = STATE_CANCELED;
        } else if ("finish".equals(action)) {
            result = STATE_COMPLETE;
        } else if ("pay_valid".equals(action)) {
            result = STATE_PAYMENT_VERIFYING;
        }
        return result;
    }

    public int getSubStatus() {
        return subStatus;
    }

    public List<OrderProduct> getOrderProducts() {
        return orderProductList;
    }

    public OrderAddress getOrderAddress() {
        return orderAddress;
    }

    public void setOrderAddress(OrderAddress orderAddress) {
        this.orderAddress = orderAddress;
    }

    public OrderInvoice getOrderInvoice() {
        return orderInvoice;
    }

    /**
     * Counts order lines, not units; a line with quantity 3 counts once here.
     */
    public int getProductCount() {
        return orderProductList != null ? orderProductList.size() : 0;
    }

    /**
     * Adds up the quantities of all lines; for example, lines with quantities 2 and 3 give 5.
     * Every element must be non-null, while a null list gives 0.
     */
    public int getTotalQuantity() {
        int result = 0;
        if (orderProductList != null) {
            for (OrderProduct product : orderProductList) {
                result += product.getQuantity();
            }
        }
        return result;
    }

    /**
     * Two more integer codes, 0 and 1, kept separate from the order status codes above.
     */
    public static final class PayStatus {
        public static final int STATE_WAITING_DELIVERY = 0;
        public static final int STATE_WAITING_RECEIVE = 1;
    }

    /**
     * One line of an order, filled by Gson from product_id, original_price, image_id and
     * created_at, plus same-named keys. Nine fields go to and from a Parcel in a fixed order.
     */
    public static class OrderProduct implements Parcelable {

        /**
         * Per-line status codes run from 0 to 5, and STATE_CANCEL is 9.
         */
        public static final int STATE_NORMAL = 0;
        public static final int STATE_APPLY = 1;
        public static final int STATE_REJECT = 2;
        public static final int STATE_ACCEPT = 3;
        public static final int STATE_WAITING = 4;
        public static final int STATE_COMPLETE = 5;
        public static final int STATE_CANCEL = 9;

        private String id;
        @SerializedName(value = "product_id")
        private String productId;
        private int quantity;
        private String name;
        private float price;
        @SerializedName(value = "original_price")
        private float originPrice;
        @SerializedName(value = "image_id")
        private String imageId;
        private int status;
        @SerializedName(value = "created_at")
        private long createdAt;

        public String getId() {
            return id;
        }

        public int getQuantity() {
            return quantity;
        }

        public float getPrice() {
            return price;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getProductId() {
            return productId;
        }

        public String getName() {
            return name;
        }

        public String getImageId() {
            return imageId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int i) {
            dest.writeString(this.id);
            dest.writeString(this.productId);
            dest.writeInt(this.quantity);
            dest.writeString(this.name);
            dest.writeFloat(this.price);
            dest.writeFloat(this.originPrice);
            dest.writeString(this.imageId);
            dest.writeInt(this.status);
            dest.writeLong(this.createdAt);
        }

        /**
         * Parcel needs this CREATOR to rebuild OrderProduct elements when OrderData reads its
         * product list.
         */
        public static final Creator<OrderProduct> CREATOR = new Creator<OrderProduct>() {
            public OrderProduct createFromParcel(Parcel source) {
                return new OrderProduct(source);
            }

            public OrderProduct[] newArray(int size) {
                return new OrderProduct[size];
            }
        };

        public OrderProduct(Parcel in) {
            this.id = in.readString();
            this.productId = in.readString();
            this.quantity = in.readInt();
            this.name = in.readString();
            this.price = in.readFloat();
            this.originPrice = in.readFloat();
            this.imageId = in.readString();
            this.status = in.readInt();
            this.createdAt = in.readLong();
        }

        /**
         * Gson uses this no-argument constructor when it builds instances from JSON.
         */
        public OrderProduct() {
        }
    }

    /**
     * Adds a tracking number (ship_no) and a shipper to Address. Its Parcel layout is Address's
     * own fields followed by shipNo and then shipper.
     */
    public static class OrderAddress extends Address {

        /**
         * Because this subclass declares its own CREATOR, readParcelable rebuilds an OrderAddress
         * with the shipping fields rather than a plain Address.
         */
        public static final Creator<OrderAddress> CREATOR = new Creator<OrderAddress>() {
            public OrderAddress createFromParcel(Parcel source) {
                return new OrderAddress(source);
            }

            public OrderAddress[] newArray(int size) {
                return new OrderAddress[size];
            }
        };

        @SerializedName(value = "ship_no")
        private String shipNo;
        private String shipper;

        public OrderAddress() {
        }

        private OrderAddress(Parcel in) {
            // super(in) has to read first because Address's fields come before shipNo and shipper
            // in the parcel.
            super(in);
            shipNo = in.readString();
            shipper = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(shipNo);
            dest.writeString(shipper);
        }

        public String getShipNo() {
            return shipNo;
        }

        public String getShipper() {
            return shipper;
        }

        /**
         * True only when the inherited detail text is neither null nor empty.
         */
        public boolean hasAddress() {
            return !TextUtils.isEmpty(getDetail());
        }

        /**
         * TextUtils.isEmpty treats both null and "" as empty, so either one gives false.
         */
        public boolean hasShipNo() {
            return !TextUtils.isEmpty(shipNo);
        }

    }

    /**
     * Invoice details for an order. kind is normal or special, and the sp_-prefixed keys carry the
     * extra fields. Ten strings and a status int are parcelled in a fixed order.
     */
    public static class OrderInvoice implements Parcelable {

        public static final String KIND_NORMAL = "normal";
        public static final String KIND_SPECIAL = "special";

        private String title;
        private String content;
        private String memo;
        private String kind;
        @SerializedName(value = "sp_name")
        private String spName;
        @SerializedName(value = "sp_mobile")
        private String spMobile;
        @SerializedName(value = "sp_bank")
        private String spBank;
        @SerializedName(value = "sp_account")
        private String spAccount;
        @SerializedName(value = "sp_identity")
        private String spIdentity;
        @SerializedName(value = "sp_address")
        private String spAddress;
        private int status;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public String getKind() {
            return kind;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        public String getSpName() {
            return spName;
        }

        public void setSpName(String spName) {
            this.spName = spName;
        }

        public String getSpMobile() {
            return spMobile;
        }

        public void setSpMobile(String spMobile) {
            this.spMobile = spMobile;
        }

        public String getSpBank() {
            return spBank;
        }

        public void setSpBank(String spBank) {
            this.spBank = spBank;
        }

        public String getSpAccount() {
            return spAccount;
        }

        public void setSpAccount(String spAccount) {
            this.spAccount = spAccount;
        }

        public String getSpIdentity() {
            return spIdentity;
        }

        public void setSpIdentity(String spIdentity) {
            this.spIdentity = spIdentity;
        }

        public String getSpAddress() {
            return spAddress;
        }

        public void setSpAddress(String spAddress) {
            this.spAddress = spAddress;
        }

        /**
         * TextUtils.equals is null-safe, so a null kind returns false, and so does "normal".
         */
        public boolean isSpecial() {
            return TextUtils.equals(kind, KIND_SPECIAL);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.title);
            dest.writeString(this.content);
            dest.writeString(this.memo);
            dest.writeString(this.kind);
            dest.writeString(this.spName);
            dest.writeString(this.spMobile);
            dest.writeString(this.spBank);
            dest.writeString(this.spAccount);
            dest.writeString(this.spIdentity);
            dest.writeString(this.spAddress);
            dest.writeInt(this.status);
        }

        public static final Creator<OrderInvoice> CREATOR = new Creator<OrderInvoice>() {
            @Override
            public OrderInvoice createFromParcel(Parcel source) {
                return new OrderInvoice(source);
            }

            @Override
            public OrderInvoice[] newArray(int size) {
                return new OrderInvoice[size];
            }
        };

        public OrderInvoice() {
            super();
        }

        public OrderInvoice(Parcel in) {
            this.title = in.readString();
            this.content = in.readString();
            this.memo = in.readString();
            this.kind = in.readString();
            this.spName = in.readString();
            this.spMobile = in.readString();
            this.spBank = in.readString();
            this.spAccount = in.readString();
            this.spIdentity = in.readString();
            this.spAddress = in.readString();
            this.status = in.readInt();
        }
    }

    /**
     * Named values for the order's kind string: normal and renew.
     */
    public static final class OrderKind {

        public static final String KIND_NORMAL = "normal";
        public static final String KIND_RENEW = "renew";

    }

    public String getDelivery() {
        return delivery;
    }

    public String getKind() {
        return kind;
    }

    public int getMembershipLevel() {
        return membershipLevel;
    }

    /**
     * Both bounds are inclusive: levels 1 and 4 return true, while 0 and 5 return false.
     */
    public boolean hasMembership() {
        return membershipLevel >= 1 && membershipLevel <= 4;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeFloat(this.subtotal);
        dest.writeFloat(this.shpping);
        dest.writeFloat(this.tax);
        dest.writeFloat(this.discount);
        dest.writeFloat(this.total);
        dest.writeInt(this.status);
        dest.writeInt(this.subStatus);
        dest.writeLong(this.createTime);
        dest.writeLong(this.updateTime);
        dest.writeList(this.orderProductList);
        dest.writeParcelable(this.orderAddress, flags);
        dest.writeParcelable(this.orderInvoice, flags);
        dest.writeString(this.delivery);
        dest.writeString(this.kind);
        dest.writeInt(this.membershipLevel);
    }

    /**
     * Android uses this CREATOR to rebuild an OrderData from a Parcel or an Intent.
     */
    public static final Creator<OrderData> CREATOR = new Creator<OrderData>() {
        @Override
        public OrderData createFromParcel(Parcel source) {
            return new OrderData(source);
        }

        @Override
        public OrderData[] newArray(int size) {
            return new OrderData[size];
        }
    };
}
