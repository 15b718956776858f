/*
 * Generic callback that passes one selected value of type T to onSelected.
 */
package com.solrinia.heartsquare.listener;

public interface SelectionListener<T> {
    void onSelected(T t);
}
