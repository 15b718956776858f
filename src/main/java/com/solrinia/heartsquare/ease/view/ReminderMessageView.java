package com.solrinia.heartsquare.ease.view;

import android.content.Context;

import com.hyphenate.chat.Message;
import com.solrinia.heartsquare.R;

/**
 * A notice in the middle of the list, for the kinds of message that have no row of their own. A
 * picture shows as its label and opens on a click.
 */
public class ReminderMessageView extends BaseMessageView {

    public ReminderMessageView(Context context, boolean receive) {
        super(context, receive);
    }

    @Override
    protected int getCellLayoutId() {
        return R.layout.bubble_layout;
    }

    @Override
    protected CharSequence getContent(Message message) {
        return message.getType() == Message.Type.IMAGE
                ? getContext().getString(R.string.picture) : message.getText();
    }
}
