/*
 * Receives the start and the completion of a numbered sync stage, with counts.
 */
package com.solrinia.heartsquare.sync;

public interface SyncListener {
    void onSyncComplete(int stage, boolean success, int totalSize, int syncSize);
    void onSyncStarted(int stage);
}
