/*
 * One selectable coupon option decoded from JSON: its id, icon, title, banner and the two texts
 * for choosing and cancelling. It is parceled as six strings in a fixed order shared by the
 * constructor and writeToParcel, so it can travel inside a Coupon.
 */
package com.solrinia.heartsquare.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CouponOption implements Parcelable {
    // id
    private String id;
    // 图标
    private String icon;
    // 标题
    private String title;
    // 背景图片
    private String banner;
    // 描述选择
    @SerializedName("txt_choose")
    private String txtChoose;
    // 描述取消选择
    @SerializedName("txt_cancel")
    private String txtCancel;

    /**
     * Reads six strings in writeToParcel order; swapping two lines would silently swap their
     * values, because every field is a string.
     */
    public CouponOption(Parcel source) {
        id = source.readString();
        icon = source.readString();
        title = source.readString();
        banner = source.readString();
        txtChoose = source.readString();
        txtCancel = source.readString();
    }

    public String getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(icon);
        dest.writeString(title);
        dest.writeString(banner);
        dest.writeString(txtChoose);
        dest.writeString(txtCancel);
    }

    /**
     * Coupon rebuilds its options list and chosen option through this CREATOR.
     */
    public static final Parcelable.Creator<CouponOption> CREATOR = new Parcelable.Creator<CouponOption>() {
        @Override
        public CouponOption createFromParcel(Parcel source) {
            return new CouponOption(source);
        }

        @Override
        public CouponOption[] newArray(int size) {
            return new CouponOption[size];
        }
    };

}
