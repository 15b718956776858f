/*
 * Holds a priced preview of an order: the products, subtotal, shipping, discount and total, all as
 * doubles. It can be passed between components as a Parcelable.
 */
package com.solrinia.heartsquare.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PreOrderResult extends ErrorResponse implements Parcelable {

    private List<Product> products;
    private double subtotal;
    private double shipping;
    private double discount;
    private double total;

    /**
     * Reads the product list and then the four amounts, in exactly the order writeToParcel writes
     * them. The Product class loader lets each list element come back through Product.CREATOR.
     */
    public PreOrderResult(Parcel in) {
        super();
        products = in.readArrayList(Product.class.getClassLoader());
        subtotal = in.readDouble();
        shipping = in.readDouble();
        discount = in.readDouble();
        total = in.readDouble();
    }

    public List<Product> getProducts() {
        return products;
    }

    public double getShipping() {
        return shipping;
    }

    public double getDiscount() {
        return discount;
    }

    public double getTotal() {
        return total;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(products);
        dest.writeDouble(subtotal);
        dest.writeDouble(shipping);
        dest.writeDouble(discount);
        dest.writeDouble(total);
    }

    public static final Creator<PreOrderResult> CREATOR = new Creator<PreOrderResult>() {
        @Override
        public PreOrderResult createFromParcel(Parcel source) {
            return new PreOrderResult(source);
        }

        @Override
        public PreOrderResult[] newArray(int size) {
            return new PreOrderResult[size];
        }
    };

}
