/*
 * Holds a list of notifications with a count and, when reset, marks every message as unread.
 */
package com.solrinia.heartsquare.entity;

import com.google.gson.annotations.SerializedName;
import com.solrinia.core.request.Resettable;

import java.util.List;

public class MessageList implements Resettable {
    private int count;

    @SerializedName("notifications")
    private List<Message> messageList;

    public List<Message> getMessageList() {
        return messageList;
    }

    @Override
    public void reset() {
        // A null or empty list is left as it is.
        if (messageList != null && !messageList.isEmpty()) {
            for (Message message : messageList) {
                message.setHasRead(false);
            }
        }

    }
}
