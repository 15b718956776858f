/*
 * User account record mapped by Gson from snake_case keys and made Parcelable so it can be passed
 * between components. writeToParcel and the Parcel constructor must stay in step: eight strings,
 * then the int status, then the long creation time.
 */
package com.solrinia.heartsquare.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class YDUser extends ErrorResponse  implements  Parcelable{

    @SerializedName(value = "id")
    private String YdUser_id;
    @SerializedName(value = "role")
    private String role;//角色
    @SerializedName(value = "hs_user_id")
    private String HsUser_id;
    @SerializedName(value = "register_type")
    private String register_type;//用户注册类型
    @SerializedName(value = "full_name")
    private String full_name;
    @SerializedName(value = "mobile")
    private String mobile;
    @SerializedName(value = "avatar")
    private String avatar;
    @SerializedName(value = "status")
    private int status;
    @SerializedName(value = "created_at")
    private long created_at;
    @SerializedName(value = "country_code")
    private String countrycode;

    /**
     * Framework entry point for unparceling; createFromParcel and newArray forward to createUser
     * and newUserArray.
     */
    public static final Creator<YDUser> CREATOR = new Creator<YDUser>() {
        public YDUser[] newUserArray(int size) {
            return new YDUser[size];
        }

        public YDUser createUser(Parcel in) {
            return new YDUser(in);
        }

        @Override
        public YDUser createFromParcel(Parcel source) {
            return createUser(source);
        }

        @Override
        public YDUser[] newArray(int size) {
            return newUserArray(size);
        }
    };


    /**
     * The country code sits between full name and mobile here rather than in declaration order;
     * writeToParcel uses the same position, and the two must change together.
     */
    public YDUser(Parcel in) {
        this.YdUser_id = in.readString();
        this.role = in.readString();
        this.HsUser_id = in.readString();
        this.register_type = in.readString();
        this.full_name = in.readString();
        this.countrycode = in.readString();
        this.mobile = in.readString();
        this.avatar = in.readString();
        this.status = in.readInt();
        this.created_at = in.readLong();
    }

    @Override
    public int describeContents() {
        // Zero because nothing in the parcel is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.YdUser_id);
        dest.writeString(this.role);
        dest.writeString(this.HsUser_id);
        dest.writeString(this.register_type);
        dest.writeString(this.full_name);
        dest.writeString(this.countrycode);
        dest.writeString(this.mobile);
        dest.writeString(this.avatar);
        dest.writeInt(this.status);
        dest.writeLong(this.created_at);
    }
}
