package com.solrinia.heartsquare.util;

import android.app.Activity;
import android.text.TextUtils;

import com.solrinia.core.FragmentNavigator;
import com.solrinia.core.request.ResultCallback;
import com.solrinia.core.util.Logger;
import com.solrinia.heartsquare.activity.DeviceActivity;
import com.solrinia.heartsquare.activity.HomeActivity;
import com.solrinia.heartsquare.activity.LoginActivity;
import com.solrinia.heartsquare.activity.SplashActivity;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.entity.UserInfo;
import com.solrinia.heartsquare.enums.LoginSource;
import com.solrinia.heartsquare.fragment.FirstOpenFragment;
import com.solrinia.heartsquare.preference.SyncPrefs;
import com.solrinia.heartsquare.preference.UserPrefs;

public class SplashUtils {

    private static String logTag = "SplashUtils";

    public static final int PAGE_REGISTER = 1;

    public static final int PAGE_HOME = 2;

    public static final int PAGE_DEVICE = 3;

    public static void navigate(Activity activity, int page, FragmentNavigator navigator) {
        switch (page) {
            case PAGE_REGISTER:
                // On first run the intro fragment is shown inside the splash. Otherwise login
                // opens and the splash activity is finished.
                if (!UserPrefs.hasRunSplash.get()) {
                    navigator.startFragment(FirstOpenFragment.newInstance());
                } else {
                    LoginActivity.launch(LoginSource.FROM_REGISTER);
                    activity.finish();
                }
                break;
            case PAGE_HOME:
                HomeActivity.start(activity);
                break;
            case PAGE_DEVICE:
                DeviceActivity.start(activity);
                break;
            default:
                break;
        }
    }

    /**
     * Returns null for any page other than the three constants.
     */
    public static Class<? extends Activity> getLaunchActivity(int page) {
        Class<? extends Activity> activity = null;
        switch (page) {
            case SplashUtils.PAGE_REGISTER:
                activity = SplashActivity.class;
                break;
            case SplashUtils.PAGE_HOME:
                activity = HomeActivity.class;
                break;
            case SplashUtils.PAGE_DEVICE:
                activity = DeviceActivity.class;
                break;
            default:
                break;
        }
        return activity;
    }

    /**
     * Without an access token the result is PAGE_REGISTER. With one it is PAGE_HOME, and for the
     * main activity it also starts the launch-time sync.
     */
    public static int resolveLaunchPage(boolean isMainActivity) {
        int launchPage = PAGE_REGISTER;
        String token = UserManager.getInstance().getAccessToken();
        // The token itself is never logged, only whether it is empty.
        Logger.d(logTag, "token: %s", TextUtils.isEmpty(token) ? "" : "***");
        boolean hasLogin = !TextUtils.isEmpty(token);
        if (hasLogin) {
            launchPage = PAGE_HOME;
            String deviceId = UserManager.getInstance().getDeviceId();
            Logger.d(logTag, "deviceId: %s", TextUtils.isEmpty(deviceId) ? "" : "***");
            boolean hasDeviceId = !TextUtils.isEmpty(deviceId);

            if (!hasDeviceId) {
                boolean buyVipSuccess = SyncPrefs.buyVipSuccess.get();
                if (!buyVipSuccess) {
                }
            }
            if (isMainActivity) {
                launchPage = PAGE_HOME;
                initForLaunch();
            }
        }
        return launchPage;
    }

    /**
     * Values 0 (not started), 1 (running), 2 (failed or ready again) and 3 (done). initForLaunch
     * does work only in states 0 and 2.
     */
    private static int updateState;

    public static void markUpdateReady() {
        updateState = 2;
    }

    public static void initForLaunch() {
        Logger.d(logTag, "initForLaunchAppBackgroud mHasUpdateData: %d", updateState);
        if (updateState != 1 && updateState != 3) {
            updateState = 1;
            if (UserManager.getInstance().hasDeviceId()) {
                JPushUtils.scheduleSyncReminder(false);
            }
            SyncSettingManager.getInstance().syncSettings();
            JPushUtils.bindPushRegisterId();
            // 86400000 ms is 24 hours, so client info is posted at most once a day. The timestamp
            // is saved only on a 200, so a failed upload is retried on the next launch.
            long uploadClientInfo = UserPrefs.uploadClientInfo.get() + 86400000L;
            if (System.currentTimeMillis() >= uploadClientInfo) {
                syncLastUpdateTime();
            }

            UserManager.getInstance().refreshUser(new ResultCallback<UserInfo>() {
                @Override
                public void onResult(int code, UserInfo result, Object extra) {
                    // Success blocks further runs. Any other code sets 2, so the next
                    // initForLaunch call retries.
                    updateState = code == 200 ? 3 : 2;
                }
            });
        }
    }

    public static void syncLastUpdateTime() {
        ApiRequests.postClientInfo().execute(null, null, new ResultCallback<String>() {
            @Override
            public void onResult(int code, String result, Object extra) {
                if (code == 200) {
                    UserPrefs.uploadClientInfo.set(System.currentTimeMillis());
                }
            }
        });
    }
}
