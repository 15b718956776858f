/*
 * Holds one store banner with title, image and link, made Parcelable so it can pass between
 * Android components. writeToParcel writes the three strings in a fixed order, and the Parcel
 * constructor reads them back in that order. Adding a field means changing both methods together.
 */
package com.solrinia.heartsquare.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class StoreBanner implements Parcelable {

    private String title;

    private String image;

    private String link;

    /**
     * Lets Android rebuild single banners and banner arrays from a Parcel, delegating to the two
     * helper methods below.
     */
    public static final Parcelable.Creator<StoreBanner> CREATOR = new Parcelable.Creator<StoreBanner>() {

        @Override
        public StoreBanner createFromParcel(Parcel source) {
            return createStoreBanner(source);
        }

        @Override
        public StoreBanner[] newArray(int size) {
            return createStoreBannerArray(size);
        }

        public StoreBanner createStoreBanner(Parcel parcel) {
            return new StoreBanner(parcel);
        }

        public StoreBanner[] createStoreBannerArray(int size) {
            return new StoreBanner[size];
        }
    };

    public StoreBanner() {

    }

    /**
     * Order must match writeToParcel: title, image, link.
     */
    public StoreBanner(Parcel in) {
        title = in.readString();
        image = in.readString();
        link = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.image);
        dest.writeString(this.link);
    }
}
