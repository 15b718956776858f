/*
 * Forum topic decoded from JSON and parceled between components. It carries the id, author, title,
 * content, reply count, flags and two timestamps. The Parcel constructor reads these in the same
 * order writeToParcel writes them.
 */
package com.solrinia.heartsquare.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BBSTopic extends ErrorResponse implements Parcelable {
    private int id;
    @SerializedName("user_id")
    private String userId;
    private String title;
    private String content;
    @SerializedName("reply_count")
    private int replyCount;
    private int flags;
    @SerializedName("created_at")
    private long createdAt;
    @SerializedName("reply_updated_at")
    private long replyUpdatedAt;

    /**
     * Leaves every field at its default, for building a topic without a Parcel.
     */
    public BBSTopic() {

    }

    /**
     * Order is int, three strings, two ints, two longs; any change must be mirrored in
     * writeToParcel.
     */
    public BBSTopic(Parcel p) {
        id = p.readInt();
        userId = p.readString();
        title = p.readString();
        content = p.readString();
        replyCount = p.readInt();
        flags = p.readInt();
        createdAt = p.readLong();
        replyUpdatedAt = p.readLong();
    }

    public int getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    /**
     * Android finds this field by name when it rebuilds topics from a Parcel.
     */
    public static Creator<BBSTopic> CREATOR = new Creator<BBSTopic>() {

        @Override
        public BBSTopic[] newArray(int size) {
            return new BBSTopic[size];
        }

        @Override
        public BBSTopic createFromParcel(Parcel source) {
            return new BBSTopic(source);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(userId);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeInt(replyCount);
        // this.flags is required because the parameter flags hides the field. Without this, the
        // Parcelable write flags would be stored in place of the topic's own flags.
        dest.writeInt(this.flags);
        dest.writeLong(createdAt);
        dest.writeLong(replyUpdatedAt);
    }
}
