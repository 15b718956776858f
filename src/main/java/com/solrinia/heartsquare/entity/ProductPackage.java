/*
 * Bundles a product with a title, a duration and a coupon, and passes the group between components
 * as a Parcelable.
 */
package com.solrinia.heartsquare.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductPackage extends ErrorResponse implements Parcelable {

    private String title;
    private double duration;
    private Product product;
    private Coupon coupon;

    public ProductPackage() {
        super();
    }

    /**
     * The Product and Coupon class loaders let readParcelable find each nested CREATOR. The field
     * order must match writeToParcel: title, duration, product, coupon.
     */
    public ProductPackage(Parcel in) {
        title = in.readString();
        duration = in.readDouble();
        product = in.readParcelable(Product.class.getClassLoader());
        coupon = in.readParcelable(Coupon.class.getClassLoader());
    }

    public Product getProduct() {
        return product;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeDouble(this.duration);
        dest.writeParcelable(this.product, flags);
        dest.writeParcelable(this.coupon, flags);
    }

    public static final Creator<ProductPackage> CREATOR = new Creator<ProductPackage>() {
        @Override
        public ProductPackage createFromParcel(Parcel source) {
            return new ProductPackage(source);
        }

        @Override
        public ProductPackage[] newArray(int size) {
            return new ProductPackage[size];
        }
    };

}
