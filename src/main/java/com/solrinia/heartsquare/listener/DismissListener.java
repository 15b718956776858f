/*
 * Callback with one method, onDismiss, that takes no arguments.
 */
package com.solrinia.heartsquare.listener;

public interface DismissListener {
    void onDismiss();
}
