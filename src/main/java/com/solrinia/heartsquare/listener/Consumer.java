/*
 * Generic callback that receives one value of type T through onAccept.
 */
package com.solrinia.heartsquare.listener;

public interface Consumer<T> {
    void onAccept(T t);
}
