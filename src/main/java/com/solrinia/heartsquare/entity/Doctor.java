/*
 * Doctor profile decoded from JSON and parceled between components. writeToParcel writes the
 * inherited status, createdAt and updateAt first, then the doctor's own strings, and the
 * constructor reads in the same order.
 */
package com.solrinia.heartsquare.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Doctor extends BaseBean implements Parcelable {
    private String id;
    @SerializedName("hospital_id")
    private String hospitalId;
    private String name;
    private String department;
    private String title;
    private String avatar;

    /**
     * mobile from BaseBean is not read, so it is null in an unparceled copy.
     */
    public Doctor(Parcel p) {
        status = p.readInt();
        createdAt = p.readLong();
        updateAt = p.readLong();
        id = p.readString();
        hospitalId = p.readString();
        name = p.readString();
        department = p.readString();
        title = p.readString();
        avatar = p.readString();
    }

    public static final Creator<Doctor> CREATOR = new Creator<Doctor>() {
        @Override
        public Doctor createFromParcel(Parcel source) {
            return new Doctor(source);
        }

        @Override
        public Doctor[] newArray(int size) {
            return new Doctor[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three inherited fields come first; the Parcel constructor depends on this order.
        dest.writeInt(status);
        dest.writeLong(createdAt);
        dest.writeLong(updateAt);
        dest.writeString(id);
        dest.writeString(hospitalId);
        dest.writeString(name);
        dest.writeString(department);
        dest.writeString(title);
        dest.writeString(avatar);
    }
}
