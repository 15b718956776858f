package com.solrinia.heartsquare.ble;

/**
 * Passed by BleUtils.syncTime to BleCommandUtils.sendDateTime to signal completion.
 */
public interface CompletionCallback
{
    /**
     * called when the operation completes
     */
    void onComplete();
}
