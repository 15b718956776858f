/*
 * Holds the mydoc_appointment_wait_msg string decoded from JSON, with no accessors.
 */
package com.solrinia.heartsquare.entity;

import com.google.gson.annotations.SerializedName;

public class DoctorSettings {
    @SerializedName("mydoc_appointment_wait_msg")
    private String myDocAppointmentWaitMsg;
}
