/*
 * A mutable record of one timestamped glucose reading, with an index, a sequence, a marker type
 * and two flags. It implements Parcelable so it can travel in Intents and Bundles. The Parcel
 * constructor and writeToParcel must read and write the fields in exactly the same order.
 * toTimeString turns the stored fields into text, treating month as zero-based.
 */
package com.solrinia.heartsquare.ble.response;

import android.os.Parcel;
import android.os.Parcelable;

public class BLERecord implements Parcelable {

    private int index;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int bloodGlucose;
    private int markerType;
    private int sequence;
    private boolean high;
    private boolean isCSTest;

    public BLERecord() {

    }

    /**
     * The fields are read in the same order writeToParcel writes them, with each boolean stored as
     * an int 1 or 0. Reordering either side shifts every field after the change.
     */
    public BLERecord(Parcel in) {
        index = in.readInt();
        year = in.readInt();
        month = in.readInt();
        day = in.readInt();
        hour = in.readInt();
        minute = in.readInt();
        // high sits between minute and bloodGlucose in both read and write, not where it is
        // declared.
        high = in.readInt() == 1;
        bloodGlucose = in.readInt();
        isCSTest = in.readInt() == 1;
        markerType = in.readInt();
        sequence = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeInt(year);
        dest.writeInt(month);
        dest.writeInt(day);
        dest.writeInt(hour);
        dest.writeInt(minute);
        dest.writeInt(high ? 1 : 0);
        dest.writeInt(bloodGlucose);
        dest.writeInt(isCSTest ? 1 : 0);
        dest.writeInt(markerType);
        dest.writeInt(sequence);
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances and arrays on the receiving
     * side.
     */
    public static final Creator<BLERecord> CREATOR = new Creator<BLERecord>() {

        @Override
        public BLERecord createFromParcel(Parcel source) {
            return new BLERecord(source);
        }

        @Override
        public BLERecord[] newArray(int size) {
            return new BLERecord[size];
        }
    };

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public boolean isHigh() {
        return high;
    }

    public void setHigh(boolean high) {
        this.high = high;
    }

    public int getBloodGlucose() {
        return bloodGlucose;
    }

    public void setBloodGlucose(int bloodGlucose) {
        this.bloodGlucose = bloodGlucose;
    }

    public boolean isCSTest() {
        return isCSTest;
    }

    public void setCSTest(boolean isCSTest) {
        this.isCSTest = isCSTest;
    }

    public int getMarkerType() {
        return markerType;
    }

    public void setMarkerType(int markerType) {
        this.markerType = markerType;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /**
     * Builds "year-MM-dd HH:mm:00", adding 1 to the zero-based month and padding each value of 9
     * or less with a leading zero. For example, month 0, day 5, hour 9 and minute 7 give the tail
     * "01-05 09:07:00".
     */
    public String toTimeString() {
        StringBuilder builder = new StringBuilder();
        builder.append(year).append("-");
        if (month + 1 <= 9) {
            builder.append(0);
        }
        builder.append(month + 1).append("-");
        if (day <= 9) {
            builder.append(0);
        }
        builder.append(day).append(" ");
        if (hour <= 9) {
            builder.append(0);
        }
        builder.append(hour).append(":");
        if (minute <= 9) {
            builder.append(0);
        }
        // Seconds are always written as "00" because the record has no seconds field.
        return builder.append(minute).append(":00").toString();
    }

    /**
     * Unlike toTimeString, this prints month as stored, so it shows one less than the formatted
     * time does.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("year: ").append(year).append(", month: ").append(month).append(", day: ")
                .append(day).append(", hour: ").append(hour).append(", minute: ").append(minute)
                .append(", index: ").append(index).append(", isHigh: ").append(high)
                .append(", isCSTest: ").append(isCSTest).append(", sequence: ").append(sequence)
                .append(", bloodGlucose: ").append(bloodGlucose).append(", markerType: ")
                .append(markerType);

        return builder.toString();
    }
}
