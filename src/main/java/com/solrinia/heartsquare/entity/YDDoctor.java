/*
 * Doctor and hospital record that Gson fills from snake_case keys and that can be passed between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor form a pair: the
 * constructor must read fields in exactly the order and types written, seven strings, then an int,
 * then a long. CREATOR gives the framework that constructor and an array factory through small
 * helper methods.
 */
package com.solrinia.heartsquare.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class YDDoctor extends ErrorResponse  implements  Parcelable{

    @SerializedName(value = "hospital_id")
    private String hospitalId;
    @SerializedName(value = "hospital_name")
    private String hospitalName;
    @SerializedName(value = "hospital_address")
    private String hospitalAddress;
    @SerializedName(value = "hospital_city")
    private String hospitalCity;
    @SerializedName(value = "doctor_id")
    private String doctorId;
    @SerializedName(value = "doctor_name")
    private String doctorName;
    @SerializedName(value = "doctor_avatar")
    private String doctorAvatar;
    @SerializedName(value = "group_total")
    private int groupTotal;
    /**
     * Read from "updated_at" and written to the parcel last, as a long.
     */
    @SerializedName(value = "updated_at")
    private long updateAt;

    public String getDoctorId() {
        return doctorId;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getHospitalAddress() {
        return hospitalAddress;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getDoctorAvatar() {
        return doctorAvatar;
    }

    /**
     * The framework looks up this static field by name to rebuild objects; both overrides just
     * forward to the helpers above them.
     */
    public static final Creator<YDDoctor> CREATOR = new Creator<YDDoctor>() {
        public YDDoctor[] newDoctorArray(int size) {
            return new YDDoctor[size];
        }

        public YDDoctor createDoctor(Parcel in) {
            return new YDDoctor(in);
        }

        @Override
        public YDDoctor createFromParcel(Parcel source) {
            return createDoctor(source);
        }

        @Override
        public YDDoctor[] newArray(int size) {
            return newDoctorArray(size);
        }
    };


    /**
     * A field added to writeToParcel must be read here at the same position, or every later value
     * shifts into the wrong field.
     */
    public YDDoctor(Parcel in) {
        this.hospitalId = in.readString();
        this.hospitalName = in.readString();
        this.hospitalAddress = in.readString();
        this.hospitalCity = in.readString();
        this.doctorId = in.readString();
        this.doctorName = in.readString();
        this.doctorAvatar = in.readString();
        this.groupTotal = in.readInt();
        this.updateAt = in.readLong();
    }

    @Override
    public int describeContents() {
        // Zero because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.hospitalId);
        dest.writeString(this.hospitalName);
        dest.writeString(this.hospitalAddress);
        dest.writeString(this.hospitalCity);
        dest.writeString(this.doctorId);
        dest.writeString(this.doctorName);
        dest.writeString(this.doctorAvatar);
        dest.writeInt(this.groupTotal);
        dest.writeLong(this.updateAt);
    }
}
