package com.solrinia.heartsquare.ease.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.chat.Message;
import com.solrinia.chat.ui.MessageView;
import com.solrinia.heartsquare.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A chat row: the time line, then a cell on the left for received messages or on the right for
 * sent ones, whose text subclasses fill in.
 */
public abstract class BaseMessageView extends MessageView implements View.OnClickListener {

    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm",
            Locale.getDefault());

    protected final boolean receive;

    private TextView timestampView;

    protected TextView contentView;

    /**
     * receive is true for a message from customer service.
     */
    public BaseMessageView(Context context, boolean receive) {
        super(context);
        this.receive = receive;
        setOrientation(VERTICAL);
        inflate(context, R.layout.chat_time_layout, this);
        inflate(context, getCellLayoutId(), this);
        timestampView = (TextView) findViewById(R.id.timestamp);
        contentView = (TextView) findViewById(R.id.chat_text_message);
        contentView.setOnClickListener(this);
    }

    protected int getCellLayoutId() {
        return receive ? R.layout.chat_left_text_message_cell : R.layout.chat_right_text_message_cell;
    }

    protected abstract CharSequence getContent(Message message);

    @Override
    protected void onMessageChanged(Message message) {
        contentView.setText(getContent(message));
    }

    @Override
    public void showTimestamp(boolean show) {
        timestampView.setVisibility(show ? VISIBLE : GONE);
        if (show) {
            timestampView.setText(TIME_FORMAT.format(new Date(message.getMsgTime())));
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onMessageClick(this, message);
        }
    }
}
