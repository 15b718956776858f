/*
 * A Report that also carries the full task, parsed from the JSON key task.
 */
package com.solrinia.heartsquare.entity;

import com.google.gson.annotations.SerializedName;

public class FullReport extends Report{
    @SerializedName("task")
    private FullTask fullTask;

    public FullTask getFullTask() {
        return fullTask;
    }
}
