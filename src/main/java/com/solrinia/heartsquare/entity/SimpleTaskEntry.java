/*
 * Holds one recorded value with its time and a status string. The private STATUS_ constants name
 * the high, low and normal strings.
 */
package com.solrinia.heartsquare.entity;

import com.google.gson.annotations.SerializedName;

public class SimpleTaskEntry {
    private static final String STATUS_HIGH = "high";

    private static final String STATUS_LOW = "low";

    private static final String STATUS_NORMAL = "normal";

    private int value;


    @SerializedName("recorded_at")
    private long recordedAt;

    private String status;

    public int getValue() {
        return value;
    }

    public long getRecordedAt() {
        return recordedAt;
    }
}
