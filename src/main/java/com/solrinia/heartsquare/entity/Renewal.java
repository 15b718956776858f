/*
 * Describes one renewal option from JSON, with title, level, product id, duration, icon and a
 * renew flag. The checked and status fields can also be changed after parsing through their
 * setters. canNotCheck and canCheck are the two int values named for status.
 */
package com.solrinia.heartsquare.entity;

import com.google.gson.annotations.SerializedName;

public class Renewal {
    public static final int canNotCheck = 0;

    public static final int canCheck = 1;

    private String title;
    @SerializedName("new_level")
    private int level;
    @SerializedName("product_id")
    private String productId;
    private int duration;
    private String icon;
    /**
     * Filled from the JSON key "renew" and read back through isCanRenew.
     */
    @SerializedName("renew")
    private boolean isCanRenew;

    private boolean checked;
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }


    public int getDuration() {
        return duration;
    }

    public String getProductId() {
        return productId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getLevel() {
        return level;
    }

    public boolean isCanRenew() {
        return isCanRenew;
    }
}
