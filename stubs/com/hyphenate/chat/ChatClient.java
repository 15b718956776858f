// Stand-in for the helpdesk chat SDK's client (com.hyphenate.chat.ChatClient): one in-memory
// client, no network. Signing in always succeeds and makes it connected until sign-out.
// Written from the app's calls, not from the SDK.
package com.hyphenate.chat;

import com.hyphenate.helpdesk.callback.Callback;

public class ChatClient {

    private static final ChatClient INSTANCE = new ChatClient();

    private final ChatManager chat = new ChatManager();
    private String userName;

    public static ChatClient getInstance() {
        return INSTANCE;
    }

    public ChatManager getChat() {
        return chat;
    }

    public synchronized boolean isConnected() {
        return userName != null;
    }

    public void login(String userName, Callback callback) {
        synchronized (this) {
            this.userName = userName;
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void logout(Callback callback) {
        synchronized (this) {
            userName = null;
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
