package com.solrinia.chat.ui;

import android.content.Context;
import android.widget.LinearLayout;

import com.hyphenate.chat.Message;

/**
 * One row of the chat list. The adapter hands each row its message, the click listener and
 * whether the time goes above it.
 */
public abstract class MessageView extends LinearLayout {

    /**
     * Told when the content of a row is clicked.
     */
    public interface MessageItemListener {
        void onMessageClick(MessageView view, Message message);
    }

    protected Message message;

    protected MessageItemListener listener;

    public MessageView(Context context) {
        super(context);
    }

    public void setMessage(Message message) {
        this.message = message;
        onMessageChanged(message);
    }

    public void setListener(MessageItemListener listener) {
        this.listener = listener;
    }

    protected abstract void onMessageChanged(Message message);

    public abstract void showTimestamp(boolean show);
}
