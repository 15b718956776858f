/*
 * Base screen for fragment-hosting activities. It inflates a layout containing a title bar and a
 * fragment container, creates the TitleBarImpl that getTitleBar exposes, and stays registered with
 * MessageManager from create to destroy. Subclasses may swap the layout through getLayoutResId,
 * but it must still hold the fragment_content container returned by getFragmentContainerId. They
 * can override isReceivingMessages and onMessagesReceived to act on chat messages.
 */
package com.solrinia.heartsquare.activity;

import android.os.Bundle;

import com.hyphenate.chat.Message;
import com.solrinia.core.activity.BaseFragmentActivity;
import com.solrinia.core.ui.TitleBar;
import com.solrinia.core.titlebar.TitleBarImpl;
import com.solrinia.core.ui.TitleBarProvider;
import com.solrinia.heartsquare.R;
import com.solrinia.message.MessageManager;
import com.solrinia.message.callback.MessageReceiver;

import java.util.List;

public class TitleBarActivity extends BaseFragmentActivity implements MessageReceiver, TitleBarProvider{

    private TitleBarImpl titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content view is set before the title bar is created.
        setContentView(getLayoutResId());

        titleBar = new TitleBarImpl(this);
        
        // Paired with the unregister in onDestroy.
        MessageManager.getInstance().register(this);
    }

    protected int getLayoutResId() {
        return R.layout.activity_base_titlebar;
    }
    
    @Override
    protected int getFragmentContainerId() {
        return R.id.fragment_content;
    }
    
    @Override
    public TitleBar getTitleBar() {
        return titleBar;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        MessageManager.getInstance().unregister(this);
    }

    @Override
    public boolean isReceivingMessages() {
        return true;
    }

    @Override
    public void onMessagesReceived(List<Message> messages) {

    }
}
