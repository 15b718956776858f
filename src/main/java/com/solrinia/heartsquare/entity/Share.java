/*
 * Holds share content: a coupon string and a nested ShareData with title, link and icon. Both
 * classes implement Parcelable so they can travel in Android intents and bundles. Each one's
 * writeToParcel writes its fields in a fixed order, and its Parcel constructor must read them back
 * in that same order. Adding a field therefore means changing both methods together, or every
 * later read is shifted.
 */
package com.solrinia.heartsquare.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Share implements Parcelable {

    private String coupon;

    private ShareData wechat;

    /**
     * Android uses this to rebuild Share objects and arrays from a Parcel. Both paths delegate to
     * the helper methods below.
     */
    public static final Parcelable.Creator<Share> CREATOR = new Parcelable.Creator<Share>() {
        @Override
        public Share createFromParcel(Parcel source) {
            return createShare(source);
        }

        @Override
        public Share[] newArray(int size) {
            return createShareArray(size);
        }

        public Share createShare(Parcel parcel) {
            return new Share(parcel);
        }

        public Share[] createShareArray(int size) {
            return new Share[size];
        }
    };

    public Share() {

    }

    public Share(Parcel in) {
        coupon = in.readString();
        // Passes ShareData's class loader so the nested object can be found. This read must come
        // after readString, because writeToParcel writes coupon first.
        wechat = in.readParcelable(ShareData.class.getClassLoader());
    }

    public String getCoupon() {
        return coupon;
    }

    public ShareData getWechat() {
        return wechat;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.coupon);
        // writeParcelable records the class with the data, so a null wechat is written as null and
        // read back as null.
        dest.writeParcelable(this.wechat, flags);
    }

    public static class ShareData implements Parcelable {

        private String title;

        private String link;

        private String icon;

        public static final Parcelable.Creator<ShareData> CREATOR = new Parcelable.Creator<ShareData>() {
            @Override
            public ShareData createFromParcel(Parcel source) {
                return createShareData(source);
            }

            @Override
            public ShareData[] newArray(int size) {
                return createShareDataArray(size);
            }

            public ShareData createShareData(Parcel parcel) {
                return new ShareData(parcel);
            }

            public ShareData[] createShareDataArray(int size) {
                return new ShareData[size];
            }
        };

        public ShareData() {

        }

        /**
         * Reads in the same order that writeToParcel writes: title, link, icon.
         */
        public ShareData(Parcel in) {
            title = in.readString();
            link = in.readString();
            icon = in.readString();
        }

        public String getTitle() {
            return title;
        }

        public String getLink() {
            return link;
        }

        public String getIcon() {
            return icon;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.title);
            dest.writeString(this.link);
            dest.writeString(this.icon);
        }
    }
}
