/*
 * Holds the task entries from JSON and builds an index of them, keyed first by day and then by
 * flag. buildDayIndex must run before getDayEntries, since the index stays null until then.
 */
package com.solrinia.heartsquare.entity;

import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;
import com.solrinia.heartsquare.util.CommonUtils;

import java.util.List;

public class TaskEntries {

    @SerializedName("entries")
    private List<TaskEntry> taskEntries;

    private SparseArray<SparseArray<TaskEntry>> mTaskDayEntries;

    public List<TaskEntry> getTaskEntries() {
        return taskEntries;
    }

    /**
     * Rebuilds the index from scratch on each call, and leaves it empty when there are no entries.
     * When entries share a day and flag, only the last one is kept. For example, two entries for
     * day 3 with flag 1 leave only the second.
     */
    public void buildDayIndex() {
        mTaskDayEntries = new SparseArray<>();
        if(!CommonUtils.isEmpty(taskEntries)) {
            for(TaskEntry entry : taskEntries) {
                int day = entry.getDay();
                if(mTaskDayEntries.indexOfKey(day) < 0) {
                    mTaskDayEntries.put(entry.getDay(), new SparseArray<TaskEntry>());
                }
                mTaskDayEntries.get(day).put(entry.getFlag(), entry);
            }
        }
    }

    /**
     * Returns null for a day that has no entries.
     */
    public SparseArray<TaskEntry> getDayEntries(int day) {
        return mTaskDayEntries.get(day);
    }
}
