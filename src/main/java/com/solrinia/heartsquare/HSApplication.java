package com.solrinia.heartsquare;

import android.app.Application;
import android.content.Context;

import com.solrinia.core.ApplicationConfig;
import com.solrinia.core.BaseInfoManager;
import com.solrinia.heartsquare.util.JPushUtils;
import com.solrinia.heartsquare.util.PingppUtil;
import com.solrinia.heartsquare.util.UserManager;

/**
 * Sets up what the app needs before any screen starts: the base info, the config, the signed-in
 * user with its preference file and database, push and payment.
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
    }
}
