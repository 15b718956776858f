/*
 * BaseBean subclass carrying a token and the user id read from the JSON key "user_id".
 */
package com.solrinia.heartsquare.entity;

import com.google.gson.annotations.SerializedName;

public class TokenInfo extends BaseBean {
    private String token;

    @SerializedName(value = "user_id")
    private String userId;

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
