/*
 * Header view for a forum topic detail that inflates its layout into itself and shows the topic's
 * creation time, title and content plus the author's name and avatar. setTopic writes the texts
 * and draws the author from whatever user is stored. While no user is stored, it asks the user
 * info cache asynchronously and passes the topic as the request tag. onResult accepts only an
 * answer whose tag is the current topic and then redraws the author.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.cache.EntityCaches;
import com.solrinia.heartsquare.cache.ResultCallback;
import com.solrinia.heartsquare.entity.BBSTopic;
import com.solrinia.heartsquare.entity.UserInfo;
import com.solrinia.heartsquare.util.DateUtils2;

import java.util.Map;

public class BBSTopicHeaderView extends FrameLayout implements ResultCallback<UserInfo> {

    private Context context;
    private ImageViewEx avatarView;
    private TextView nameView;
    private TextView timeView;
    private TextView topicView;
    private TextView contentView;

    private BBSTopic topic;
    private UserInfo user;

    public BBSTopicHeaderView(Context context) {
        this(context, null);
    }

    public BBSTopicHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_bbs_detail_header, this);

        avatarView = (ImageViewEx) findViewById(R.id.iv_avater);
        nameView = (TextView) findViewById(R.id.tv_name);
        timeView = (TextView) findViewById(R.id.tv_time);
        topicView = (TextView) findViewById(R.id.tv_topic);
        contentView = (TextView) findViewById(R.id.tv_content);
    }

    /**
     * A null topic is ignored and leaves the previous content on screen.
     */
    public void setTopic(BBSTopic topic) {
        if (topic != null) {
            this.topic = topic;
            timeView.setText(DateUtils2.formatClock(topic.getCreatedAt()));
            topicView.setText(topic.getTitle());
            contentView.setText(topic.getContent());
            refreshUser();
            // A load is requested only while user is null; the answer arrives later through
            // onResult.
            if (user == null) {
                EntityCaches.getUserInfoCache().loadAsync(topic.getUserId(), this, topic);
            }
        }
    }

    private void refreshUser() {
        // A user with an empty avatar is drawn like a missing one: blank name and the default
        // avatar.
        if ((user == null) || TextUtils.isEmpty(user.getAvatar())) {
            nameView.setText("");
            avatarView.setImageResource(R.drawable.avatar_default);
        } else {
            nameView.setText(user.getFullName());
            avatarView.setImageId(user.getAvatar());
        }
    }

    /**
     * Batch answers are ignored; only single results update the header.
     */
    @Override
    public void onResults(Map<String, UserInfo> resultMap, Object extras) {

    }

    @Override
    public void onResult(UserInfo result, Object extras) {
        // Reference comparison: an answer requested for an earlier topic object is dropped, even
        // if it arrives after a newer topic was set.
        if (topic == extras) {
            user = result;
            refreshUser();
        }
    }
}
