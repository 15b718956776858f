package com.solrinia.heartsquare.util;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.helpdesk.callback.Callback;
import com.solrinia.core.request.ResultCallback;
import com.solrinia.heartsquare.activity.LoginActivity;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.cache.ValueCaches;
import com.solrinia.heartsquare.dao.UserInfoDao;
import com.solrinia.heartsquare.ease.EaseManager;
import com.solrinia.heartsquare.entity.ErrorResponse;
import com.solrinia.heartsquare.entity.HealthProfile;
import com.solrinia.heartsquare.entity.UserInfo;
import com.solrinia.heartsquare.enums.LoginSource;
import com.solrinia.heartsquare.preference.SyncPrefs;
import com.solrinia.heartsquare.preference.UserPrefs;

/**
 * The signed-in user: its id and token in UserPrefs, its row in the database, and the SyncPrefs
 * file of that user. The bound meter's id is kept as the user's device id; getDeviceId and
 * updateAccessToken read and write it.
 */
public class UserManager {

    private static UserManager instance;

    private UserInfo user;

    /**
     * True once the order data has loaded with 200 in this session.
     */
    private boolean initialized;

    public interface UserCallback {

        void onResult(int code, ErrorResponse error);

        void onCode(int code);
    }

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    /**
     * Run once at start: binds SyncPrefs to the stored user's file and loads that user's row.
     */
    public void init() {
        String userId = UserPrefs.userId.get();
        SyncPrefs.initPreferenceFile(getPrefsName(userId));
        if (isLoggedIn()) {
            UserInfoDao dao = UserInfoDao.newInstance();
            user = dao.findUser(userId);
            dao.release();
            if (user != null) {
                user.setToken(getAccessToken());
            }
        }
    }

    private static String getPrefsName(String userId) {
        return TextUtils.isEmpty(userId) ? "sync_prefs" : "sync_prefs_" + userId;
    }

    public void login(final Context context, String countryCode, String phone, String password,
            final UserCallback callback) {
        ApiRequests.postLogin(countryCode, phone, password).execute(UserInfo.class, null,
                new ResultCallback<UserInfo>() {
                    @Override
                    public void onResult(int status, UserInfo result, Object tag) {
                        if (status == 200 && result != null && !TextUtils.isEmpty(result.getToken())) {
                            onLoggedIn(context, result);
                        }
                        callback.onResult(status, result);
                    }
                });
    }

    private void onLoggedIn(Context context, UserInfo info) {
        saveTokens(info.getUserId(), info.getToken(), System.currentTimeMillis());
        // the notice that the last session's token expired is no longer true
        JPushUtils.clearPushNotification(context);
        SyncPrefs.initPreferenceFile(getPrefsName(info.getUserId()));
        // the logbook pulls this user's records from the server after a login
        SyncPrefs.needSyncFromServer.set(true);
        ValueCaches.clearAll();
        initialized = false;
        setUser(info);
    }

    /**
     * Logs out: unbinds push on the server, then drops the session here whatever the answer, and
     * reports onCode(200).
     */
    public void refreshSession(Context context, final UserCallback callback) {
        JPushUtils.logout(context, new ResultCallback<String>() {
            @Override
            public void onResult(int status, String result, Object tag) {
                clearSession();
                if (callback != null) {
                    callback.onCode(200);
                }
            }
        });
    }

    /**
     * The server no longer accepts the token: the session ends and login opens.
     */
    public void onTokenError() {
        if (isLoggedIn()) {
            clearSession();
            LoginActivity.launch(LoginSource.FROM_REGISTER);
        }
    }

    private void clearSession() {
        if (user != null) {
            UserInfoDao dao = UserInfoDao.newInstance();
            dao.deleteUser(user);
            dao.release();
            user.setToken(null);
            user = null;
        }
        saveTokens("", "", 0L);
        initialized = false;
        ValueCaches.clearAll();
        JPushUtils.clearRegistrationId();
        EaseManager.getInstance().logout((Callback) null);
        SyncPrefs.initPreferenceFile(getPrefsName(""));
    }

    public void saveTokens(String userId, String accessToken, long accessTokenTime) {
        UserPrefs.userId.set(userId);
        UserPrefs.accessToken.set(accessToken);
        UserPrefs.accessTokenTime.set(accessTokenTime);
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getAccessToken());
    }

    public String getAccessToken() {
        return UserPrefs.accessToken.get();
    }

    public String getUserId() {
        return UserPrefs.userId.get();
    }

    /**
     * May be null when nobody is logged in.
     */
    public UserInfo getUser() {
        return user;
    }

    /**
     * Keeps the session token on the new user object and stores its row.
     */
    public void setUser(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        userInfo.setToken(getAccessToken());
        user = userInfo;
        saveUser();
    }

    private void saveUser() {
        UserInfoDao dao = UserInfoDao.newInstance();
        if (dao.findUser(user.getUserId()) == null) {
            dao.insertUser(user);
        } else {
            dao.updateUser(user);
        }
        dao.release();
    }

    /**
     * The id of the bound meter, also its Bluetooth name; empty when none is bound.
     */
    public String getDeviceId() {
        return user == null || user.getDeviceId() == null ? "" : user.getDeviceId();
    }

    public boolean hasDeviceId() {
        return !TextUtils.isEmpty(getDeviceId());
    }

    /**
     * Stores the id of the meter bound to the user.
     */
    public void updateAccessToken(String deviceId) {
        if (user != null) {
            user.setDeviceId(deviceId);
            saveUser();
        }
    }

    /**
     * Fetches the user from the server and keeps it on 200. The callback may be null.
     */
    public void refreshUser(final ResultCallback<UserInfo> callback) {
        ApiRequests.getUser(getUserId()).execute(UserInfo.class, null, new ResultCallback<UserInfo>() {
            @Override
            public void onResult(int status, UserInfo result, Object tag) {
                if (status == 200 && result != null && isLoggedIn()) {
                    setUser(result);
                }
                if (callback != null) {
                    callback.onResult(status, result, tag);
                }
            }
        });
    }

    /**
     * Reports (user loaded, has membership). With fromCache and a stored user no request is made.
     */
    public void checkMembership(final ConfigUtil.ResultCallback callback, boolean fromCache) {
        if (!isLoggedIn()) {
            callback.onResult(false, false);
        } else if (fromCache && user != null) {
            callback.onResult(true, user.hasMembership());
        } else {
            refreshUser(new ResultCallback<UserInfo>() {
                @Override
                public void onResult(int status, UserInfo result, Object tag) {
                    callback.onResult(status == 200 && user != null, user != null && user.hasMembership());
                }
            });
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public boolean isProfileComplete() {
        if (user == null) {
            return false;
        }
        HealthProfile profile = user.toHealthProfile();
        return profile.checkBasicInfo(false) && profile.checkDiabetesInfo(false);
    }
}
