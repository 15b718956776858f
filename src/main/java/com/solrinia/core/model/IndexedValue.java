/*
 * Mutable pair of an int index and a value; update replaces both at once, so one instance can be
 * reused.
 */
package com.solrinia.core.model;

public class IndexedValue<T> {

    private int index;
    private T value;

    public IndexedValue(int index, T value) {
        this.index = index;
        this.value = value;
    }

    public void update(int index, T value) {
        this.index = index;
        this.value = value;
    }

    public int getIndex() {
        return index;
    }

    public T getValue() {
        return value;
    }
}
