/*
 * Holds task statistics from JSON: days, times and rate, plus test days, test times and unnormal
 * times under snake_case keys. Only the test counts, rate and unnormal times have getters.
 */
package com.solrinia.heartsquare.entity;

import com.google.gson.annotations.SerializedName;

public class SimpleTaskStat {
    protected int days;
    protected int times;
    protected float rate;
    @SerializedName("test_days")
    protected int testDays;
    @SerializedName("test_times")
    protected int testTimes;
    @SerializedName("unnormal_times")
    protected int unnormalTimes;




    public int getTestDays() {
        return testDays;
    }

    public int getTestTimes() {
        return testTimes;
    }

    public float getRate() {
        return rate;
    }

    public int getUnnormalTimes() {
        return unnormalTimes;
    }

}
