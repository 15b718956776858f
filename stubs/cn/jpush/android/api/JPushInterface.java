// Stand-in for the push SDK's entry point (cn.jpush.android.api.JPushInterface). No push server:
// init gives this install a registration id and tells the app's receiver of it and of the
// connection, as broadcasts with the app's package as category; local notifications are kept,
// shown at their time as system notifications and broadcast as received (a tap broadcasts
// opened); stop/resume hold them back. Written from the app's calls, not from the SDK.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import cn.jpush.android.data.JPushLocalNotification;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

    private static final String CHANNEL = "push";
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Map<Integer, BasicPushNotificationBuilder> builders =
            new HashMap<Integer, BasicPushNotificationBuilder>();
    private static final Map<Integer, JPushLocalNotification> localNotifications =
            new HashMap<Integer, JPushLocalNotification>();
    private static String registrationId = "";
    private static boolean stopped;

    /** The stand-in logs nothing, in either mode. */
    public static void setDebugMode(boolean debugMode) {
    }

    /** Starts push: the install's id (made once and kept) goes to the app's receiver. */
    public static synchronized void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("push_standin", Context.MODE_PRIVATE);
        registrationId = prefs.getString("registration_id", null);
        if (registrationId == null) {
            registrationId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("registration_id", registrationId).apply();
        }
        stopped = false;
        broadcast(context, new Intent(ACTION_REGISTRATION_ID)
                .putExtra(EXTRA_REGISTRATION_ID, registrationId));
        broadcast(context, new Intent(ACTION_CONNECTION_CHANGE).putExtra(EXTRA_CONNECTION_CHANGE, true));
    }

    /** The id after init, "" before. */
    public static synchronized String getRegistrationID(Context context) {
        return registrationId;
    }

    public static synchronized void stopPush(Context context) {
        stopped = true;
        broadcast(context, new Intent(ACTION_CONNECTION_CHANGE).putExtra(EXTRA_CONNECTION_CHANGE, false));
    }

    public static synchronized void resumePush(Context context) {
        if (stopped) {
            stopped = false;
            broadcast(context, new Intent(ACTION_CONNECTION_CHANGE).putExtra(EXTRA_CONNECTION_CHANGE, true));
        }
    }

    public static synchronized void setPushNotificationBuilder(Integer id, BasicPushNotificationBuilder builder) {
        builders.put(id, builder);
    }

    /** Keeps the notification and shows it at its broadcast time (at once if it has none). */
    public static synchronized void addLocalNotification(final Context context,
            final JPushLocalNotification notification) {
        final int id = (int) notification.getNotificationId();
        localNotifications.put(id, notification);
        long delay = Math.max(0, notification.getBroadcastTime() - System.currentTimeMillis());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                show(context.getApplicationContext(), id, notification);
            }
        }, delay);
    }

    public static synchronized void clearNotificationById(Context context, int notificationId) {
        localNotifications.remove(notificationId);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
    }

    private static synchronized void show(Context context, int id, JPushLocalNotification notification) {
        // Cleared or replaced before its time, or push stopped: nothing is shown.
        if (stopped || localNotifications.get(id) != notification) {
            return;
        }
        Intent opened = new Intent(ACTION_NOTIFICATION_OPENED)
                .setPackage(context.getPackageName()).addCategory(context.getPackageName())
                .putExtra(EXTRA_NOTIFICATION_ID, id)
                .putExtra(EXTRA_ALERT, notification.getContent())
                .putExtra(EXTRA_EXTRA, notification.getExtras());
        BasicPushNotificationBuilder style = builders.get((int) notification.getBuilderId());
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Push",
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(style != null ? style.statusBarDrawable : context.getApplicationInfo().icon)
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getContent())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, id, opened,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        if (style != null) {
            builder.setDefaults(style.notificationDefaults);
        }
        manager.notify(id, builder.build());
        Intent received = new Intent(opened).setAction(ACTION_NOTIFICATION_RECEIVED);
        context.sendBroadcast(received);
    }

    /** Sends to the app's own receiver, after the calling code has run, as the SDK's service does. */
    private static void broadcast(Context context, final Intent intent) {
        final Context app = context.getApplicationContext();
        intent.setPackage(app.getPackageName()).addCategory(app.getPackageName());
        handler.post(new Runnable() {
            @Override
            public void run() {
                app.sendBroadcast(intent);
            }
        });
    }
}
