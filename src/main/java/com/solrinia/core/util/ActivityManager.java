/*
 * Keeps a process-wide record of live activities and of the one in front. Lifecycle callers add
 * and remove activities and set or clear the current one, and finishAll asks each tracked activity
 * to finish. The single instance is created on the first getInstance call.
 */
package com.solrinia.core.util;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public final class ActivityManager {

    private static ActivityManager instance;

    private Activity currentActivity;

    private Set<Activity> activities;

    private ActivityManager() {
        activities = new HashSet<Activity>();
    }

    public static ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
        Logger.d("ActivityManager", "onCreate activity: " + activity.getClass().getCanonicalName());
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public void clearCurrentActivity(Activity activity) {
        currentActivity = null;
    }

    public void removeActivity(Activity activity) {
        Logger.d("ActivityManager", "onDestroy activity: " + activity.getClass().getCanonicalName());
        activities.remove(activity);
    }

    public void finishAll() {
        // finish does not remove entries; activities leave the set only through removeActivity.
        for (Activity activity : activities) {
            activity.finish();
        }
    }

    public Activity getCurrentActivity() {
        return this.currentActivity;
    }
}
