/*
 * Reads an error id, then the same six counter bytes that RecordAmountResponse parses.
 */
package com.solrinia.heartsquare.device.response;

import com.solrinia.heartsquare.ble.BleUtils;
import com.solrinia.heartsquare.command.CommandRegistry.CommandType;

public class RecordErrorResponse extends RecordAmountResponse {
    private int errorType;

    public RecordErrorResponse(byte[] data, CommandType option) {
        super(data, option);
    }

    @Override
    public boolean parse(int startIndex) {
        // The pre-increment skips the byte at startIndex. For a startIndex of s, the error id is
        // at s + 1 and the counters start at s + 2.
        int idx = BleUtils.toUnsigned(data[++startIndex]);

        super.parse(startIndex + 1);
        errorType = ProcessNotificationResponse.toErrorCode(idx);
        return true;
    }
    
    @Override
    public String toString() {
        return super.toString() + ", mErrorType: " + errorType;
    }
}
