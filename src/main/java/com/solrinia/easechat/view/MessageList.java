/*
 * Inflates a chat message layout holding a swipe-refresh container and a ListView, then binds one
 * conversation and a caller-supplied MessageAdapter to that list. setConversation looks the
 * conversation up by id through the chat client, hands it to the adapter, attaches the adapter to
 * the ListView and runs a first refresh. The refresh methods and the click-listener setter forward
 * to the adapter and do nothing until an adapter has been set.
 */
package com.solrinia.easechat.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.app.resources.AppResources.IdRes;
import com.app.resources.AppResources.LayoutRes;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.Conversation;
import com.hyphenate.chat.Message;
import com.solrinia.chat.adapter.MessageAdapter;

public class MessageList extends RelativeLayout {

    protected Context context;
    protected ListView listView;
    protected SwipeRefreshLayout swipeRefreshLayout;

    protected MessageAdapter adapter;
    protected String conversationId;
    protected Conversation conversation;

    /**
     * The defStyle argument is dropped and construction goes through the two-argument constructor,
     * so every path ends in initView.
     */
    public MessageList(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    public MessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MessageList(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflating with this view as root attaches the layout as children, which is what lets the
        // findViewById calls below find the swipe layout and list.
        LayoutInflater.from(context).inflate(LayoutRes.ease_chat_message_list, this);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(IdRes.chat_swipe_layout);
        listView = (ListView) findViewById(IdRes.list);
    }

    public void setConversation(String conversationId, MessageAdapter adapter) {
        this.conversationId = conversationId;
        this.conversation = ChatClient.getInstance().getChat().getConversation(conversationId);
        this.adapter = adapter;
        // The adapter gets the conversation before it is attached to the list, so its first
        // refresh works against that conversation.
        this.adapter.setConversation(conversation);
        listView.setAdapter(this.adapter);
        // Runs an initial refresh so messages already in the conversation appear without a further
        // call.
        refreshAdapter();
    }

    public void refreshLatest() {
        if (adapter != null) {
            adapter.refreshLatest();
        }
    }

    /**
     * refresh adapter
     */
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.refresh();
        }
    }

    public void refreshAt(int position) {
        if (adapter != null) {
            adapter.refreshAt(position);
        }
    }

    public ListView getListView() {
        return listView;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    /**
     * Reads the adapter directly, so setConversation must have run first.
     */
    public Message getMessage(int position) {
        return adapter.getMessageAt(position);
    }

    public void setItemClickListener(MessageItemClickListener listener) {
        if (adapter != null) {
            adapter.setItemClickListener(listener);
        }
    }
}
