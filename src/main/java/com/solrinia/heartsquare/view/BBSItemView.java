package com.solrinia.heartsquare.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.cache.EntityCaches;
import com.solrinia.heartsquare.cache.ResultCallback;
import com.solrinia.heartsquare.entity.BBSTopic;
import com.solrinia.heartsquare.entity.UserInfo;
import com.solrinia.heartsquare.util.DateUtils2;

import java.util.Map;

/**
 * A forum topic row: author, time, title, the start of the text and the number of replies. The
 * author comes from the user cache.
 */
public class BBSItemView extends LinearLayout implements ResultCallback<UserInfo> {

    private ImageViewEx avatarView;
    private TextView nameView;
    private TextView timeView;
    private TextView topicView;
    private TextView contentView;
    private TextView replyView;

    private BBSTopic topic;

    public BBSItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        avatarView = (ImageViewEx) findViewById(R.id.iv_avater);
        nameView = (TextView) findViewById(R.id.tv_name);
        timeView = (TextView) findViewById(R.id.tv_time);
        topicView = (TextView) findViewById(R.id.tv_topic);
        contentView = (TextView) findViewById(R.id.tv_content);
        replyView = (TextView) findViewById(R.id.tv_reply);
    }

    public void setTopic(BBSTopic topic) {
        this.topic = topic;
        timeView.setText(DateUtils2.formatClock(topic.getCreatedAt()));
        topicView.setText(topic.getTitle());
        contentView.setText(topic.getContent());
        replyView.setText(String.valueOf(topic.getReplyCount()));
        showUser(null);
        EntityCaches.getUserInfoCache().loadAsync(topic.getUserId(), this, topic);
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
        // A recycled row drops the answer for the topic it showed before.
        if (tag == topic) {
            showUser(result);
        }
    }

    @Override
    public void onResults(Map<String, UserInfo> results, Object tag) {
    }
}
