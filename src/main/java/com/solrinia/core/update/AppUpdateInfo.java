/*
 * Holds one update description from the server and carries it between components as a Parcelable.
 * The Parcel constructor reads the fields in exactly the order writeToParcel writes them, so any
 * new field must go in the same position in both. Whether an update is forced is not stored
 * directly: isForceUpdate works it out by comparing the installed version code with
 * forceMinVersion.
 */
package com.solrinia.core.update;

import android.os.Parcel;
import android.os.Parcelable;

import com.solrinia.core.util.PackageUtils;

public class AppUpdateInfo implements Parcelable {
    private String appkey;
    private String md5;
    private String updateDesc;
    private int versionCode;
    private int forceMinVersion;
    private long size;
    private String versionName;
    private String downloadUrl;

    public AppUpdateInfo() {
    }

    public AppUpdateInfo(Parcel source) {
        appkey = source.readString();
        md5 = source.readString();
        updateDesc = source.readString();
        versionCode = source.readInt();
        forceMinVersion = source.readInt();
        size = source.readLong();
        versionName = source.readString();
        downloadUrl = source.readString();
    }

    public String getAppkey() {
        return appkey;
    }

    public String getMd5() {
        return md5;
    }

    public String getUpdateDesc() {
        return updateDesc;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public long getSize() {
        return size;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isForceUpdate() {
        // A forceMinVersion of zero or less turns forcing off. For example, with forceMinVersion
        // 12, an installed version 12 is forced and version 13 is not.
        if(forceMinVersion > 0) {
            return PackageUtils.getVersionCode() <= forceMinVersion;
        }

        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appkey);
        dest.writeString(md5);
        dest.writeString(updateDesc);
        dest.writeInt(versionCode);
        dest.writeInt(forceMinVersion);
        dest.writeLong(size);
        dest.writeString(versionName);
        dest.writeString(downloadUrl);
    }

    /**
     * Parcel uses this to rebuild instances, through the Parcel constructor.
     */
    public static Parcelable.Creator<AppUpdateInfo> CREATOR = new Parcelable.Creator<AppUpdateInfo>() {

        @Override
        public AppUpdateInfo[] newArray(int size) {
            return new AppUpdateInfo[size];
        }

        @Override
        public AppUpdateInfo createFromParcel(Parcel source) {
            return new AppUpdateInfo(source);
        }
    };

}
