/*
 * Aggregates a task with its template, items, entries and stats as parsed from JSON, and validate
 * builds their derived structures afterwards.
 */
package com.solrinia.heartsquare.entity;

import com.google.gson.annotations.SerializedName;

public class FullTask {
    private Task task;
    @SerializedName("template")
    private FullTaskTemplate fullTaskTemplate;
    @SerializedName("items")
    private TaskItems taskItems;
    @SerializedName("entries")
    private TaskEntries taskEntries;
    @SerializedName("stats")
    private TaskStat taskStat;
    
    public Task getTask() {
        return task;
    }

    public FullTaskTemplate getFullTaskTemplate() {
        return fullTaskTemplate;
    }

    public TaskItems getTaskItems() {
        return taskItems;
    }

    public TaskEntries getTaskEntries() {
        return taskEntries;
    }

    public TaskStat getTaskStat() {
        return taskStat;
    }

    /**
     * Runs three build steps in order: template items, then task completion, then the day index.
     * It requires fullTaskTemplate with its items, taskItems and taskEntries to be present, since
     * each is dereferenced directly.
     */
    public void validate(){
        fullTaskTemplate.getTemplateItems().buildTaskTemplate();
        taskItems.buildTaskComplete();
        taskEntries.buildDayIndex();
    }
}
