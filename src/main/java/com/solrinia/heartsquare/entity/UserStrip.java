/*
 * Gson-mapped test-strip state extending ErrorResponse that derives the usable strip count and
 * tests the status string against five named values.
 */
package com.solrinia.heartsquare.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class UserStrip extends ErrorResponse {
    public static final String STATUS_NORMAL = "normal";
    public static final String STATUS_PENDING = "pending";
    public static final String STATUS_ORDER = "order";
    public static final String STATUS_SHIPPING = "shipping";
    public static final String STATUS_STOPPED = "stopped";
    @SerializedName(value = "order_id")
    private String orderId;
    @SerializedName(value = "strip_no")
    private int stripNo; // 试纸数量
    @SerializedName(value = "test_no") // 已用试纸数量
    private int testNo;
    private int cond; // 试纸状况 异常的试纸数量
    private long deadline;// 日期 结束使用
    private String status;

    public String getOrderId() {
        return orderId;
    }

    /**
     * Total minus used minus faulty strips, floored at zero: 50, 30 and 2 give 18, while 50, 45
     * and 8 give -3 and so return 0.
     */
    public int getAvailableStrips() {
        int rest = stripNo - testNo - cond;
        return rest <= 0 ? 0 : rest;
    }

    /**
     * TextUtils.equals accepts a null status, so with no status every is-method returns false
     * instead of throwing.
     */
    public boolean isNormal() {
        return TextUtils.equals(status, STATUS_NORMAL);
    }

    public boolean isPending() {
        return TextUtils.equals(status, STATUS_PENDING);
    }

    public boolean isOrder() {
        return TextUtils.equals(status, STATUS_ORDER);
    }

    public boolean isShipping() {
        return TextUtils.equals(status, STATUS_SHIPPING);
    }

    public boolean isStopped() {
        return TextUtils.equals(status, STATUS_STOPPED);
    }
}
