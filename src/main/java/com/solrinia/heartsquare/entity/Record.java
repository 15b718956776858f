/*
 * Stores one blood glucose reading as an ORMLite row in the record table and as a Gson-mapped
 * server object, keeping the local generated key apart from the server id. A record is built from
 * a device MeasureRecord, from a date with reading and tag, or by the database or Gson. The
 * hashtag field sorts readings into before-meal, after-meal and non-meal groups that the query
 * methods test. syncStatus holds bit flags that the mark methods set and needsSync reads to decide
 * whether the record must be uploaded. The display helpers turn the reading into text and a unit
 * label.
 */
package com.solrinia.heartsquare.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.ble.BleUtils;
import com.solrinia.heartsquare.device.response.MeasureRecord;
import com.solrinia.heartsquare.util.CommonUtils;
import com.solrinia.heartsquare.util.GlucoseUtils;

import java.util.Calendar;
import java.util.Date;

@DatabaseTable(tableName = "record")
public class Record implements Parcelable{

    /**
     * User meal tags stored in hashtag. The is...Meal methods group them. The device constructor
     * only picks DEFAULT or one of the breakfast, lunch and dinner values.
     */
    public static final int HASHTAG_DEFAULT = 0;
    public static final int HASHTAG_TAKE_MEDICINE = 1;
    public static final int HASHTAG_BEFORE_MEAL = 2;
    public static final int HASHTAG_AFTER_MEAL = 3;
    public static final int HASHTAG_BEFORE_BREAKFAST = 4;
    public static final int HASHTAG_BEFORE_LUNCH = 5;
    public static final int HASHTAG_BEFORE_DINNER = 6;
    public static final int HASHTAG_AFTER_BREAKFAST = 7;
    public static final int HASHTAG_AFTER_LUNCH = 8;
    public static final int HASHTAG_AFTER_DINNER = 9;
    public static final int HASHTAG_SLEEPING = 10;
    public static final int HASHTAG_NIGHT = 11;
    public static final int HASHTAG_RANDOM = 12;
    public static final int HASHTAG_FASTING = 13;

    public static Parcelable.Creator<Record> CREATOR = new Parcelable.Creator<Record>() {
        @Override
        public Record createFromParcel(Parcel source) {
            return createRecord(source);
        }

        @Override
        public Record[] newArray(int size) {
           return createRecordArray(size);
        }

        public Record createRecord(Parcel parcel) {
            return new Record(parcel);
        }

        public Record[] createRecordArray(int size) {
            return new Record[size];
        }
    };

    @SerializedName("unused")
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;

    @SerializedName("id")
    @DatabaseField(columnName = "server_id")
    private String serverId;

    /**
     * Holds the same instant as measureAt. Every constructor that takes a time sets both.
     */
    @DatabaseField(columnName = "created_at", dataType = DataType.DATE)
    private Date measureDate;

    @SerializedName("record_at")
    @DatabaseField(columnName = "measure_at")
    private long measureAt;

    /**
     * Read from server JSON only. It has no DatabaseField, so it is not stored in the table.
     */
    @SerializedName("updated_at")
    private long updateAt;

    @SerializedName("value")
    @DatabaseField(columnName = "reading")
    private int reading;

    @SerializedName("dev_meal_flag")
    @DatabaseField(columnName = "marker")
    private int marker;

    @SerializedName("user_meal_flag")
    @DatabaseField(columnName = "hash_tag")
    private int hashtag;

    @SerializedName("is_high")
    @DatabaseField(columnName = "is_high")
    private boolean isHigh;

    /**
     * Kept as 1 or 0 rather than a boolean, and isCsTest treats only 1 as true.
     */
    @SerializedName("cs")
    @DatabaseField(columnName = "is_cs_data")
    private int csTest;

    @SerializedName("strip_type")
    @DatabaseField(columnName = "strip_type")
    private int stripType;

    /**
     * Comes from JSON only and is not persisted, like updateAt.
     */
    @SerializedName("has_memo")
    private boolean hasMedia;

    /**
     * Bit flags at the positions declared below. Bit 0 is set once the record has synced, bit 1
     * while property edits are unsent, and bit 2 while attached media changed.
     */
    @DatabaseField(columnName = "sync_status")
    @Expose(serialize = false, deserialize = false)
    private int syncStatus;

    @SerializedName("seq")
    @DatabaseField(columnName = "sequence")
    private int sequence;

    /**
     * Media rows linked to this record, filled by ORMLite. None of the constructors here set it.
     */
    @ForeignCollectionField(columnName = "media_id")
    private ForeignCollection<Media> media;

    private static final int SYNC_STATUS_POSITION_MODIFY_HAS_SYNCED = 0;
    public static final int SYNC_STATUS_POSITION_MODIFY_PROPERTIES = 1;
    public static final int SYNC_STATUS_POSITION_MODIFY_MEIDA = 2;

    public Record() {

    }

