// Stand-in for the helpdesk chat SDK's conversation: the messages with one party, in memory.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class Conversation {

    private final List<Message> messages = new ArrayList<Message>();

    synchronized void addMessage(Message message) {
        messages.add(message);
    }

    /** The messages in the order they were sent or received. */
    public synchronized List<Message> getAllMessages() {
        return new ArrayList<Message>(messages);
    }
}
