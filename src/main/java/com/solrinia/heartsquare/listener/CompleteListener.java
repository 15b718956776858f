/*
 * Callback with one method, onComplete, that takes no arguments.
 */
package com.solrinia.heartsquare.listener;

public interface CompleteListener {

    public void onComplete();

}
