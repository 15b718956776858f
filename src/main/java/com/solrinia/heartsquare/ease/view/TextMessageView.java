package com.solrinia.heartsquare.ease.view;

import android.content.Context;

import com.hyphenate.chat.Message;

public class TextMessageView extends BaseMessageView {

    public TextMessageView(Context context, boolean receive) {
        super(context, receive);
    }

    @Override
    protected CharSequence getContent(Message message) {
        return message.getText();
    }
}
