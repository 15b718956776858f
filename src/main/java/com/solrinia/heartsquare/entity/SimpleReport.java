/*
 * Base report summary from the server with id, rate, status and creation time, plus inherited
 * error fields. The STATUS_ constants hold the status strings, and date has a setter so the client
 * can fill it.
 */
package com.solrinia.heartsquare.entity;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class SimpleReport extends ErrorResponse {
    public static final String STATUS_FINISHED = "finished";
    public static final String STATUS_NEW = "new";

    protected String id;

    protected float rate;

    protected String status;

    @SerializedName("created_at")
    protected long createdAt;

    protected Date date;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getId() {
        return id;
    }

    public float getRate() {
        return rate;
    }

    public long getCreatedAt() {
        return createdAt;
    }
}