    /**
     * Builds a record from a device reading. Its date fields are read in the zone from
     * BleUtils.getBeijingTimeZone, with seconds set to 0.
     */
    public Record(MeasureRecord measureRecord) {
        Calendar cal = Calendar.getInstance(BleUtils.getBeijingTimeZone());
        cal.set(measureRecord.getYear(), measureRecord.getMonth(), measureRecord.getDay(), measureRecord.getHour(), measureRecord.getMinute(), 0);
        // Calendar.getInstance starts from the current time, so leftover milliseconds must be
        // cleared. Otherwise two readings taken in the same minute would get different measureAt
        // values.
        cal.clear(Calendar.MILLISECOND);

        this.measureDate = cal.getTime();
        this.measureAt = cal.getTimeInMillis();

        this.reading = measureRecord.getBloodGlucose();
        this.marker = measureRecord.getMarkerType();
        int hour = measureRecord.getHour();

        // Device marker 3 maps to a before-meal tag and 4 to an after-meal tag, chosen by hour
        if (marker == 3) {
            // Hours 5 to 10 map to breakfast, 11 to 15 to lunch, and 16 or later or before 2 to
            // dinner. Hours 2 to 4 fall to default. For example, marker 3 at hour 7 gives
            // HASHTAG_BEFORE_BREAKFAST, and marker 4 at hour 3 gives HASHTAG_DEFAULT.
            if (hour >= 5 && hour < 11) {
                this.hashtag = HASHTAG_BEFORE_BREAKFAST;
            } else if (hour >= 11 && hour < 16) {
                this.hashtag = HASHTAG_BEFORE_LUNCH;
            } else if ((hour >= 16 && hour <= 24) || (hour >= 0 && hour < 2)) {
                this.hashtag = HASHTAG_BEFORE_DINNER;
            } else {
                this.hashtag = HASHTAG_DEFAULT;
            }
        } else if (marker == 4) {
            if (hour >= 5 && hour < 11) {
                this.hashtag = HASHTAG_AFTER_BREAKFAST;
            } else if (hour >= 11 && hour < 16) {
                this.hashtag = HASHTAG_AFTER_LUNCH;
            } else if ((hour >= 16 && hour <= 24) || (hour >= 0 && hour < 2)) {
                this.hashtag = HASHTAG_AFTER_DINNER;
            } else {
                this.hashtag = HASHTAG_DEFAULT;
            }
        } else {
            this.hashtag = HASHTAG_DEFAULT;
        }

        // Converted to the int form stored in the table.
        this.csTest = measureRecord.isCsTest() ? 1 : 0;
        this.isHigh = measureRecord.isHigh();
        this.sequence = measureRecord.getSequence();
        this.stripType = measureRecord.getStripType();
    }

    /**
     * Sets only the time; reading, tag and strip type stay at zero.
     */
    public Record(Date measureDate) {
        this.measureDate = measureDate;
        this.measureAt = measureDate.getTime();
    }

    /**
     * Unlike the single-date constructor, this one also sets reading and tag, and fixes strip type
     * at 1.
     */
    public Record(Date measureDate, int reading, int hashtag) {
        this.measureDate = measureDate;
        this.measureAt = measureDate.getTime();
        this.reading = reading;
        this.hashtag = hashtag;
        this.stripType = 1;
    }

