/*
 * Appointment record decoded from JSON and parceled between components. Only this class's own
 * fields go into the Parcel, in one fixed order shared by the constructor and writeToParcel.
 */
package com.solrinia.heartsquare.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * @desc 预约
 */
public class Appointment extends BaseBean implements Parcelable {
    private String id;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("doctor_id")
    private String doctorId;
    @SerializedName("appoint_at")
    private long appointAt;
    @SerializedName("appointment_screenshot_id")
    private String appointmentScreenshotIds;
    private boolean satisfaction;
    private String assessment;
    private String memo;
    private double price;

    /**
     * Inherited BaseBean fields such as createdAt, status and mobile are not read here, so they
     * keep their defaults in an unparceled copy.
     */
    public Appointment(Parcel p) {
        id = p.readString();
        userId = p.readString();
        doctorId = p.readString();
        appointAt = p.readLong();
        appointmentScreenshotIds = p.readString();
        // satisfaction is stored inverted. True is written as 0 and false as 1, so a stored 0
        // reads back as true; both sides must change together.
        satisfaction = p.readInt() == 0;
        assessment = p.readString();
        memo = p.readString();
        price = p.readDouble();
    }

    public static final Creator<Appointment> CREATOR = new Creator<Appointment>() {
        @Override
        public Appointment createFromParcel(Parcel source) {
            return new Appointment(source);
        }

        @Override
        public Appointment[] newArray(int size) {
            return new Appointment[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(userId);
        dest.writeString(doctorId);
        dest.writeLong(appointAt);
        // Written in the same order the constructor reads; the screenshot ids travel as one
        // string.
        dest.writeString(appointmentScreenshotIds);
        dest.writeInt(satisfaction ? 0 : 1);
        dest.writeString(assessment);
        dest.writeString(memo);
        dest.writeDouble(price);
    }
}
