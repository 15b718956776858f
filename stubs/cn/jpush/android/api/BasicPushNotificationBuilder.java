// Stand-in for the push SDK's notification style (cn.jpush.android.api.BasicPushNotificationBuilder):
// the icon and the sound/vibrate/light defaults a push notification is shown with.
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {

    public int statusBarDrawable;
    public int notificationDefaults;

    public BasicPushNotificationBuilder(Context context) {
    }
}
