/*
 * Records a measurement error code with a device id and a timestamp, and converts it to and from
 * one text line of the form "deviceId time code" followed by a newline. The code-only constructor
 * fills deviceId with the current user id from UserManager and time with the current clock.
 */
package com.solrinia.heartsquare.entity;

import com.solrinia.heartsquare.util.UserManager;

public class MeasureError {

    private int errorCode;
    private String deviceId;
    private long time;

    //1. deviceId   2. timestamp   3. code
    private static final int ERROR_COLUMN_COUNT = 3;

    public static final String SEPARATOR = " ";

    public MeasureError() {
    }

    public MeasureError(int errorCode) {
        this.errorCode = errorCode;
        this.deviceId = UserManager.getInstance().getUserId();
        time = System.currentTimeMillis();
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public long getTime() {
        return time;
    }

    /**
     * A line with other than exactly three space-separated fields gives an object with a null
     * deviceId and zeros. A non-numeric time or code throws NumberFormatException. "abc 1000 5"
     * gives deviceId abc, time 1000 and code 5. The trailing newline from toString must be removed
     * first, or "5\n" fails parseInt.
     */
    public static MeasureError parse(String line) {
        MeasureError measureError = new MeasureError();
        String[] fields = line.split(SEPARATOR);

        if (fields.length == ERROR_COLUMN_COUNT) {
            measureError.setDeviceId(fields[0]);
            measureError.setTime(Long.parseLong(fields[1]));
            measureError.setErrorCode(Integer.parseInt(fields[2]));
        }

        return measureError;
    }

    @Override
    public String toString() {
        // Produces the layout that parse expects, plus a newline.
        StringBuilder sb = new StringBuilder();
        sb.append(getDeviceId());
        sb.append(SEPARATOR);
        sb.append(getTime());
        sb.append(SEPARATOR);
        sb.append(getErrorCode());
        sb.append("\n");
        return sb.toString();
    }
}
