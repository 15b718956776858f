/*
 * Holds one activation code record decoded from JSON through Gson's SerializedName keys, and
 * extends ErrorResponse so the same object can also carry an error reply; it has no getters or
 * setters.
 */
package com.solrinia.heartsquare.entity;

import com.google.gson.annotations.SerializedName;

public class ActivateCode extends ErrorResponse {
    // 状态
    public static final String ACTIVATED = "activated";
    public static final String UNACTIVATE = "unactivate";
    /** 已使用 */
    private static final int STATUS_USED = 1;
    /** 是否选中 */
    private boolean checked;

    private String id;
    private int status;
    private int duration;
    @SerializedName("consumer_id")
    private String consumerId;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("premium_name")
    private String premiumName;
    @SerializedName("order_id")
    private String orderId;
    @SerializedName("created_at")
    private String createdAt;

}
