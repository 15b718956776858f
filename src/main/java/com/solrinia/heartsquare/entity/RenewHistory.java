/*
 * Holds one past renewal from JSON: kind, level, duration, amount, price, order and user ids, and
 * the separately named yd_ price and user fields. Only level, duration, amount, price and creation
 * time have getters.
 */
package com.solrinia.heartsquare.entity;

import com.google.gson.annotations.SerializedName;

public class RenewHistory {
    private String id;
    @SerializedName("user_id")
    private String userId;
    private String kind;
    private int level;
    private int duration;
    private int amount;
    private float price;
    @SerializedName("yd_price")
    private float ydPrice;
    @SerializedName("yd_user_id")
    private String ydUserId;
    @SerializedName("order_id")
    private String orderId;
    @SerializedName("created_at")
    private long createdAt;


    public int getLevel() {
        return level;
    }

    public int getDuration() {
        return duration;
    }

    public int getAmount() {
        return amount;
    }

    public float getPrice() {
        return this.price;
    }

    public long getCreatedAt() {
        return createdAt;
    }
}
