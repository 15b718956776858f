/*
 * Parses one measurement through BleDataParser. When a positive index was given at construction,
 * it stamps that index onto the record.
 */
package com.solrinia.heartsquare.device.response;

import com.solrinia.heartsquare.ble.BleDataParser;
import com.solrinia.heartsquare.command.CommandRegistry.CommandType;

public class IndexedRecordResponse extends Response {
    private MeasureRecord record;
    private int index;

    public IndexedRecordResponse(byte[] data, CommandType option, int index) {
        super(data, option);
        this.index = index;
    }

    @Override
    public boolean parse(int startIndex) {
        record = BleDataParser.parseMeasurement(data, startIndex);
        // An index of zero or below leaves whatever index the parser set. getRecord returns null
        // until parse has run.
        if (index > 0) {
            record.setIndex(index);
        }
        return true;
    }

    public MeasureRecord getRecord() {
        return record;
    }
    
    @Override
    public String toString() {
        return super.toString() + ", record: " + record.toString();
    }
}
