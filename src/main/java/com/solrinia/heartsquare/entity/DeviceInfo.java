/*
 * Device record on top of BaseBean, adding the dev_id value with a getter and a setter.
 */
package com.solrinia.heartsquare.entity;

import com.google.gson.annotations.SerializedName;

public class DeviceInfo extends BaseBean {
    @SerializedName("dev_id")
    private String devId;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }
}
