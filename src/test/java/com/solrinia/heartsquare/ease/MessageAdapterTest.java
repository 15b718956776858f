package com.solrinia.heartsquare.ease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.Conversation;
import com.hyphenate.chat.Message;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.ease.view.CardMessageView;
import com.solrinia.heartsquare.ease.view.TextMessageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageAdapterTest {

    @Test
    public void showsASentTextAndAReceivedCardInTheirOwnRows() {
        Conversation conversation = ChatClient.getInstance().getChat().getConversation("adapter_test");
        ChatClient.getInstance().getChat().sendMessage(
                new Message("adapter_test", "hello", Message.Direct.SEND));
        Message card = new Message("adapter_test", "card", Message.Direct.RECEIVE);
        card.setAttribute("msgtype", "{\"track\":{\"title\":\"Strips\",\"desc\":\"50 pcs\"}}");
        ChatClient.getInstance().getChat().receiveMessage(card);

        MessageAdapter adapter = new MessageAdapter(RuntimeEnvironment.getApplication(), null, 0);
        adapter.setConversation(conversation);
        adapter.refresh();
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        assertEquals(2, adapter.getCount());
        assertEquals(1, adapter.getItemViewType(0));
        View sent = adapter.getView(0, null, parent);
        assertTrue(sent instanceof TextMessageView);
        assertEquals("hello", ((TextView) sent.findViewById(R.id.chat_text_message)).getText().toString());

        assertEquals(17, adapter.getItemViewType(1));
        View received = adapter.getView(1, null, parent);
        assertTrue(received instanceof CardMessageView);
        assertEquals("Strips\n50 pcs", ((TextView) received.findViewById(R.id.chat_text_message)).getText().toString());
    }
}
