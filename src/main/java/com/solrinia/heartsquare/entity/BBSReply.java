/*
 * Extends a forum notification with the id of the user being replied to and a profile slot for
 * that user, which callers set after decoding.
 */
package com.solrinia.heartsquare.entity;

import com.google.gson.annotations.SerializedName;

public class BBSReply extends BBSNotification {
	@SerializedName("reply_to_user_id")
	private String replyUserId;

	private UserInfo repliedUserInfo;

	public String getReplyUserId() {
		return replyUserId;
	}

	public UserInfo getRepliedUserInfo() {
		return repliedUserInfo;
	}

	public void setRepliedUserInfo(UserInfo repliedUserInfo) {
		this.repliedUserInfo = repliedUserInfo;
	}
}
