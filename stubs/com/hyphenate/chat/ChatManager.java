// Stand-in for the helpdesk chat SDK's chat manager (what ChatClient.getChat() returns): keeps
// conversations in memory; sending appends to the conversation, receiving appends and tells the
// listeners. No network.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatManager {

    /** Told of messages that arrive. */
    public interface MessageListener {
        void onMessage(List<Message> messages);
    }

    private final Map<String, Conversation> conversations = new HashMap<String, Conversation>();
    private final List<MessageListener> listeners = new ArrayList<MessageListener>();

    /** The conversation with this id, made empty on first use. */
    public synchronized Conversation getConversation(String id) {
        Conversation conversation = conversations.get(id);
        if (conversation == null) {
            conversation = new Conversation();
            conversations.put(id, conversation);
        }
        return conversation;
    }

    public void sendMessage(Message message) {
        getConversation(message.getConversationId()).addMessage(message);
    }

    /** The entry for messages from the other side: stored, then handed to the listeners. */
    public void receiveMessage(Message message) {
        getConversation(message.getConversationId()).addMessage(message);
        for (MessageListener listener : new ArrayList<MessageListener>(listeners)) {
            listener.onMessage(Collections.singletonList(message));
        }
    }

    public void addMessageListener(MessageListener listener) {
        listeners.add(listener);
    }
}
