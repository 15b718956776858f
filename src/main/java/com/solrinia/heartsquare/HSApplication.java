package com.solrinia.heartsquare;

import android.app.Application;
import android.content.Context;

import com.hyphenate.helpdesk.callback.Callback;
import com.solrinia.core.ApplicationConfig;
import com.solrinia.core.BaseInfoManager;
import com.solrinia.heartsquare.ease.EaseManager;
import com.solrinia.heartsquare.util.JPushUtils;
import com.solrinia.heartsquare.util.PingppUtil;
import com.solrinia.heartsquare.util.UserManager;

/**
 * Sets up what the app needs before any screen starts: the base info, the config, the signed-in
 * user with its preference file and database, push, payment and chat.
 */
public class HSApplication extends Application {

    private static HSApplication instance;

    public static HSApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        BaseInfoManager.getInstance().init(this);
        ApplicationConfig.getInstance();
        // Binds SyncPrefs to the signed-in user's file and loads the user row from the database.
        UserManager.getInstance().init();
        JPushUtils.initPush(this);
        PingppUtil.initPingpp(this);
        // A session kept from the last run signs in to the customer-service chat, as login does.
        if (UserManager.getInstance().isLoggedIn()) {
            EaseManager.getInstance().login((Callback) null);
        }
    }
}
