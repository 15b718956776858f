/*
 * Parses a batch of eight measurements laid out 6 bytes apart, and numbers them downward from a
 * given record index.
 */
package com.solrinia.heartsquare.device.response;

import java.util.ArrayList;
import java.util.List;

import com.solrinia.heartsquare.ble.BleDataParser;
import com.solrinia.heartsquare.command.CommandRegistry.CommandType;

public class RecordListResponse extends Response {
    private List<MeasureRecord> records;
    /**
     * Record index of the first entry. It is separate from parse's byte-offset parameter of the
     * same name, which shadows it inside parse.
     */
    private int startIndex;

    public RecordListResponse(byte[] data, CommandType option, int startIndex) {
        super(data, option);
        this.startIndex = startIndex;
    }
    
    @Override
    public boolean parse(int startIndex) {
        this.records = new ArrayList<MeasureRecord>();
        MeasureRecord record = null;
        for (int i = 0; i < 8; i++) {
            record = BleDataParser.parseMeasurement(this.data, startIndex);
            startIndex += 6;
            // With a positive start, the entries get descending indexes: a start of 20 numbers
            // them 20, 19 and so on down to 13. A start of zero or below keeps the parser's
            // values.
            if (this.startIndex > 0) record.setIndex(this.startIndex - i);
            records.add(record);
        }
        return true;
    }
    
    public int getStartIndex() {
        return startIndex;
    }
    
    public List<MeasureRecord> getRecords() {
        return records;
    }
    
    @Override
    public String toString() {
        StringBuilder bd = new StringBuilder();
        bd.append(super.toString()).append(", record: ");
        String style = "[%s], ";
        for (MeasureRecord record : records) {
            bd.append(String.format(style, record.toString()));
        }
        return bd.toString();
    }
}
