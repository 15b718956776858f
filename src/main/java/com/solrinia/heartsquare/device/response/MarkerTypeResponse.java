/*
 * A notification response whose type is fixed at 7 in the constructor. Its own parse does not call
 * the parent's, so that type is kept.
 */
package com.solrinia.heartsquare.device.response;

import com.solrinia.heartsquare.ble.BleUtils;
import com.solrinia.heartsquare.command.CommandRegistry.CommandType;

public class MarkerTypeResponse extends ProcessNotificationResponse {
    private int markerType;
    private boolean ready;

    public MarkerTypeResponse(byte[] data, CommandType option) {
        super(data, option);
        mNotificationType = 7;
    }
    
    @Override
    public boolean parse(int startIndex) {
        // parse fails when the first byte is outside 0 to 3, because parseMarkerType then returns
        // 0. ready holds only when the next byte, read as unsigned, equals 2.
        markerType = parseMarkerType(data[startIndex]);
        ready = (BleUtils.toUnsigned(data[startIndex + 1]) == 2);
        return markerType != 0;
    }
    
    public int getMarkerType() {
        return markerType;
    }
    
    public boolean isReady() {
        return ready;
    }
    
    /**
     * Maps the raw values 0, 1, 2 and 3 to 3, 4, 2 and 1; any other value gives 0.
     */
    public static int parseMarkerType(byte b) {
        int type = 0;
        switch (BleUtils.toUnsigned(b)) {
            case 0x00:
                type = 3;
                break;
            case 0x01:
                type = 4;
                break;
            case 0x02:
                type = 2;
                break;
            case 0x03:
                type = 1;
                break;
            default:
                break;
        }
        return type;
    }

    @Override
    public String toString() {
        return super.toString() + ", markerType: " + markerType;
    }
}
