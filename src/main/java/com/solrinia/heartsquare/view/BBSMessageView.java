package com.solrinia.heartsquare.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.cache.EntityCaches;
import com.solrinia.heartsquare.cache.ResultCallback;
import com.solrinia.heartsquare.entity.BBSNotification;
import com.solrinia.heartsquare.entity.BBSReply;
import com.solrinia.heartsquare.entity.UserInfo;
import com.solrinia.heartsquare.util.DateUtils2;

import java.util.Map;

/**
 * A forum reply or reply notification row: who wrote it, when, and the text. A notification not
 * read yet (status 0) carries a dot. The writer comes from the user cache and is kept on the item.
 */
public class BBSMessageView extends LinearLayout implements ResultCallback<UserInfo> {

    private ImageViewEx avatarView;
    private TextView nameView;
    private TextView timeView;
    private TextView contentView;
    private View unreadView;

    private BBSNotification item;

    public BBSMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        avatarView = (ImageViewEx) findViewById(R.id.iv_avater);
        nameView = (TextView) findViewById(R.id.tv_name);
        timeView = (TextView) findViewById(R.id.tv_time);
        contentView = (TextView) findViewById(R.id.tv_content);
        unreadView = findViewById(R.id.v_unread);
    }

    public void bind(Activity activity, int position, BBSReply reply) {
        show(reply);
        unreadView.setVisibility(GONE);
    }

    public void setNotification(BBSNotification notification) {
        show(notification);
        unreadView.setVisibility(notification.getStatus() == 0 ? VISIBLE : GONE);
    }

    private void show(BBSNotification item) {
        this.item = item;
        timeView.setText(DateUtils2.formatClock(item.getCreatedAt()));
        contentView.setText(item.getContent());
        showUser(item.getReplyUserInfo());
        if (item.getReplyUserInfo() == null) {
            EntityCaches.getUserInfoCache().loadAsync(item.getUserId(), this, item);
        }
    }

    private void showUser(UserInfo user) {
        if (user == null) {
            nameView.setText("");
            avatarView.setImageResource(R.drawable.avatar_default);
        } else {
            nameView.setText(user.getFullName());
            avatarView.setImageId(user.getAvatar());
        }
    }

    @Override
    public void onResult(UserInfo result, Object tag) {
        if (result != null && tag instanceof BBSNotification) {
            ((BBSNotification) tag).setReplyUserInfo(result);
        }
        // A recycled row drops the answer for the item it showed before.
        if (tag == item) {
            showUser(result);
        }
    }

    @Override
    public void onResults(Map<String, UserInfo> results, Object tag) {
    }
}
