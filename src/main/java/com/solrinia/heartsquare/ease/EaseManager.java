package com.solrinia.heartsquare.ease;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.callback.Callback;
import com.solrinia.heartsquare.util.UserInfoUtils;

/**
 * Signs the user in to and out of the customer-service chat.
 */
public class EaseManager {

    /**
     * The one conversation the app has: the one with customer service.
     */
    public static final String SERVICE_ID = "customer_service";

    private static final EaseManager instance = new EaseManager();

    public static EaseManager getInstance() {
        return instance;
    }

    /**
     * Signs in under the chat name of the current user (a visitor name before login).
     */
    public void login(Callback callback) {
        login(UserInfoUtils.getUserName(), callback);
    }

    public void login(String userName, Callback callback) {
        ChatClient.getInstance().login(userName, callback);
    }

    public void logout(Callback callback) {
        ChatClient.getInstance().logout(callback);
    }
}
