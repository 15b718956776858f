/*
 * A notification that Gson fills from JSON and ORMLite stores in the message table, keyed by id.
 */
package com.solrinia.heartsquare.entity;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "message")
public class Message {

    /**
     * id is the primary key, so storing a message whose id already exists refers to that same row.
     */
    @DatabaseField(columnName = "id", id = true)
    private String id;

    @DatabaseField
    private String title;

    @DatabaseField(columnName = "link_url")
    @SerializedName("url")
    private String linkUrl;

    @DatabaseField(columnName = "start_at")
    @SerializedName("start_at")
    private long startAt;

    @DatabaseField(columnName = "created_at")
    @SerializedName("created_at")
    private long createAt;

    /**
     * hasRead has no SerializedName, so Gson reads the JSON key hasRead. MessageList.reset sets it
     * back to false.
     */
    @DatabaseField(columnName = "has_read")
    private boolean hasRead;

    /**
     * Icon references for the unread and read states, from unread_resource and read_resource.
     */
    @DatabaseField(columnName = "unread_icon")
    @SerializedName("unread_resource")
    private String unreadIcon;

    @DatabaseField(columnName = "has_read_icon")
    @SerializedName("read_resource")
    private String hasReadIcon;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public long getStartAt() {
        return startAt;
    }

    public boolean isHasRead() {
        return hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    public String getUnreadIcon() {
        return unreadIcon;
    }

    public String getHasReadIcon() {
        return hasReadIcon;
    }
}
