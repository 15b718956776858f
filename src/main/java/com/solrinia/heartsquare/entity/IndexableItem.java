/*
 * Wraps one row of an indexable list as a type code (ITEM, SECTION or OTHER) plus a text label, a
 * data payload, or both, depending on the constructor used.
 */
package com.solrinia.heartsquare.entity;

/**
 * Item of IndexableList.
 */
public class IndexableItem<T> {
    /**
     * Normal item.
     */
    public static final int ITEM = 0;

    /**
     * Section item.
     */
    public static final int SECTION = 1;

    /**
     * Other item.
     */
    public static final int OTHER = 2;

    private int type;
    private String text;

    /**
     * data stays null with this constructor.
     */
    public IndexableItem(int type, String text) {
        this.type = type;
        this.text = text;
    }

    private T data;

    /**
     * text stays null here, so toString returns null for such items.
     */
    public IndexableItem(int type, T data) {
        this.type = type;
        this.data = data;
    }


    public IndexableItem(int type, T data, String text) {
        this.type = type;
        this.data = data;
        this.text = text;

    }

    public int getType() {
        return type;
    }


    public String getText() {
        return text;
    }

    /**
     * Returns the label rather than a description, so anything that renders items through toString
     * shows the text.
     */
    @Override
    public String toString() {
        return text;
    }

    public T getData() {
        return data;
    }
}
