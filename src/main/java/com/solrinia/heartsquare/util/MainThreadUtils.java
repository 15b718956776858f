/*
 * Shows a message dialog over whichever activity is current, from any thread: on the main thread
 * it shows at once, otherwise the call is posted to the shared handler.
 */
package com.solrinia.heartsquare.util;

import android.app.Activity;
import android.os.Handler;

import com.solrinia.core.BaseInfoManager;
import com.solrinia.core.util.ActivityManager;

public class MainThreadUtils {
    public static void showForActivity(final int message){
        if (CommonUtils.isOnMainThread()){
            showInCurrentActivity(message);
        } else {
            BaseInfoManager baseInfoManager = BaseInfoManager.getInstance();
            Handler handler = baseInfoManager.getHandler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showInCurrentActivity(message);
                }
            });
        }
    }

    /**
     * If no activity is current, the message is dropped without error.
     */
    private static void showInCurrentActivity(int message){
        ActivityManager activityManager = ActivityManager.getInstance();
        Activity currentActivity = activityManager.getCurrentActivity();
        if(currentActivity != null) {
            DialogUtils.showMessageDialog(message, currentActivity);
        }
    }
}
