/*
 * Turns the first payload byte of a process notification into an internal type code. When that
 * byte is 6, a second byte is read as an error id. Error ids become negative codes through
 * toErrorCode, which RecordErrorResponse also uses. MarkerTypeResponse and SingleRecordResponse
 * extend this class, each presetting its own type and replacing parse.
 */
package com.solrinia.heartsquare.device.response;

import com.solrinia.core.util.Logger;
import com.solrinia.heartsquare.ble.BleUtils;
import com.solrinia.heartsquare.command.CommandRegistry.CommandType;

public class ProcessNotificationResponse extends Response {
    protected int mNotificationType;

    public ProcessNotificationResponse(byte[] data, CommandType option) {
        super(data, option);
    }

    @Override
    public boolean parse(int startIndex) {
        int notificationsId = BleUtils.toUnsigned(data[startIndex]);
        
        final String TAG = "MeasureProcessNotification";
        
        Logger.d(TAG, "parseData notificationsId: " + notificationsId);
        // Reset so that each parse starts from 0. A type of 0 marks ids with no mapping: 4, 5 and
        // anything above 8.
        mNotificationType = 0;
        switch (notificationsId) {
            case 0:
                mNotificationType = 1;
                break;
            case 1:
                mNotificationType = 8;
                break;
            case 2:
                mNotificationType = 3;
                break;
            case 3:
                mNotificationType = 5;
                break;
            // For id 6, the type is the negative code derived from the next byte, so it never
            // collides with the positive codes 1 to 8. An unknown error id still yields -1, and
            // parse returns true.
            case 6:
                int errorId = BleUtils.toUnsigned(data[startIndex + 1]);
                mNotificationType = toErrorCode(errorId);
                break;
            case 7:
                mNotificationType = 4;
                break;
            case 8:
                mNotificationType = 2;
                break;
            default:
                break;
        }

        if (mNotificationType == 0) return false;
        return true;
    }

    // maps the meter's error id to a negative error code, -1 when unknown
    public static int toErrorCode(int errorId) {
        // Ids 1 to 8 give -1001 to -1008, 0 gives -1009, 9 gives -1011 and 10 gives -1010. The
        // result is logged before it is returned.
        int errorType = -1;
        switch (errorId) {
            case 0x00:
                errorType = -1009;
                break;
            case 0x01:
                errorType = -1001;
                break;
            case 0x02:
                errorType = -1002;
                break;
            case 0x03:
                errorType = -1003;
                break;
            case 0x04:
                errorType = -1004;
                break;
            case 0x05:
                errorType = -1005;
                break;
            case 0x06:
                errorType = -1006;
                break;
            case 0x07:
                errorType = -1007;
                break;
            case 0x08:
                errorType = -1008;
                break;
            case 0x09:
                errorType = -1011;
                break;
            case 0x0A:
                errorType = -1010;
                break;
            default:
                break;
        }
        Logger.d("MeasureProcessNotification", "errorType : " + errorType);
        return errorType;
    }
    
    public int getNotificationType() {
        return mNotificationType;
    }
    
    /**
     * Prints only the type, not the option that Response.toString would show.
     */
    @Override
    public String toString() {
        return "type: " + mNotificationType;
    }
}
