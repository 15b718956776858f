/*
 * A per-user forum count decoded from JSON; only nums is exposed.
 */
package com.solrinia.heartsquare.entity;

import com.google.gson.annotations.SerializedName;

public class BBSStat {
    @SerializedName("user_id")
    private String userId;
    private int nums;

    public int getNums() {
        return nums;
    }
}
