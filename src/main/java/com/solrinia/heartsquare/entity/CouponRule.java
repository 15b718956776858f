/*
 * Coupon rebate rule decoded from JSON. It holds the limit type, the product ids it applies to, a
 * unit and a discount. It is parceled in a fixed order so it can travel in a Coupon's rules list.
 */
package com.solrinia.heartsquare.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * @desc 优惠券返利规则
 */
public class CouponRule implements Parcelable {
    /**
     * 产品范围类型
     */
    // 排除类型
    public static final String EXCLUDE = "exclude";
    // 包含类型
    public static final String INCLUDE = "include";
    // 价格类型
    public static final String PRICE = "price";
    // 百分比类型
    public static final String PERCENT = "percent";


    // 类型
    @SerializedName("limit_type")
    private String limitType;
    // 产品ID
    @SerializedName("limit_pids")
    private List<String> limitPids;

    // 单位
    private String unit;
    // 优惠
    private float discount;

    public String getLimitType() {
        return limitType;
    }

    /**
     * The list may be null when the JSON omits limit_pids, so callers should check for null.
     */
    public List<String> getLimitPids() {
        return limitPids;
    }

    public String getUnit() {
        return unit;
    }

    public float getDiscount() {
        return discount;
    }

    /**
     * createStringArrayList pairs with writeStringList, and a null list written there reads back
     * as null.
     */
    public CouponRule(Parcel source) {
        limitType = source.readString();
        limitPids = source.createStringArrayList();
        unit = source.readString();
        discount = source.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order is limit type, id list, unit, discount; the Parcel constructor depends on this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(limitType);
        dest.writeStringList(limitPids);
        dest.writeString(unit);
        dest.writeFloat(discount);
    }

    public static final Parcelable.Creator<CouponRule> CREATOR = new Parcelable.Creator<CouponRule>() {
        @Override
        public CouponRule createFromParcel(Parcel source) {
            return new CouponRule(source);
        }

        @Override
        public CouponRule[] newArray(int size) {
            return new CouponRule[size];
        }
    };

}
