/*
 * One day-and-flags pair of a template; the fields are protected so the TaskItem subclass shares
 * them and their accessors.
 */
package com.solrinia.heartsquare.entity;

public class TaskTemplateItem {
    protected int day;
    protected int flags;

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }
}
