package com.solrinia.message.callback;

import com.hyphenate.chat.Message;

import java.util.List;

/**
 * A screen that wants the chat messages that arrive while it is registered with MessageManager.
 */
public interface MessageReceiver {

    /**
     * Receivers that answer false are skipped for that delivery.
     */
    boolean isReceivingMessages();

    /**
     * May be called off the UI thread.
     */
    void onMessagesReceived(List<Message> messages);
}
