/*
 * A process notification of type 6 that carries one measurement. parse hands the payload to
 * BleDataParser and does not call the parent's parse, so the type stays 6.
 */
package com.solrinia.heartsquare.device.response;

import com.solrinia.heartsquare.ble.BleDataParser;
import com.solrinia.heartsquare.command.CommandRegistry.CommandType;

public class SingleRecordResponse extends ProcessNotificationResponse {
    private MeasureRecord record;

    public SingleRecordResponse(byte[] data, CommandType option) {
        super(data, option);
        mNotificationType = 6;
    }

    @Override
    public boolean parse(int startIndex) {
        record = BleDataParser.parseMeasurement(data, startIndex);
        return true;
    }

    public MeasureRecord getRecord() {
        return record;
    }
    
    @Override
    public String toString() {
        // Yields null before parse has stored a record.
        return record != null ? record.toString() : null;
    }
}
