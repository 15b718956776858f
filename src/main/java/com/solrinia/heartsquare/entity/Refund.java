/*
 * Describes one refund from the server, with order id, item name, image id, price, status and
 * timestamps, plus the inherited error fields.
 */
package com.solrinia.heartsquare.entity;

import com.google.gson.annotations.SerializedName;

public class Refund extends ErrorResponse {
    private String id;
    @SerializedName("order_id")
    private String orderId;
    private String name;
    @SerializedName("image_id")
    private String imageId;
    private float price;

    private int status;

    @SerializedName("created_at")
    private long createdAt;

    @SerializedName("updated_at")
    private long updatedAt;

    public String getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Lets the client change the status after parsing, for example to reflect a local action.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public String getImageId() {
        return imageId;
    }

    public float getPrice() {
        return price;
    }
}
