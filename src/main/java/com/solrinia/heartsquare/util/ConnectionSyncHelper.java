package com.solrinia.heartsquare.util;

import com.solrinia.heartsquare.ble.BleManager;
import com.solrinia.heartsquare.ble.CompletionCallback;
import com.solrinia.heartsquare.ble.ResponseListener;
import com.solrinia.heartsquare.command.BleCommandUtils;
import com.solrinia.heartsquare.command.CommandRegistry;
import com.solrinia.heartsquare.device.response.Response;

/**
 * Registers a one-shot listener for the device's available amount and reports
 * the outcome to the callback. Returns false when no device is connected.
 */
public class ConnectionSyncHelper {

    public interface SyncCallback {
        void onComplete(boolean success);
    }

    public static boolean connectAndSync(final SyncCallback callback) {
        final BleManager manager = BleManager.getInstance();
        if (!manager.isConnected()) {
            return false;
        }

        // Snapshot taken before anything is sent. finishSync uses it to turn the flag back on only
        // if PCL status was on when the sync started.
        final boolean pclStatusOn = manager.isPclStatusOn();

        SyncListener listener = new SyncListener() {
            @Override
            public void onComplete() {
                // Completion arriving without an available-amount response is reported as a
                // failure.
                finishSync(pclStatusOn, this, callback, false);
            }

            @Override
            public void onResponse(Response response) {
                switch (response.getOption()) {
                    case READ_PCL_STATUS:
                        // The toggle is only sent if PCL status is still off when its status
                        // response arrives.
                        if (!manager.isPclStatusOn()) {
                            BleCommandUtils.sendToggle(true, this);
                        }
                        break;
                    case RESPONSE_AVAILABLE_AMOUNT:
                        finishSync(pclStatusOn, this, callback, true);
                        break;
                    default:
                        break;
                }
            }
        };

        // sendRequest returns true only when PCL status was off. In that case the toggle goes out
        // at once, with the listener as its completion.
        if (sendRequest(pclStatusOn, manager, listener,
                CommandRegistry.CommandType.RESPONSE_AVAILABLE_AMOUNT, listener)) {
            BleCommandUtils.sendToggle(true, listener);
        }

        return true;
    }

    private interface SyncListener extends ResponseListener, CompletionCallback {
    }

    private static boolean sendRequest(boolean pclStatusOn, BleManager manager,
                                       ResponseListener listener,
                                       CommandRegistry.CommandType commandType,
                                       CompletionCallback completion) {
        // With PCL status on, the flag is cleared after 200 and both the status and the requested
        // response are listened for. The 500 timeout then ends the sync through the completion.
        if (pclStatusOn) {
            BleCommandUtils.sendFlagAfter(false, 200);
            manager.addResponseListener(listener,
                    CommandRegistry.CommandType.READ_PCL_STATUS, commandType);
            BleCommandUtils.sendWithTimeout(500, completion);
        } else {
            manager.addResponseListener(listener, commandType);
        }

        return !pclStatusOn;
    }

    /**
     * The listener is removed before the caller is told the result. The flag is sent again only
     * for a sync that began with PCL status on.
     */
    private static void finishSync(boolean pclStatusOn, SyncListener listener,
                                   SyncCallback callback, boolean success) {
        BleManager.getInstance().removeResponseListener(listener);
        if (callback != null) {
            callback.onComplete(success);
        }
        if (pclStatusOn) {
            BleCommandUtils.sendFlagAfter(true, 200);
        }
    }
}
