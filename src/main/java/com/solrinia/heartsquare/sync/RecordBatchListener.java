/*
 * Single-method entry point that starts a record pull reporting to a SyncListener.
 */
package com.solrinia.heartsquare.sync;

public interface RecordBatchListener {
    void onRecordsReceived(SyncListener listener);
}
