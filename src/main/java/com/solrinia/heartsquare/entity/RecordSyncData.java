/*
 * Maps one page of synced records from JSON, along with a has_more flag and the page limit.
 */
package com.solrinia.heartsquare.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecordSyncData {
    @SerializedName("logs")
    private List<Record> recordList;
    @SerializedName("has_more")
    private boolean hasMore;
    @SerializedName("limit")
    private int size;
}
