/*
 * Service offered by a doctor, decoded from JSON and parceled with the inherited status and
 * timestamps first. After those come its id, doctor id, name, alias, description and price.
 */
package com.solrinia.heartsquare.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DoctorService extends BaseBean implements Parcelable {
    private String id;
    @SerializedName("doctor_id")
    private String doctorId;
    private String name;
    private String alias;
    private String description;
    private double price;

    /**
     * Reads an int, two longs, five strings and a double, mirroring writeToParcel; mobile from
     * BaseBean is not carried.
     */
    public DoctorService(Parcel p) {
        status = p.readInt();
        createdAt = p.readLong();
        updateAt = p.readLong();
        id = p.readString();
        doctorId = p.readString();
        name = p.readString();
        alias = p.readString();
        description = p.readString();
        price = p.readDouble();
    }

    public static final Creator<DoctorService> CREATOR = new Creator<DoctorService>() {
        @Override
        public DoctorService createFromParcel(Parcel source) {
            return new DoctorService(source);
        }

        @Override
        public DoctorService[] newArray(int size) {
            return new DoctorService[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeLong(createdAt);
        dest.writeLong(updateAt);
        dest.writeString(id);
        dest.writeString(doctorId);
        dest.writeString(name);
        dest.writeString(alias);
        dest.writeString(description);
        // price goes last as a double; adding a field before it would shift its read.
        dest.writeDouble(price);
    }
}
