package com.solrinia.easechat.view;

import com.solrinia.chat.ui.MessageView;

/**
 * The row click callback under the name the message list uses.
 */
public interface MessageItemClickListener extends MessageView.MessageItemListener {
}
