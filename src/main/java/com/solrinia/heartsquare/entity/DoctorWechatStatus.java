/*
 * Holds a doctor's WeChat id, phone and integer status, with no accessors.
 */
package com.solrinia.heartsquare.entity;

public class DoctorWechatStatus {
    private String wechatId;
    private String phone;
    private int status;
    
}
