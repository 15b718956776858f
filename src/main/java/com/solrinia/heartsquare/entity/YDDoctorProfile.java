/*
 * Doctor profile read by Gson and passed between components as a Parcelable; writeToParcel writes
 * nine strings and the Parcel constructor reads them back in the same order. The selection flag is
 * the one field left out of the parcel, so it is false on any copy rebuilt from a Parcel. CREATOR
 * forwards to helper methods that call that constructor or allocate an array.
 */
package com.solrinia.heartsquare.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class YDDoctorProfile extends ErrorResponse  implements  Parcelable{

    @SerializedName(value = "user_id")
    private String userId;
    @SerializedName(value = "full_name")
    private String fullName;
    private String avatar;
    private String hospital;
    private String department;
    private String title;
    private String description;
    @SerializedName(value = "doctor_code")
    private String doctorCode;
    private String qrcode;
    /**
     * UI-side state that is neither written to the parcel nor restored from it.
     */
    private boolean checked;//用来标记选中

    public String getUserId() {
        return userId;
    }

    public String getFullName() {
        return fullName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getHospital() {
        return hospital;
    }

    public String getTitle() {
        return title;
    }

    public String getDoctorCode() {
        return doctorCode;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Looked up by the framework when unparceling; the overrides only forward to createProfile and
     * newProfileArray.
     */
    public static final Creator<YDDoctorProfile> CREATOR = new Creator<YDDoctorProfile>() {
        public YDDoctorProfile[] newProfileArray(int size) {
            return new YDDoctorProfile[size];
        }

        public YDDoctorProfile createProfile(Parcel in) {
            return new YDDoctorProfile(in);
        }

        @Override
        public YDDoctorProfile createFromParcel(Parcel source) {
            return createProfile(source);
        }

        @Override
        public YDDoctorProfile[] newArray(int size) {
            return newProfileArray(size);
        }
    };


    /**
     * Reads user id, name, avatar, hospital, department, title, description, doctor code and
     * qrcode in write order; checked keeps its default false.
     */
    public YDDoctorProfile(Parcel in) {
        this.userId = in.readString();
        this.fullName = in.readString();
        this.avatar = in.readString();
        this.hospital = in.readString();
        this.department = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.doctorCode = in.readString();
        this.qrcode = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.fullName);
        dest.writeString(this.avatar);
        dest.writeString(this.hospital);
        dest.writeString(this.department);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.doctorCode);
        dest.writeString(this.qrcode);
    }
}
