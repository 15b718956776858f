package com.solrinia.heartsquare.entity;

public class TempDevice extends DeviceInfo {
    private String token;

    public TempDevice(String devId, String token) {
        setDevId(devId);
        setToken(token);
    }

    /**
     * Keeps the token in this class's own field.
     */
    public void setToken(String token) {
        this.token = token;
    }
}
