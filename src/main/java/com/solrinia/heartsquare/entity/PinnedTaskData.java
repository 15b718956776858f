/*
 * Pairs a SimpleReport with a row type, SECTION = 0 or ITEM = 2. These codes differ from
 * PinnedData's, and the no-argument constructor leaves type at 0, which is SECTION.
 */
package com.solrinia.heartsquare.entity;

public class PinnedTaskData {

    public static final int SECTION = 0;
    public static final int ITEM = 2;

    private int type;
    private SimpleReport data;

    public PinnedTaskData() {
        super();
    }

    public PinnedTaskData(int type, SimpleReport data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public SimpleReport getData() {
        return data;
    }
}
