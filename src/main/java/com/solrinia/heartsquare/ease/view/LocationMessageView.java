package com.solrinia.heartsquare.ease.view;

import android.content.Context;

import com.hyphenate.chat.Message;

/**
 * A location message shows its address.
 */
public class LocationMessageView extends BaseMessageView {

    public LocationMessageView(Context context, boolean receive) {
        super(context, receive);
    }

    @Override
    protected CharSequence getContent(Message message) {
        return message.getText();
    }
}
