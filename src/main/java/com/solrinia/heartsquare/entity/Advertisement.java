/*
 * Ad data decoded from JSON and passed between Android components as a Parcelable. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them: id, link, resource,
 * start, end, status.
 */
package com.solrinia.heartsquare.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Advertisement implements Parcelable {
    private String id;
    private String link;
    private String resource;
    /**
     * Start and end times come from start_at and end_at as longs; the unit is whatever the server
     * sends.
     */
    @SerializedName("start_at")
    private long startTime;
    @SerializedName("end_at")
    private long endTime;
    private int status;

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getLink() {
        return link;
    }

    public String getResource() {
        return resource;
    }

    /**
     * Android finds CREATOR by name to rebuild instances; newArray only allocates the typed array.
     */
    public static final Creator<Advertisement> CREATOR = new Creator<Advertisement>() {
        @Override
        public Advertisement[] newArray(int size) {
            return new Advertisement[size];
        }

        @Override
        public Advertisement createFromParcel(Parcel source) {
            return new Advertisement(source);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reading out of order, or adding a field here without adding it to writeToParcel at the same
     * place, shifts every later read and corrupts the object.
     */
    protected Advertisement(Parcel parcel) {
        id = parcel.readString();
        link = parcel.readString();
        resource = parcel.readString();
        startTime = parcel.readLong();
        endTime = parcel.readLong();
        status = parcel.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(link);
        dest.writeString(resource);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeInt(status);
    }
}
