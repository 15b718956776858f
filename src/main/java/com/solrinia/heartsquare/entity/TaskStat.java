/*
 * Gson-mapped statistics record that extends SimpleTaskStat with counts and rates for the normal,
 * low and high bands plus several averages, all exposed through plain getters; no setters or
 * constructor are declared here, so the values come from deserialization.
 */
package com.solrinia.heartsquare.entity;

import com.google.gson.annotations.SerializedName;

public class TaskStat extends SimpleTaskStat {
    /**
     * Each times/rate pair reads from its own snake_case key; rates are kept as received, with
     * nothing here checking them against the counts.
     */
    @SerializedName(value = "normal_times")
    private int normalTimes;
    @SerializedName(value = "normal_rate")
    private float normalRate;
    @SerializedName(value = "low_times")
    private int lowTimes;
    @SerializedName(value = "low_rate")
    private float lowRate;
    @SerializedName(value = "high_times")
    private int highTimes;
    @SerializedName(value = "high_rate")
    private float highRate;
    private float avg;
    @SerializedName(value = "before_breakfast_avg")
    private float beforeBreakfastAvg;
    @SerializedName(value = "before_avg")
    private float beforeAvg;
    @SerializedName(value = "after_avg")
    private float afterAvg;

    public int getNormalTimes() {
        return normalTimes;
    }

    public float getNormalRate() {
        return normalRate;
    }

    public int getLowTimes() {
        return lowTimes;
    }

    public float getLowRate() {
        return lowRate;
    }

    public int getHighTimes() {
        return highTimes;
    }

    public float getHighRate() {
        return highRate;
    }

    public float getAvg() {
        return avg;
    }

    public float getBeforeAvg() {
        return beforeAvg;
    }

    public float getAfterAvg() {
        return afterAvg;
    }

    public float getBeforeBreakfastAvg() {
        return beforeBreakfastAvg;
    }
}
