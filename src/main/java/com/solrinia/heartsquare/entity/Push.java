/*
 * Holds a push item parsed by Gson, with a button title, a URL, a resource and a status string.
 * isActive checks that status against the "active" value.
 */
package com.solrinia.heartsquare.entity;

import com.google.gson.annotations.SerializedName;

public class Push {

    private String id;
    @SerializedName(value = "button_title")
    private String buttonTitle;
    private String url;
    private String resource;
    @SerializedName(value = "start_at")
    private long startAt;
    @SerializedName(value = "created_at")
    private String createdAt;
    private String status;

    private String STATUS_PENDING = "pending"; // 未开始
    private String STATUS_ACTIVE = "active"; // 已开始
    private String STATUS_EXPIRED = "expired"; // 已过期
    private String STATUS_DELETED = "deleted"; // 已作废

    public String getId() {
        return id;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public String getUrl() {
        return url;
    }

    public String getResource() {
        return resource;
    }

    /**
     * Compares status with "active"; status must be non-null, or the equals call throws
     * NullPointerException.
     */
    public boolean isActive() {
        return status.equals(STATUS_ACTIVE);
    }
}
