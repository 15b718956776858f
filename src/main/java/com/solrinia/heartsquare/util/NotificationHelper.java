/*
 * Watches BLE responses and opens MoreSelectActivity when the device connects or reports a process
 * notification. The single instance is registered on BleManager for two command types. onResponse
 * turns each response into a display type, and showSelectDialog starts the activity with that type
 * and, when present, a measurement record. The pending flag lets only the first qualifying
 * response through. Only a later register call made while a device id is present clears it.
 */
package com.solrinia.heartsquare.util;

import android.text.TextUtils;

import com.solrinia.heartsquare.HSApplication;
import com.solrinia.heartsquare.activity.MoreSelectActivity;
import com.solrinia.heartsquare.ble.BleManager;
import com.solrinia.heartsquare.ble.ResponseListener;
import com.solrinia.heartsquare.command.CommandRegistry;
import com.solrinia.heartsquare.device.response.ConnectionStatusResponse;
import com.solrinia.heartsquare.device.response.MeasureRecord;
import com.solrinia.heartsquare.device.response.ProcessNotificationResponse;
import com.solrinia.heartsquare.device.response.Response;
import com.solrinia.heartsquare.device.response.SingleRecordResponse;

public class NotificationHelper implements ResponseListener {

    private static NotificationHelper instance;
    private boolean pending;
    private BleManager eventBus = BleManager.getInstance();

    private NotificationHelper() {
    }

    /**
     * The method is synchronized so that concurrent first calls still create only one instance.
     */
    public synchronized static NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper();
        }
        return instance;
    }

    public void register() {
        // Without a device id nothing is subscribed and pending keeps its old value.
        if (!TextUtils.isEmpty(UserManager.getInstance().getDeviceId())) {
            eventBus.addResponseListener(this, CommandRegistry.CommandType.READ_PROCESS_NOTIFICATIONS, CommandRegistry.CommandType.RESPONSE_CONNECTION_STATUS);
            // Re-registering re-arms the helper, so the next qualifying response opens the
            // activity again.
            pending = false;
        }
    }

    public void unregister() {
        eventBus.removeResponseListener(this);
    }

    public boolean isPending() {
        return pending;
    }

    @Override
    public void onResponse(Response response) {
        // A value of 0 means nothing to show, and option values not handled below leave it at 0.
        int notificationType = 0;

        switch (response.getOption()) {
            case RESPONSE_CONNECTION_STATUS:

                ConnectionStatusResponse connectionStatusResponse = (ConnectionStatusResponse) response;

                if (connectionStatusResponse.isConnected()) {

                    // Type 1 comes only from a connection. mapNotificationType never returns 1; it
                    // returns only 0, 2, 3, 5, 6 or 7.
                    notificationType = 1;
                }

                break;
            case READ_PROCESS_NOTIFICATIONS:

                ProcessNotificationResponse notificationResponse = (ProcessNotificationResponse) response;

                notificationType = mapNotificationType(notificationResponse.getNotificationType());

                break;
        }

        if (notificationType > 0) {

            // For example, if the device connects and then sends notification type 3, only type 1
            // is launched, because pending blocks the second response.
            if (!pending) {

                showSelectDialog(notificationType, response);

                pending = true;
            }
        }
    }


    private void showSelectDialog(int notificationType, Response response) {

        MeasureRecord record = null;

        // A record is passed only for SingleRecordResponse responses; otherwise the activity
        // receives null.
        if (response instanceof SingleRecordResponse) {
            record = ((SingleRecordResponse) response).getRecord();
        }

        MoreSelectActivity.startHomeWithMeter(HSApplication.getInstance(), notificationType, false, record);
    }


    // Maps the device notification type to the type shown by MoreSelectActivity; 0 means none
    private int mapNotificationType(int type) {
        // For example, device type 1 becomes 2 while types 2 and 4 become 0, so onResponse ignores
        // them.
        int resultType = 0;

        switch (type) {
            case 1:
                resultType = 2;
                break;
            case 3:
                resultType = 3;
                break;
            case 5:
                resultType = 5;
                break;
            case 6:
                resultType = 6;
                break;
            case 7:
                resultType = 7;
                break;
            default:
                break;
        }

        return resultType;
    }

}