    public Record(Parcel parcel) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }


    public void syncMeasureDateFromSeconds() {
        measureAt = measureAt / 1000L;
        Calendar cal = Calendar.getInstance(BleUtils.getBeijingTimeZone());
        cal.setTimeInMillis(measureAt);
        measureDate = cal.getTime();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Date getMeasureDate() {
        return measureDate;
    }

    public int getReading() {
        return reading;
    }

    public void setReading(int reading) {
        this.reading = reading;
    }

    public int getHashtag() {
        return hashtag;
    }

    public void setHashtag(int hashtag) {
        this.hashtag = hashtag;
    }

    public int getMarker() {
        return marker;
    }

    public boolean isCsTest() {
        return csTest == 1 ;
    }

    public int getCsTest() {
        return csTest;
    }

    public int getStripType() {
        return stripType;
    }

    public boolean isHasMedia() {
        return hasMedia;
    }

    /**
     * Sets bit 1, so needsSync returns true even for a record that has already synced.
     */
    public void markPropertiesModified() {
        setSyncStatusBit(SYNC_STATUS_POSITION_MODIFY_PROPERTIES, true);
    }

    /**
     * Sets the synced bit and clears the properties bit, so needsSync turns false until the next
     * edit. The media bit is left as it is and changes only through setMediaModified.
     */
    public void markSynced() {
        setSyncStatusBit(SYNC_STATUS_POSITION_MODIFY_HAS_SYNCED, true);
        setSyncStatusBit(SYNC_STATUS_POSITION_MODIFY_PROPERTIES, false);
    }

    public void setMediaModified(boolean modified) {
        setSyncStatusBit(SYNC_STATUS_POSITION_MODIFY_MEIDA, modified);
    }

    public boolean isMediaModified() {
        return GlucoseUtils.getBit(syncStatus, SYNC_STATUS_POSITION_MODIFY_MEIDA) == 1;
    }

    /**
     * GlucoseUtils.setBit returns the updated int, which replaces syncStatus. Every flag change
     * goes through this method.
     */
    private void setSyncStatusBit(int position, boolean flag) {
        syncStatus = GlucoseUtils.setBit(syncStatus, position, flag);
    }

    /**
     * True when the synced bit is clear or the properties bit is set; the media bit plays no part.
     * For example, a fresh record returns true, the same record after markSynced returns false,
     * and after a later markPropertiesModified it returns true again.
     */
    public boolean needsSync() {
        return GlucoseUtils.getBit(syncStatus, SYNC_STATUS_POSITION_MODIFY_HAS_SYNCED) == 0 || GlucoseUtils.getBit(syncStatus, SYNC_STATUS_POSITION_MODIFY_PROPERTIES) == 1;
    }

    public int getSequence() {
        return sequence;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String id) {
        this.serverId = id;
    }

    public boolean isHigh() {
        return isHigh;
    }

    public ForeignCollection<Media> getMedia() {
        return media;
    }

    public boolean isSleeping() {
        return hashtag == HASHTAG_SLEEPING;
    }

    /**
     * Since a before-meal tag is never an after-meal tag, this is true for every tag outside the
     * after-meal group, including default, sleeping and the non-meal tags.
     */
    public boolean isNotAfterMeal() {
        return isBeforeMeal() || !isAfterMeal();
    }

    /**
     * Covers the generic before-meal tag and the three meal-specific ones.
     */
    public boolean isBeforeMeal() {
        return hashtag == HASHTAG_BEFORE_MEAL || hashtag == HASHTAG_BEFORE_BREAKFAST || hashtag == HASHTAG_BEFORE_LUNCH
                || hashtag == HASHTAG_BEFORE_DINNER;
    }

    public boolean isAfterMeal() {
        return hashtag == HASHTAG_AFTER_MEAL || hashtag == HASHTAG_AFTER_BREAKFAST || hashtag == HASHTAG_AFTER_LUNCH
                || hashtag == HASHTAG_AFTER_DINNER;
    }

    /**
     * Fasting, night and random. Sleeping and default belong to none of the three groups.
     */
    public boolean isNonMeal() {
        return hashtag == HASHTAG_FASTING || hashtag == HASHTAG_NIGHT || hashtag == HASHTAG_RANDOM;
    }

    public boolean isMarkedBeforeMeal() {
        return marker == HASHTAG_BEFORE_MEAL;
    }

    /**
     * Passes the reading and the device high flag to GlucoseUtils.isAbnormal. getDisplayReading
     * and getUnit both branch on the result.
     */
    public boolean isSpecialReading() {
        return GlucoseUtils.isAbnormal(reading, isHigh);
    }

    public long getUpdateAt() {
        return updateAt;
    }

    public long getMeasureAt() {
        return measureAt;
    }

    public void setMeasureAt(long measureAt) {
        this.measureAt = measureAt;
    }

    /**
     * Merges server data into this record. serverId is taken only when the local one is null or
     * empty, and hashtag is copied whenever it differs. Returns true if either field changed. For
     * example, a record with an empty serverId and an equal tag returns true after filling the id;
     * one with both fields set and equal returns false.
     */
    public boolean updateFrom(Record from) {
        boolean updated = false;

        if (TextUtils.isEmpty(serverId)) {
            serverId = from.getServerId();
            updated = true;
        }

        if (hashtag != from.getHashtag()) {
            hashtag = from.getHashtag();
            updated = true;
        }

        return updated;
    }

    /**
     * For a special reading, the text is the localized low string at 10 or below, the high string
     * when flagged high or at 600 and above, and empty if neither applies. Normal readings go
     * through GlucoseUtils.formatGlucose.
     */
    public String getDisplayReading() {
        StringBuffer sb = new StringBuffer();

        if(isSpecialReading()){
            if(getReading() <= 10){
                sb.append(CommonUtils.getString(R.string.low));
            }else if(isHigh || getReading() >= 600){
                sb.append(CommonUtils.getString(R.string.high));
            }
        }else{
            sb.append(GlucoseUtils.formatGlucose((float) reading));
        }
        return sb.toString();
    }

    /**
     * Special readings get no unit, so low and high texts show alone. Other readings get the mg
     * label when the current unit is US, and the mmol label otherwise.
     */
    public String getUnit(Context context){
        if(isSpecialReading()){
            return "";
        }else{
            return context.getString(GlucoseUtils.getCurrentUnit()== GlucoseUtils.GlucoseUnit.US? R.string.settings_unit_mg:R.string.settings_unit_mmol);
        }
    }
}
