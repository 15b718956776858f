package com.solrinia.heartsquare.ease;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.Message;
import com.solrinia.chat.ui.MessageView;
import com.solrinia.easechat.view.MessageItemClickListener;
import com.solrinia.easechat.view.MessageList;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.activity.MoreSelectActivity;
import com.solrinia.heartsquare.activity.TitleBarActivity;
import com.solrinia.heartsquare.listener.ResetListener;
import com.solrinia.heartsquare.preference.SyncPrefs;
import com.solrinia.heartsquare.util.UserInfoUtils;
import com.solrinia.heartsquare.view.FeedbackDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat with customer service ("feedback"). Opening it reads the unread count away; a rating
 * request from the agent opens the rating dialog, whose answer goes back as a message.
 */
public class CustomChatActivity extends TitleBarActivity implements View.OnClickListener,
        MessageItemClickListener, ResetListener {

    private static final String EXTRA_USER_NAME = "user_name";

    private MessageList messageList;

    private EditText inputText;

    private FeedbackDialog feedbackDialog;

    private Object evalRequest;

    /**
     * Chats under the current user's chat name.
     */
    public static void start(Activity activity) {
        start(UserInfoUtils.getUserName(), activity);
    }

    public static void start(String userName, Activity activity) {
        Intent intent = new Intent(activity, CustomChatActivity.class);
        intent.putExtra(EXTRA_USER_NAME, userName);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ease_feedback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!ChatClient.getInstance().isConnected()) {
            EaseManager.getInstance().login(getIntent().getStringExtra(EXTRA_USER_NAME), null);
        }
        SyncPrefs.devFeedbackCount.set(0);

        findViewById(R.id.tv_title_left).setOnClickListener(this);
        findViewById(R.id.tv_send).setOnClickListener(this);
        inputText = (EditText) findViewById(R.id.et_content);
        messageList = (MessageList) findViewById(R.id.message_list);
        messageList.setConversation(EaseManager.SERVICE_ID, new MessageAdapter(this, this, 0));
        scrollToLatest();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_title_left) {
            finish();
        } else if (id == R.id.tv_send) {
            String text = inputText.getText().toString().trim();
            if (!TextUtils.isEmpty(text)) {
                send(new Message(EaseManager.SERVICE_ID, text, Message.Direct.SEND));
                inputText.setText("");
            }
        }
    }

    private void send(Message message) {
        ChatClient.getInstance().getChat().sendMessage(message);
        scrollToLatest();
    }

    private void scrollToLatest() {
        messageList.refreshLatest();
        messageList.getListView().setSelection(messageList.getListView().getCount() - 1);
    }

    @Override
    public void onMessagesReceived(final List<Message> messages) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                scrollToLatest();
                for (Message message : messages) {
                    Object request = MessageHelper2.getEvalRequest(message);
                    if (request != null) {
                        showFeedbackDialog(request);
                    }
                }
            }
        });
    }

    private void showFeedbackDialog(Object request) {
        evalRequest = request;
        if (feedbackDialog == null) {
            feedbackDialog = new FeedbackDialog(this, this);
        }
        feedbackDialog.show();
        feedbackDialog.reset();
    }

    /**
     * The rating dialog was submitted.
     */
    @Override
    public void onReset() {
        String note = feedbackDialog.getNote();
        Message message = new Message(EaseManager.SERVICE_ID, note, Message.Direct.SEND);
        message.setAttribute("weichat", MessageHelper2.createEvalResponse(evalRequest,
                feedbackDialog.getRatingLevel(), note));
        send(message);
    }

    /**
     * A picture opens full screen, among the other pictures of the chat.
     */
    @Override
    public void onMessageClick(MessageView view, Message message) {
        if (message.getType() != Message.Type.IMAGE) {
            return;
        }
        ArrayList<Message> images = new ArrayList<Message>();
        for (int i = 0; i < messageList.getListView().getCount(); i++) {
            Message item = messageList.getMessage(i);
            if (item.getType() == Message.Type.IMAGE) {
                images.add(item);
            }
        }
        MoreSelectActivity.startMediaPreview(this, images.indexOf(message), images);
    }
}
