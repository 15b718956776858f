package com.echo.holographlibrary;

import com.solrinia.heartsquare.entity.Record;

/**
 * A chart point for one glucose record: measured time against reading.
 */
public class RecordPoint extends ChartPoint {

    private final Record record;

    public RecordPoint(Record record) {
        super(record.getMeasureDate().getTime(), record.getReading());
        this.record = record;
    }

    public Record getRecord() {
        return record;
    }
}
