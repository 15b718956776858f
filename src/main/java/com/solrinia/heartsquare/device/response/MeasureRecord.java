/*
 * Holds one measurement record and moves it between Android components as a Parcelable. The Parcel
 * constructor and writeToParcel form a pair: both handle the twelve fields in the same order, with
 * booleans carried as int 1 or 0. CREATOR calls the Parcel constructor to rebuild records. The
 * response classes obtain records from BleDataParser and may overwrite index afterwards, while
 * formatDateTime and toString render a record for display and logs.
 */
package com.solrinia.heartsquare.device.response;

import android.os.Parcel;
import android.os.Parcelable;

public class MeasureRecord implements Parcelable {
    /**
     * Record position. IndexedRecordResponse and RecordListResponse overwrite it when they are
     * given an index.
     */
    private int     index;
    private int     year;
    private int     month;
    private int     day;
    private int     hour;
    private int     minute;
    private boolean high;
    private int     bloodGlucose;
    private boolean csTest;
    private int     markerType;
    private int     sequence;
    private int     stripType;

    /**
     * Required by the Parcelable contract: Android looks this field up by name to recreate single
     * records and arrays of them.
     */
    public static final Parcelable.Creator<MeasureRecord> CREATOR = new Parcelable.Creator<MeasureRecord>() {
        @Override
        public MeasureRecord createFromParcel(Parcel source) {
            return new MeasureRecord(source);
        }

        @Override
        public MeasureRecord[] newArray(int size) {
            return new MeasureRecord[size];
        }
    };

    /**
     * Leaves every field at 0 or false, to be filled in through the setters.
     */
    public MeasureRecord() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field in one method must be mirrored in the other, or every later field reads a
     * shifted value.
     */
    public MeasureRecord(Parcel source) {
        index = source.readInt();
        year = source.readInt();
        month = source.readInt();
        day = source.readInt();
        hour = source.readInt();
        minute = source.readInt();
        // Any int other than 1 reads back as false, which matches the 1 or 0 that writeToParcel
        // writes.
        high = (source.readInt() == 1);
        bloodGlucose = source.readInt();
        csTest = (source.readInt() == 1);
        markerType = source.readInt();
        sequence = source.readInt();
        stripType = source.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int arg1) {
        dest.writeInt(index);
        dest.writeInt(year);
        dest.writeInt(month);
        dest.writeInt(day);
        dest.writeInt(hour);
        dest.writeInt(minute);
        dest.writeInt(high ? 1 : 0);
        dest.writeInt(bloodGlucose);
        dest.writeInt(csTest ? 1 : 0);
        dest.writeInt(markerType);
        dest.writeInt(sequence);
        dest.writeInt(stripType);
    }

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

    public boolean isCsTest() {
        return csTest;
    }

    public void setCsTest(boolean csTest) {
        this.csTest = csTest;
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

    public int getStripType() {
        return stripType;
    }

    public void setStripType(int stripType) {
        this.stripType = stripType;
    }
    
    /**
     * Builds year-month-day hour:minute:00, padding values up to 9 with a leading zero. The month
     * is printed as month + 1, so a stored 0 prints as 01, while the other fields print as stored.
     * Example: 2024, 0, 5, 7, 3 gives 2024-01-05 07:03:00.
     */
    public String formatDateTime() {
        StringBuilder bd = new StringBuilder();
        bd.append(year);
        bd.append("-");
        if ((month + 1) <= 9)
            bd.append(0);
        bd.append(month + 1);
        bd.append("-");
        if (day <= 9)
            bd.append(0);
        bd.append(day);
        bd.append(" ");
        if (hour <= 9)
            bd.append(0);
        bd.append(hour);
        bd.append(":");
        if (minute <= 9)
            bd.append(0);
        bd.append(minute);
        bd.append(":00");
        return bd.toString();
    }
    
    /**
     * Lists the raw field values, with the month unshifted, unlike formatDateTime.
     */
    @Override
    public String toString() {
        StringBuilder bd = new StringBuilder();
        bd.append("year: ").append(year).append(", month: ").append(month).append(", day: ").append(day).append(", hour: ")
                .append(hour).append(", minute: ").append(minute).append(", index: ").append(index).append(", isHigh: ")
                .append(high).append(", isCSTest: ").append(csTest).append(", sequence: ").append(sequence)
                .append(", bloodGlucose: ").append(bloodGlucose).append(", markerType: ").append(markerType)
                .append(", stripType: ").append(stripType);
        return bd.toString();
    }
}
