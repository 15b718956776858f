/*
 * Extends the chat library's message adapter so that cards, evaluations and hidden messages get
 * their own view types, and builds the matching rows. getItemViewType checks card first, then
 * evaluation request or response, then hidden, and otherwise falls back to the superclass type.
 * getView asks isBuiltinType which types it can render: those get a MessageView that is bound to
 * the message, listener and timestamp, and the rest get a blank View. Recycled views are reused by
 * casting, so row views depend on consistent view types.
 */
package com.solrinia.heartsquare.ease;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.hyphenate.chat.Message;
import com.solrinia.chat.ui.MessageView;
import com.solrinia.heartsquare.ease.view.BaseMessageView;
import com.solrinia.heartsquare.ease.view.CardMessageView;
import com.solrinia.heartsquare.ease.view.LocationMessageView;
import com.solrinia.heartsquare.ease.view.ReminderMessageView;
import com.solrinia.heartsquare.ease.view.TextMessageView;
import com.solrinia.heartsquare.ease.view.VoiceMessageView;

/**
 * Shares its simple name with its library superclass, so the parent must be written fully
 * qualified.
 */
public class MessageAdapter extends com.solrinia.chat.adapter.MessageAdapter {

    public MessageAdapter(Context context, MessageView.MessageItemListener listener, int userType) {
        super(context, listener, userType);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position, including 0, goes through the card, evaluation and hidden checks.
        if (position >= 0) {
            Message message = getMessageAt(position);
            if (MessageHelper2.isCardMessage(message)) {
                // Received cards get 17 and sent cards get 18; createView builds a CardMessageView
                // with true for 17 and with false for 18.
                return message.direct() == Message.Direct.RECEIVE ?
                        17 : 18;
            } else if (MessageHelper2.getEvalRequest(message) != null
                    || MessageHelper2.getEvalResponse(message) != null) {
                // Types 19 and 20 fail isBuiltinType, so evaluation messages end up as blank
                // placeholder rows.
                return message.direct() == Message.Direct.RECEIVE ?
                        19 : 20;
            } else if (MessageHelper2.isHiddenMessage(context, message)) {
                // Type 21 is also a placeholder, and it is reached only when the card and
                // evaluation checks fail, so a hidden card still shows as a card.
                return 21;
            }
        }
        return super.getItemViewType(position);
    }

    // View types that createView can build; any other type gets an empty placeholder view
    private boolean isBuiltinType(int viewType) {
        return viewType == 16 ||
                viewType == 0 ||
                viewType == 1 ||
                viewType == 3 ||
                viewType == 2 ||
                viewType == 17 ||
                viewType == 18;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        if (!isBuiltinType(viewType)) {
            if (convertView == null) {
                convertView = new View(context);
            }
            convertView.setTag(position);
        } else {
            MessageView messageView = null;
            if (convertView != null) {
                // A recycled builtin row is cast straight to MessageView, so it must have been
                // made by createView for a builtin type.
                messageView = (MessageView) convertView;
            } else {
                // Every builtin type has a case in createView, so this never yields null.
                messageView = createView(viewType);
            }
            Message message = getMessageAt(position);
            messageView.setMessage(message);
            messageView.setListener(listener);
            // Timestamp visibility is set on each bind because a recycled view may still hold the
            // previous row's setting.
            boolean needsTimestamp = needsTimestamp(position, message);
            messageView.showTimestamp(needsTimestamp);
            messageView.setTag(position);
            convertView = messageView;
        }
        return convertView;
    }

    private MessageView createView(int viewType) {
        BaseMessageView messageView = null;
        switch (viewType) {
            case 0:
                messageView = new TextMessageView(context, true);
                break;
            case 1:
                messageView = new TextMessageView(context, false);
                break;
            case 2:
                messageView = new VoiceMessageView(context, false);
                break;
            case 3:
                messageView = new LocationMessageView(context, true);
                break;
            case 16:
                messageView = new ReminderMessageView(context, true);
                break;
            case 17:
                messageView = new CardMessageView(context, true);
                break;
            case 18:
                messageView = new CardMessageView(context, false);
                break;
            // Unmatched types return null, but getView reaches this only with builtin types.
            default:
                break;
        }
        return messageView;
    }
}
