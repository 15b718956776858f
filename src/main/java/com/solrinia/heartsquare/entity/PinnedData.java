/*
 * Wraps a Record with a row type so one list can mix section rows (SECTION = 1) and item rows
 * (ITEM = 0). The no-argument constructor leaves type at 0, which is ITEM.
 */
package com.solrinia.heartsquare.entity;

public class PinnedData {

    public static final int SECTION = 1;
    public static final int ITEM = 0;

    private int type;
    private Record record;

    public PinnedData() {
    }

    public PinnedData(int type, Record record) {
        this.type = type;
        this.record = record;
    }

    public int getType() {
        return type;
    }

    public Record getRecord() {
        return record;
    }

    public void setRecord(Record record) {
        this.record = record;
    }
}
