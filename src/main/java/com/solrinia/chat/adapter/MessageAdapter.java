package com.solrinia.chat.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.chat.Conversation;
import com.hyphenate.chat.Message;
import com.solrinia.chat.ui.MessageView;
import com.solrinia.easechat.view.MessageItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the messages of one conversation, oldest first. Subclasses build the rows.
 */
public abstract class MessageAdapter extends BaseAdapter {

    /**
     * A message more than this long after the one before it gets its time shown above it.
     */
    private static final long TIMESTAMP_GAP = 5 * 60 * 1000;

    protected Context context;

    protected MessageView.MessageItemListener listener;

    protected int userType;

    private Conversation conversation;

    private List<Message> messages = new ArrayList<Message>();

    public MessageAdapter(Context context, MessageView.MessageItemListener listener, int userType) {
        this.context = context;
        this.listener = listener;
        this.userType = userType;
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    public void setItemClickListener(MessageItemClickListener listener) {
        this.listener = listener;
        notifyDataSetChanged();
    }

    /**
     * Reloads the conversation's messages.
     */
    public void refresh() {
        messages = conversation == null ? new ArrayList<Message>()
                : new ArrayList<Message>(conversation.getAllMessages());
        notifyDataSetChanged();
    }

    /**
     * Same as refresh; the screen scrolls to the end after it.
     */
    public void refreshLatest() {
        refresh();
    }

    public void refreshAt(int position) {
        refresh();
    }

    public Message getMessageAt(int position) {
        return messages.get(position);
    }

    protected boolean needsTimestamp(int position, Message message) {
        return position == 0
                || message.getMsgTime() - getMessageAt(position - 1).getMsgTime() > TIMESTAMP_GAP;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return getMessageAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Text rows are 0 (received) and 1 (sent), a sent voice row is 2, a received location row 3,
     * and other kinds of message 16, a notice row. Received voice (4) and sent location (5) have
     * no row of their own.
     */
    @Override
    public int getItemViewType(int position) {
        Message message = getMessageAt(position);
        boolean received = message.direct() == Message.Direct.RECEIVE;
        switch (message.getType()) {
            case TXT:
                return received ? 0 : 1;
            case VOICE:
                return received ? 4 : 2;
            case LOCATION:
                return received ? 3 : 5;
            default:
                return 16;
        }
    }

    /**
     * Covers the types that subclasses add up to 21.
     */
    @Override
    public int getViewTypeCount() {
        return 22;
    }
}
