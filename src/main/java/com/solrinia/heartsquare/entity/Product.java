/*
 * Models a purchasable product from JSON and passes it between components as a Parcelable. It
 * works out the allowed quantity range from four limit fields. It also turns the comma-separated
 * delivery string into two delivery flags.
 */
package com.solrinia.heartsquare.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Product extends ErrorResponse implements Parcelable {

    protected String id;
    protected String name;
    protected float price;
    @SerializedName(value = "original_price")
    protected float originalPrice;
    /**
     * quota, omin, omax and tmax are quantity limits, where -1 means that limit is not applied;
     * see getMinQuantity and getMaxQuantity.
     */
    protected int quota;
    protected int omin;
    protected int omax;
    protected int tmax;
    protected String url;
    @SerializedName(value = "image_id")
    protected String imageId;
    protected String description;
    protected String description2;

    @SerializedName(value = "is_offline")
    protected boolean isOffline;
    @SerializedName(value = "is_hidden")
    protected boolean isHidden;
    @SerializedName(value = "created_at")
    protected long createdAt;
    protected int quantity;
    protected String delivery;
    /**
     * These two flags are not parcelled and are not set from JSON. They stay false until
     * parseDeliveryModes runs, which also applies after rebuilding from a Parcel.
     */
    protected boolean isFaceDelivery;
    protected boolean isExpressDelivery;
    protected List<Attachment> attachments;
    @SerializedName(value = "membership_discount")
    protected int membershipDiscount;
    @SerializedName(value = "membership_favorable")
    protected boolean membershipFavorable;
    @SerializedName(value = "is_package")
    protected boolean isPackage;

    public String getDescription2() {
        return description2;
    }

    public Product() {
        isFaceDelivery = false;
        isExpressDelivery = false;
    }

    /**
     * The read order must match writeToParcel exactly. description2 and isPackage come last, after
     * membershipFavorable.
     */
    public Product(Parcel in) {
        isFaceDelivery = false;
        isExpressDelivery = false;
        id = in.readString();
        name = in.readString();
        price = in.readFloat();
        originalPrice = in.readFloat();
        quota = in.readInt();
        omin = in.readInt();
        omax = in.readInt();
        tmax = in.readInt();
        url = in.readString();
        imageId = in.readString();
        description = in.readString();
        // Booleans travel as ints, and only the value 1 reads back as true.
        isOffline = in.readInt() == 1;
        isHidden = in.readInt() == 1;
        createdAt = in.readLong();
        quantity = in.readInt();
        delivery = in.readString();
        // The Attachment class loader lets each list element be rebuilt through its own CREATOR.
        attachments = in.readArrayList(Attachment.class.getClassLoader());
        membershipDiscount = in.readInt();
        membershipFavorable = in.readInt() == 1;
        description2 = in.readString();
        isPackage = in.readInt() == 1;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public float getPrice() {
        return price;
    }

    public float getOriginalPrice() {
        return originalPrice;
    }

    public String getUrl() {
        return url;
    }

    public String getImageId() {
        return imageId;
    }

    @Deprecated
    public String getLegacyDescription() {
        return "";
    }

    public String getDescription() {
        return description;
    }

    public boolean isHidden() {
        return isHidden;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public boolean isMembershipFavorable() {
        return membershipFavorable;
    }

    public boolean isPackage() {
        return isPackage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeFloat(this.price);
        dest.writeFloat(this.originalPrice);
        dest.writeInt(this.quota);
        dest.writeInt(this.omin);
        dest.writeInt(this.omax);
        dest.writeInt(this.tmax);
        dest.writeString(this.url);
        dest.writeString(this.imageId);
        dest.writeString(this.description);
        dest.writeInt(this.isOffline ? 1 : 0);
        dest.writeInt(this.isHidden ? 1 : 0);
        dest.writeLong(this.createdAt);
        dest.writeInt(this.quantity);
        dest.writeString(this.delivery);
        dest.writeList(this.attachments);
        dest.writeInt(this.membershipDiscount);
        dest.writeInt(this.membershipFavorable ? 1 : 0);
        dest.writeString(this.description2);
        dest.writeInt(this.isPackage ? 1 : 0);
    }

    public static final Creator<Product> CREATOR = new Creator<Product>() {
        public Product createFromParcel(Parcel source) {
            return new Product(source);
        }

        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

    public int getMinQuantity() {
        // An omin of -1 falls back to 1; any other value, including 0, is returned as it is.
        return omin == -1 ? 1 : omin;
    }

    public int getMaxQuantity() {
        // Returns the smallest of quota, omax and tmax, skipping any that is -1, or 99 when all
        // three are -1. For example, quota -1, omax 5 and tmax 3 give 3, while quota 10 with the
        // other two at -1 gives 10.
        int result = quota;
        if (quota == -1) {
            result = omax == -1 ? (tmax == -1 ? 99 : tmax) : (tmax == -1 ? omax : Math.min(omax, tmax));
        } else {
            if (omax == -1) {
                result = tmax == -1 ? quota : Math.min(quota, tmax);
            } else {
                result = tmax == -1 ? Math.min(quota, omax) : Math.min(Math.min(quota, omax), tmax);
            }
        }
        return result;
    }

    public void parseDeliveryModes() {
        // A null or empty delivery string enables both delivery modes.
        if (TextUtils.isEmpty(delivery)) {
            isFaceDelivery = true;
            isExpressDelivery = true;
            return;
        }
        // The split is on literal commas with no trimming, so " express" would not match. The
        // flags are only ever set to true, so a second call never clears one.
        String[] deliveryArray = delivery.split("\\,");
        for (String item : deliveryArray) {
            if (TextUtils.equals(item, OrderData.DELIVERY_EXPRESS)) {
                isExpressDelivery = true;
            } else if (TextUtils.equals(item, OrderData.DELIVERY_F2FDB)) {
                isFaceDelivery = true;
            }
        }
    }

    public boolean isFaceDelivery() {
        return isFaceDelivery;
    }

    public boolean isExpressDelivery() {
        return isExpressDelivery;
    }
}
