/*
 * Gson-mapped task template header with an id, created and updated timestamps, a status string and
 * a day count; the constants spell the status values "used", "deserted" and "unused".
 */
package com.solrinia.heartsquare.entity;

import com.google.gson.annotations.SerializedName;

public class TaskTemplate {

    private static final String STATUS_USED = "used";
    private static final String STATUS_DESERTED = "deserted";
    private static final String STATUS_UNUSED = "unused";

    private String id; // template id

    @SerializedName(value = "created_at")
    private long createdAt;

    @SerializedName(value = "updated_at")
    private long updatedAt;
    private String status;
    private int days;
}
