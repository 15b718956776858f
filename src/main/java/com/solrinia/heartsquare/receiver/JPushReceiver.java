/*
 * Reacts to JPush broadcasts according to the intent action, after logging every broadcast's
 * extras. A registration binds the push id, and an opened notification is handed to JPushUtils
 * with its extras. A connection change is posted again on the app EventBus as a TypedMap, while
 * custom messages and rich-push callbacks are only logged. Received notifications go to
 * handleNotification, which reads a numeric type from the JSON extra to clear, refresh or announce
 * local state and, while the keyguard is locked, shows LockedPushActivity.
 */
package com.solrinia.heartsquare.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.solrinia.core.event.EventBus;
import com.solrinia.core.model.TypedMap;
import com.solrinia.core.request.JsonUtils;
import com.solrinia.core.request.ResultCallback;
import com.solrinia.core.util.Logger;
import com.solrinia.heartsquare.activity.LockedPushActivity;
import com.solrinia.heartsquare.cache.ValueCaches;
import com.solrinia.heartsquare.preference.SyncPrefs;
import com.solrinia.heartsquare.preference.UserPrefs;
import com.solrinia.heartsquare.util.UserManager;
import com.solrinia.heartsquare.util.JPushUtils;
import com.solrinia.heartsquare.util.ScreenWakeUtil;

public class JPushReceiver extends BroadcastReceiver {

    private static final String TAG = "JPushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Logger.d(TAG, "onReceive action: %s, extras: %s", intent.getAction(),
                bundleToString(bundle));
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Logger.d(TAG, "registration Id : %s", regId);
            // The registration id is only logged here, because bindPushRegisterId takes no
            // argument and is not passed the id.
            JPushUtils.bindPushRegisterId();
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            Logger.d(TAG, "receive user define message: %s", message);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            handleNotification(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Logger.d(TAG, "open the notification");
            JPushUtils.openPushActivity(context, bundle);
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Logger.d(TAG, "RICH PUSH CALLBACK: %", bundle.getString(JPushInterface.EXTRA_EXTRA));
        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE,
                    false);
            Logger.d(TAG, "connected state change to " + connected);

            // The TypedMap is named after the action string, so subscribers tell this event apart
            // by that name and read the boolean under the same extra key.
            TypedMap parameters = new TypedMap(JPushInterface.ACTION_CONNECTION_CHANGE);
            parameters.put(JPushInterface.EXTRA_CONNECTION_CHANGE, connected);
            EventBus.getInstance(context).post(parameters);

        } else {
            Logger.d(TAG, "Unhandled intent - %s", intent.getAction());
        }
    }

    /**
     * Handles one received notification. Type 9 is settled only by comparing token creation times
     * and never reaches the lock-screen step. Every other type may refresh cached data, and is
     * then shown in LockedPushActivity if JPushUtils accepts the type and the keyguard is locked.
     */
    private static void handleNotification(Context context, Bundle data) {
        try {
            int nid = data.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            String extra = data.getString(JPushInterface.EXTRA_EXTRA);
            Logger.d(TAG, "receive notification ID: %d, extra: %s", nid, extra);
            int type = JsonUtils.getInt(extra, "tp");

            if (type == 9) {
                long   tokenTime = JsonUtils.getLong(extra, "token_created_at", 0);
                long   lastTokenTime = UserPrefs.accessTokenTime.get();
                UserManager accountManager = UserManager.getInstance();

                // The notification is cleared when no token time is stored or the pushed token is
                // not newer. For example, stored 1000 and pushed 1200 report a token error and
                // remember the notification id, while pushed 900, or a stored 0, just clear it.
                if (lastTokenTime <= 0 || tokenTime <= lastTokenTime) {
                    JPushInterface.clearNotificationById(context, nid);
                } else {
                    accountManager.onTokenError();
                    UserPrefs.tokenInvalidNid.set(nid);
                }
            } else {
                if (type == 100) {
                    SyncPrefs.needSendMeterSyncPush.set(false);
                } else if (type == 8 || type == 17) {
                    UserManager.getInstance().refreshUser((ResultCallback) null);
                } else if (type == 3) {
                    ValueCaches.getUserStrip().refresh(null);
                } else if (type == 25) {
                    TypedMap parameters = new TypedMap("mission_record_generated");
                    EventBus.getInstance(context).post(parameters);
                }
                // The type filter runs after the refreshes above, so a refresh still happens for a
                // type that JPushUtils rejects.
                if (JPushUtils.isValidPushType(type)) {
                    if (ScreenWakeUtil.isKeyguardLocked(context)) { // 锁屏状态，启动Activity显示数据
                        Intent pushIntent = new Intent(context, LockedPushActivity.class);
                        // The receiver's context is not an Activity, so the new-task flag is
                        // needed to start one; the whole notification bundle travels under the
                        // "data" extra.
                        pushIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        pushIntent.putExtra("data", data);
                        context.startActivity(pushIntent);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 打印所有的 intent extra 数据
    private static String bundleToString(Bundle bundle) {
        // The notification id is read as an int and the connection flag as a boolean, because
        // getString returns null for values that are not strings.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

}
