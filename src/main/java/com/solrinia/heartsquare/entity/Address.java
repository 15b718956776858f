package com.solrinia.heartsquare.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * A delivery address of the store. Two addresses are equal when their ids are.
 */
public class Address extends ErrorResponse implements Parcelable {

    public static final Parcelable.Creator<Address> CREATOR = new Parcelable.Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel source) {
            return new Address(source);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };

    private String id;

    private int version;

    @SerializedName("full_name")
    private String name;

    private String mobile;

    private String province;

    private String city;

    @SerializedName("district")
    private String county;

    @SerializedName("address")
    private String detail;

    @SerializedName("postal_code")
    private String postcode;

    @SerializedName("is_default")
    private boolean isDefault;

    private String title;

    private String tag;

    private transient boolean addNew;

    private transient boolean selected;

    public Address() {
    }

    protected Address(Parcel in) {
        id = in.readString();
        version = in.readInt();
        name = in.readString();
        mobile = in.readString();
        province = in.readString();
        city = in.readString();
        county = in.readString();
        detail = in.readString();
        postcode = in.readString();
        isDefault = in.readInt() == 1;
        title = in.readString();
        tag = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(version);
        dest.writeString(name);
        dest.writeString(mobile);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(county);
        dest.writeString(detail);
        dest.writeString(postcode);
        dest.writeInt(isDefault ? 1 : 0);
        dest.writeString(title);
        dest.writeString(tag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Address && id != null && id.equals(((Address) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getVersion() {
        return version;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isAddNew() {
        return addNew;
    }

    public void setAddNew(boolean addNew) {
        this.addNew = addNew;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * No street address yet.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(detail);
    }

    /**
     * Province, city, county and street in one line, missing parts left out.
     */
    public String getFullAddress() {
        StringBuilder sb = new StringBuilder();
        for (String part : new String[] {province, city, county, detail}) {
            if (!TextUtils.isEmpty(part)) {
                sb.append(part);
            }
        }
        return sb.toString();
    }
}
