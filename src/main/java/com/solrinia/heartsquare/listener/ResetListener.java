/*
 * Callback with one method, onReset, that takes no arguments.
 */
package com.solrinia.heartsquare.listener;

public interface ResetListener {
    void onReset();
}
