package com.solrinia.heartsquare.ease.view;

import android.content.Context;

import com.hyphenate.chat.Message;
import com.solrinia.heartsquare.R;

/**
 * A voice message shows as its label.
 */
public class VoiceMessageView extends BaseMessageView {

    public VoiceMessageView(Context context, boolean receive) {
        super(context, receive);
    }

    @Override
    protected CharSequence getContent(Message message) {
        return getContext().getString(R.string.voice_prefix);
    }
}
