/*
 * Gson-mapped record pairing a day number and an int flag with a nested SimpleTaskEntry read from
 * the JSON key "entry".
 */
package com.solrinia.heartsquare.entity;

import com.google.gson.annotations.SerializedName;

public class TaskEntry {
    private int day;
    private int flag;
    @SerializedName(value = "entry")
    private SimpleTaskEntry simpleTaskEntry;

    public int getDay() {
        return day;
    }

    public int getFlag() {
        return flag;
    }

    public SimpleTaskEntry getSimpleTaskEntry() {
        return simpleTaskEntry;
    }
}
