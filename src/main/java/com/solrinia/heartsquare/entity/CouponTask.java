/*
 * Coupon rebate activity decoded from JSON: a time window, a discount, counts of agreed and done
 * tests, a status string and a user id. Read-only getters expose the values callers use.
 */
package com.solrinia.heartsquare.entity;

import com.google.gson.annotations.SerializedName;

/**
 * @desc 优惠券返利活动
 */
public class CouponTask {
    /**
     * 状态类型
     */
    // 待测试
    public static final String STATUS_PENDING = "pending";
    // 进行中
    public static final String STATUS_DOING = "doing";
    // 已结束
    public static final String STATUS_FINISHED = "finished";
    // 过期未测试结束
    public static final String STATUS_EXPIRED = "expired";

    // 同意测试结束时间
    @SerializedName("ended_at")
    private long endedAt;
    // 同意测试开始时间
    @SerializedName("started_at")
    private long startedAt;
    // 优惠券返利
    private float discount;

    // 同意测试次数
    private int times;
    // 测试次数
    @SerializedName("test_times")
    private int testTimes;
    // 状态
    private String status;
    // 用户ID
    @SerializedName("user_id")
    private String userId;

    public long getEndedAt() {
        return endedAt;
    }

    public float getDiscount() {
        return discount;
    }

    /**
     * times is the agreed test count and testTimes is the count done; callers compare these two.
     */
    public int getTimes() {
        return times;
    }

    public int getTestTimes() {
        return testTimes;
    }

    /**
     * Holds one of the STATUS_ strings as sent by the server.
     */
    public String getStatus() {
        return status;
    }

}
