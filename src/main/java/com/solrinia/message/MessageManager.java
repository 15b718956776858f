package com.solrinia.message;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.ChatManager;
import com.hyphenate.chat.Message;
import com.solrinia.message.callback.MessageReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the chat messages that arrive to the registered screens.
 */
public class MessageManager implements ChatManager.MessageListener {

    private static final MessageManager instance = new MessageManager();

    private final List<MessageReceiver> receivers = new ArrayList<MessageReceiver>();

    private MessageManager() {
        ChatClient.getInstance().getChat().addMessageListener(this);
    }

    public static MessageManager getInstance() {
        return instance;
    }

    public synchronized void register(MessageReceiver receiver) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public synchronized void unregister(MessageReceiver receiver) {
        receivers.remove(receiver);
    }

    /**
     * Delivers to every registered receiver that is receiving at this moment.
     */
    @Override
    public void onMessage(List<Message> messages) {
        List<MessageReceiver> targets;
        synchronized (this) {
            targets = new ArrayList<MessageReceiver>(receivers);
        }
        for (MessageReceiver receiver : targets) {
            if (receiver.isReceivingMessages()) {
                receiver.onMessagesReceived(messages);
            }
        }
    }
}
