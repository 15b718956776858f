package com.solrinia.core.manager;

import android.content.Context;

import com.solrinia.core.ApplicationConfig;

/**
 * Switches the app's debug mode (ApplicationConfig.isDebug()) on and off.
 */
public class AccountManager {

    private static final AccountManager instance = new AccountManager();

    public static AccountManager getInstance(Context context) {
        return instance;
    }

    public void enableDebugMode() {
        ApplicationConfig.getInstance().setDebug(true);
    }

    public void disableDebugMode() {
        ApplicationConfig.getInstance().setDebug(false);
    }
}
