/*
 * Extends SimpleReport with fields read from JSON: the task and creator ids, a task comment, an
 * update time, and a rediagnosis flag with its own comment.
 */
package com.solrinia.heartsquare.entity;

import com.google.gson.annotations.SerializedName;

public class Report extends SimpleReport{

    @SerializedName("task_id")
    protected String taskId;

    @SerializedName("creator_id")
    protected String creatorId;

    @SerializedName("task_comment")
    protected String taskComment;

    @SerializedName("updated_at")
    protected long updatedAt;

    @SerializedName("rediagnosis_comment")
    protected String rediagnosisComment;

    protected boolean rediagnosis;

    public String getTaskComment() {
        return taskComment;
    }

    public String getRediagnosisComment() {
        return rediagnosisComment;
    }

    public boolean isRediagnosis() {
        return rediagnosis;
    }

}
