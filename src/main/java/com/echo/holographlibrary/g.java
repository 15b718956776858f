package com.echo.holographlibrary;

import com.solrinia.heartsquare.entity.Record;

/**
 * A chart point for one glucose record: measured time against reading.
 */
public class g extends e {

    private final Record record;

    public g(Record record) {
        super(record.getMeasureDate().getTime(), record.getReading());
        this.record = record;
    }

    public Record i() {
        return record;
    }
}
