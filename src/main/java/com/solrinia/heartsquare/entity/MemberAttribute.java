/*
 * Holds membership service data read from the JSON keys name, service_id and strip_pid. Only the
 * strip id has a getter.
 */
package com.solrinia.heartsquare.entity;

import com.google.gson.annotations.SerializedName;

public class MemberAttribute {

    @SerializedName("name")
    private String serviceName;

    @SerializedName("service_id")
    private String serviceId;

    @SerializedName("strip_pid")
    private String stripId;

    public String getStripId() {
        return stripId;
    }
}
