/*
 * Request body set only through its constructor, carrying a token, a country code serialized as
 * "country_code" and a mobile number.
 */
package com.solrinia.heartsquare.entity;

import com.google.gson.annotations.SerializedName;

public class TempSMS {
    private String token;
    @SerializedName(value = "country_code")
    private String countryCode;
    private String mobile;

    public TempSMS(String token, String countryCode, String mobile) {
        this.token = token;
        this.countryCode = countryCode;
        this.mobile = mobile;
    }
}
