package com.solrinia.heartsquare.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;

/**
 * A memo attached to a record: type 1 image, 2 voice, 3 text. The local row points at its record
 * through "rid"; the server knows it by its memo id (path) and file name.
 */
@DatabaseTable(tableName = "media")
public class Media implements Parcelable {

    public static final Parcelable.Creator<Media> CREATOR = new Parcelable.Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel source) {
            return new Media(source);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };

    @SerializedName("unused")
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;

    @DatabaseField(columnName = "rid", foreign = true)
    private transient Record record;

    @SerializedName("type")
    @DatabaseField(columnName = "type")
    private int type;

    /**
     * The server's memo id; empty while the memo is only local.
     */
    @SerializedName("id")
    @DatabaseField(columnName = "path")
    private String path;

    /**
     * The server's file of an image or voice memo, also the key that matches local and server
     * memos.
     */
    @SerializedName("filename")
    @DatabaseField(columnName = "filename")
    private String filename;

    /**
     * The text of a text memo, or the local file of an image or voice memo to upload.
     */
    @SerializedName("comment")
    @DatabaseField(columnName = "content")
    private String content;

    @DatabaseField(columnName = "local_path")
    private String localPath;

    /**
     * 1 once the server has this memo as it is stored here.
     */
    @DatabaseField(columnName = "sync_status")
    private int syncStatus;

    /**
     * Marked deleted here and waiting for the server delete.
     */
    @DatabaseField(columnName = "is_deleted")
    private boolean deleted;

    private transient boolean selected;

    private transient boolean playing;

    public Media() {
    }

    public Media(int type, String content) {
        this.type = type;
        this.content = content;
        if (type != 3) {
            this.localPath = content;
        }
    }

    private Media(Parcel in) {
        id = in.readInt();
        type = in.readInt();
        path = in.readString();
        filename = in.readString();
        content = in.readString();
        localPath = in.readString();
        syncStatus = in.readInt();
        deleted = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(type);
        dest.writeString(path);
        dest.writeString(filename);
        dest.writeString(content);
        dest.writeString(localPath);
        dest.writeInt(syncStatus);
        dest.writeInt(deleted ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public String getFilename() {
        return filename;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setRecord(Record record) {
        this.record = record;
    }

    public boolean isSynced() {
        return syncStatus == 1;
    }

    public void setSyncStatus(int syncStatus) {
        this.syncStatus = syncStatus;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * On the server: it has a memo id there.
     */
    public boolean isRemote() {
        return !TextUtils.isEmpty(path);
    }

    /**
     * Its file is on this device.
     */
    public boolean isDownloaded() {
        return !TextUtils.isEmpty(localPath) && new File(localPath).exists();
    }

    /**
     * A memo read from the server becomes a new local row, synced and not deleted.
     */
    public void prepareForSave() {
        id = 0;
        deleted = false;
    }

    /**
     * Takes the server's id and file name from the result of an upload.
     */
    public void updateFrom(Media media) {
        path = media.path;
        filename = media.filename;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
