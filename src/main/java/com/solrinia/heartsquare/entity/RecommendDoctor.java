/*
 * Holds a recommended doctor's identity, location, hospital, department and mobile number, filled
 * by Gson from keys such as doctor_id and hospital_name.
 */
package com.solrinia.heartsquare.entity;

import com.google.gson.annotations.SerializedName;

public class RecommendDoctor {

    @SerializedName(value = "doctor_id")
    private String doctorId;
    private String name;
    private String province;
    private String city;
    @SerializedName(value = "hospital_id")
    private String hospitalId;
    @SerializedName(value = "hospital_name")
    private String hospitalName;
    private String deparment;
    private String mobile;

}
