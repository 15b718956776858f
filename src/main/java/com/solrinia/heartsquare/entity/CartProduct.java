/*
 * Cart item that extends Product with its product id, source, expiry and a local checked flag. It
 * adds these to Product's Parcel data. isUnavailable and isSystemSource give the item's state from
 * inherited and own fields.
 */
package com.solrinia.heartsquare.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class CartProduct extends Product implements Parcelable {
    @SerializedName("product_id")
    private String productId;
    private boolean isChecked;
    public static final String SOURCE_SITE = "site";
    public static final String SOURCE_SYSTEM = "system";
    private String source;
    @SerializedName("expire_at")
    private long expireAt;

    /**
     * super(p) must run first because writeToParcel writes the Product part before these fields.
     * The reads below then follow the same order.
     */
    public CartProduct(Parcel p) {
        super(p);
        productId = p.readString();
        source = p.readString();
        expireAt = p.readLong();
        // isChecked travels as an int: 1 means true, and any other value means false.
        isChecked = p.readInt() == 1;
    }

    public CartProduct() {
    }

    public String getProductId() {
        return productId;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public static final Creator<CartProduct> CREATOR = new Creator<CartProduct>() {
        @Override
        public CartProduct[] newArray(int size) {
            return new CartProduct[size];
        }

        @Override
        public CartProduct createFromParcel(Parcel source) {
            return new CartProduct(source);
        }
    };

    public long getExpireAt() {
        return expireAt;
    }

    /**
     * TextUtils.equals accepts a null source and returns false instead of throwing.
     */
    public boolean isSystemSource(){
        return TextUtils.equals(source, SOURCE_SYSTEM);
    }
    
    /**
     * Uses fields inherited from Product. An offline item, or one with quota 0 or below, counts as
     * unavailable; for example, quota -1 gives true even when the item is online.
     */
    public boolean isUnavailable() {
        return isOffline || quota <= 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Product data is written first, so the CartProduct Parcel constructor can hand the
        // same Parcel to super before reading its own fields.
        super.writeToParcel(dest, flags);
        dest.writeString(productId);
        dest.writeString(source);
        dest.writeLong(expireAt);
        dest.writeInt(isChecked ? 1 : 0);
    }
}
