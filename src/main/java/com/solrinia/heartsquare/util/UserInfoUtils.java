package com.solrinia.heartsquare.util;

import android.provider.Settings;

import com.solrinia.core.BaseInfoManager;

public class UserInfoUtils {

    /**
     * The chat name for customer service: the signed-in user's id, or before login a guest name
     * of this device.
     */
    public static String getUserName() {
        UserManager userManager = UserManager.getInstance();
        if (userManager.isLoggedIn()) {
            return userManager.getUserId();
        }
        return "guest_" + Settings.Secure.getString(BaseInfoManager.getInstance().getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
}
