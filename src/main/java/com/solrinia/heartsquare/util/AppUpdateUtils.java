/*
 * Asks the server for an app update and acts on the result. An optional update shows the update
 * manager's dialog, while a forced one opens AppUpdateActivity if the activity is still alive.
 */
package com.solrinia.heartsquare.util;

import android.app.Activity;

import com.solrinia.core.update.AppUpdateInfo;
import com.solrinia.core.update.AppUpdateManager;
import com.solrinia.core.util.Logger;
import com.solrinia.heartsquare.activity.AppUpdateActivity;
import com.solrinia.heartsquare.api.ApiRequests;

public class AppUpdateUtils {

    private static final String TAG = "AppUpdateUtils";

    public static void checkAppUpdate(final Activity activity) {
        AppUpdateUtils.checkAppUpdate(new AppUpdateManager.UpdateCheckCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onCheckResult(int state, AppUpdateInfo appUpdateInfo) {
                Logger.d(TAG, "onAppUpdateInfoArrived state: %d", state);
                // Only state 1 leads to any UI; other states are only logged, and cancellation is
                // ignored.
                if (1 == state) {
                    if (!appUpdateInfo.isForceUpdate()) {// 不是强制升级，弹出升级提示框
                        AppUpdateManager.getInstance().showUpdateDialog(appUpdateInfo);
                    } else {// 强制升级，启动升级Activity
                        // A null or finishing activity skips the forced-update screen entirely.
                        if (activity != null && !activity.isFinishing()) {
                            AppUpdateActivity.launch(activity, appUpdateInfo);
                        }
                    }
                }
            }
        });
    }

    public static void checkAppUpdate(AppUpdateManager.UpdateCheckCallback callback) {
        AppUpdateManager.getInstance().checkUpdate(ApiRequests.getUpdateInfo(), callback, false);
    }


}
