/*
 * Holds a user's red packet state from the server: batch number, status, timestamps and user id.
 * It also has the error fields inherited from ErrorResponse.
 */
package com.solrinia.heartsquare.entity;

import com.google.gson.annotations.SerializedName;

public class RedPacketInfo extends ErrorResponse {
    private boolean status;
    @SerializedName("batch_no")
    private int batchNo;
    @SerializedName("created_at")
    private long createdAt;
    @SerializedName("updated_at")
    private long updatedAt;
    @SerializedName("user_id")
    private String userId;

    public int getBatchNo() {
        return batchNo;
    }

    public boolean isStatus() {
        return status;
    }
}
