package com.solrinia.heartsquare.ease.view;

import android.content.Context;

import com.hyphenate.chat.Message;
import com.solrinia.heartsquare.ease.MessageHelper2;

import org.json.JSONObject;

/**
 * A product or order card: its title and description.
 */
public class CardMessageView extends BaseMessageView {

    public CardMessageView(Context context, boolean receive) {
        super(context, receive);
    }

    @Override
    protected CharSequence getContent(Message message) {
        JSONObject card = MessageHelper2.getCard(message);
        if (card == null) {
            return message.getText();
        }
        return card.optString("title") + "\n" + card.optString("desc");
    }
}
