// Stand-in for UMeng's analytics agent, com.umeng.analytics.MobclickAgent: it takes the app's screen
// and page events and sends nothing anywhere (there is no analytics server here).
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }
}
