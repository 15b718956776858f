/*
 * Common base for server entities, holding creation and update times, status and mobile number.
 * Status and mobile are also ORMLite columns. It extends ErrorResponse, so every subclass carries
 * error fields too.
 */
package com.solrinia.heartsquare.entity;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

public class BaseBean extends ErrorResponse {
    /**
     * Holds the user_id key name as a shared constant.
     */
    public static final String USER_ID = "user_id";
    /** 创建时间 */
    @SerializedName("created_at")
    protected long createdAt;
    /** 更新时间 */
    @SerializedName("updated_at")
    protected long updateAt;
    /** 状态 */
    @DatabaseField(columnName = "status")
    protected int status;
    /** 手机号 */
    @DatabaseField(columnName = "mobile")
    protected String mobile;

    public String getMobile() {
        return mobile;
    }

    public long getCreatedAt() {
        return createdAt;
    }
}
