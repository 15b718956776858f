/*
 * Holds the Gson-read "items" list of task items and can index it into a day-to-flags
 * SparseIntArray; getTaskComplete returns null until buildTaskComplete has run.
 */
package com.solrinia.heartsquare.entity;

import android.util.SparseIntArray;

import com.google.gson.annotations.SerializedName;
import com.solrinia.heartsquare.util.CommonUtils;

import java.util.List;

public class TaskItems {

    @SerializedName(value = "items")
    private List<TaskItem> taskItems;

    private SparseIntArray mTaskComplete;

    public void buildTaskComplete() {
        boolean isEmpty = CommonUtils.isEmpty(taskItems);
        int count = isEmpty ? 0 : taskItems.size();
        mTaskComplete = new SparseIntArray(count);
        if (!isEmpty) {
            for (TaskItem item : taskItems) {
                // Keys are days, so a later item with the same day overwrites the flags of an
                // earlier one.
                mTaskComplete.put(item.getDay(), item.getFlags());
            }
        }
    }

    public SparseIntArray getTaskComplete() {
        return mTaskComplete;
    }
}
