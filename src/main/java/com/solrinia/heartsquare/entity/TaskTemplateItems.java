/*
 * Wraps the Gson-read "items" list of template entries and builds from it a SparseIntArray mapping
 * each day to its flags; buildTaskTemplate must run before getTaskTemplate, which otherwise
 * returns null.
 */
package com.solrinia.heartsquare.entity;

import android.util.SparseIntArray;

import com.google.gson.annotations.SerializedName;
import com.solrinia.heartsquare.util.CommonUtils;

import java.util.List;

public class TaskTemplateItems {

    @SerializedName(value = "items")
    private List<TaskTemplateItem> taskTemplateItems;

    private SparseIntArray mTaskTemplate;

    public List<TaskTemplateItem> getTaskTemplateItems() {
        return taskTemplateItems;
    }

    /**
     * Replacing the list does not refresh the day map, so buildTaskTemplate has to be called again
     * afterwards.
     */
    public void setTaskTemplateItems(List<TaskTemplateItem> taskTemplateItems) {
        this.taskTemplateItems = taskTemplateItems;
    }

    public void buildTaskTemplate() {
        boolean isEmpty = CommonUtils.isEmpty(taskTemplateItems);
        int count = isEmpty ? 0 : taskTemplateItems.size();
        mTaskTemplate = new SparseIntArray(count);
        if (!isEmpty) {
            for (TaskTemplateItem item : taskTemplateItems) {
                // Duplicate days keep the flags of the last item in the list.
                mTaskTemplate.put(item.getDay(), item.getFlags());
            }
        }

    }

    public SparseIntArray getTaskTemplate() {
        return mTaskTemplate;
    }
}
