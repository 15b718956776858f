/*
 * A single shopping-cart line: user and product ids, quantity, source, created and updated times,
 * a checked flag and an attached Product. Gson maps the snake_case JSON keys onto these fields
 * through @SerializedName. The class implements Parcelable with a read order that matches the
 * write order. isSystemSource tells whether the source equals "system".
 */
package com.solrinia.heartsquare.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class StoreCart implements Parcelable {

    public static final String SOURCE_SYSTEM = "system";
    public static final String SOURCE_SITE = "site";

    @SerializedName("user_id")
    private String userId;

    @SerializedName("product_id")
    private String productId;
    private int quantity;
    private String source;

    @SerializedName("created_at")
    private long createdAt;

    @SerializedName("updated_at")
    private long updatedAt;

    private boolean isChecked;

    private Product product;

    /**
     * Fields are read in the order writeToParcel writes them. Product is loaded with its own class
     * loader, and readParcelable returns null when a null product was written.
     */
    public StoreCart(Parcel in) {
        userId = in.readString();
        productId = in.readString();
        quantity = in.readInt();
        source = in.readString();
        createdAt = in.readLong();
        updatedAt = in.readLong();
        isChecked = in.readInt() == 1;
        product = (Product) in.readParcelable(Product.class.getClassLoader());
    }

    public StoreCart() {

    }

    public String getProductId() {
        return productId;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    /**
     * TextUtils.equals accepts null, so a null source gives false rather than throwing.
     */
    public boolean isSystemSource() {
        return TextUtils.equals(source, SOURCE_SYSTEM);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(productId);
        dest.writeInt(quantity);
        dest.writeString(source);
        dest.writeLong(createdAt);
        dest.writeLong(updatedAt);
        dest.writeInt(isChecked ? 1 : 0);
        // The flags are passed through so that nested Product writing follows the same write mode.
        dest.writeParcelable(product, flags);
    }

    public static final Parcelable.Creator<StoreCart> CREATOR = new Creator<StoreCart>() {

        @Override
        public StoreCart createFromParcel(Parcel source) {
            return new StoreCart(source);
        }

        @Override
        public StoreCart[] newArray(int size) {
            return new StoreCart[size];
        }
    };

}
