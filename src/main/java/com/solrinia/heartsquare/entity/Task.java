/*
 * Describes one task from the server with ids, template, type, status, timestamps and an auto
 * flag. It moves between Android components as a Parcelable. The STATUS_ constants give the status
 * strings and the TYPE_ constants the task type strings. writeToParcel and the Parcel constructor
 * must handle fields in the same order: five strings, then four longs, then one byte. Any mismatch
 * shifts every later read and corrupts the task.
 */
package com.solrinia.heartsquare.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Task extends ErrorResponse implements Parcelable{
    public static final String STATUS_NEW = "new";
    public static final String STATUS_DELAYED_PENDING = "delayed_pending";
    public static final String STATUS_DOING = "doing";
    public static final String STATUS_PENDING = "pending";
    public static final String STATUS_UPDATED = "updated";
    public static final String STATUS_CHANGED = "changed";
    public static final String STATUS_DELAYED = "delayed";
    public static final String STATUS_PREPARED = "prepared";
    public static final String STATUS_FINISHED = "finished";

    public static final String TYPE_FIRST = "first";
    public static final String TYPE_SECOND = "second";
    public static final String TYPE_OTHERS = "others";

    private String id;

    @SerializedName("user_id")
    private String userId;

    @SerializedName("task_template_id")
    private String taskTemplateId;


    @SerializedName("task_type")
    private String taskType;


    private String status;

    @SerializedName("created_at")
    private long createdAt;

    @SerializedName("updated_at")
    private long updatedAt;


    @SerializedName("started_at")
    private long startedAt;

    @SerializedName("ended_at")
    private long endedAt;

    private boolean auto;

    /**
     * Android uses this to rebuild tasks and task arrays from a Parcel. Both paths delegate to the
     * helper methods below.
     */
    public static final Parcelable.Creator<Task> CREATOR = new Parcelable.Creator<Task>() {

        @Override
        public Task createFromParcel(Parcel source) {
            return createTask(source);
        }

        @Override
        public Task[] newArray(int size) {
            return createTaskArray(size);
        }

        public Task createTask(Parcel parcel) {
            return new Task(parcel);
        }

        public Task[] createTaskArray(int size) {
            return new Task[size];
        }

    };

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    public Task(Parcel in) {
        this.id = in.readString();
        this.userId = in.readString();
        this.taskTemplateId = in.readString();
        this.taskType = in.readString();
        this.status = in.readString();
        this.createdAt = in.readLong();
        this.updatedAt = in.readLong();
        this.startedAt = in.readLong();
        this.endedAt = in.readLong();
        // auto travels as a byte, and only 1 is read as true.
        this.auto = in.readByte() == 1;
    }

    public String getId() {
        return this.id;
    }

    public String getTaskTemplateId() {
        return this.taskTemplateId;
    }

    public String getTaskType() {
        return taskType;
    }

    public String getStatus() {
        return status;
    }

    public long getStartedAt() {
        return startedAt;
    }

    public long getEndedAt() {
        return endedAt;
    }

    public boolean isAuto() {
        return auto;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.userId);
        dest.writeString(this.taskTemplateId);
        dest.writeString(this.taskType);
        dest.writeString(this.status);
        dest.writeLong(this.createdAt);
        dest.writeLong(this.updatedAt);
        dest.writeLong(this.startedAt);
        dest.writeLong(this.endedAt);
        dest.writeByte((byte)(this.auto ? 0x01 : 0x00));
    }
}
