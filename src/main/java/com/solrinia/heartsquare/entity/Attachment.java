/*
 * File attachment metadata decoded from JSON and parceled as id, size, mime type, hash and
 * creation time. The Parcel constructor mirrors writeToParcel field for field.
 */
package com.solrinia.heartsquare.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Attachment implements Parcelable {
    private String id;
    /**
     * Size and creation time are longs; the hash is kept as the sha1_hash string the server sends.
     */
    @SerializedName("file_size")
    private long fileSize;
    private String mime;
    @SerializedName("sha1_hash")
    private String sha1Hash;
    @SerializedName("created_at")
    private long createdAt;

    public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }

        @Override
        public Attachment createFromParcel(Parcel source) {
            return new Attachment(source);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeLong(fileSize);
        dest.writeString(mime);
        dest.writeString(sha1Hash);
        dest.writeLong(createdAt);
    }

    /**
     * Reads in writeToParcel order: a string, a long, two strings, then a long.
     */
    public Attachment(Parcel source) {
        id = source.readString();
        fileSize = source.readLong();
        mime = source.readString();
        sha1Hash = source.readString();
        createdAt = source.readLong();
    }

    /**
     * Leaves every field at its default, for code that builds an attachment without a Parcel.
     */
    public Attachment(){

    }

    public String getId() {
        return id;
    }
}
