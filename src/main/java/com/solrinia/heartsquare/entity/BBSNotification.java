/*
 * Forum notification decoded from JSON, with the sending user, content, floor and post ids.
 * Callers attach the replying user's profile afterwards through a setter.
 */
package com.solrinia.heartsquare.entity;

import com.google.gson.annotations.SerializedName;

public class BBSNotification extends ErrorResponse {
	protected int id;
	// 发出通知的用户id
	@SerializedName("user_id")
	protected String userId;
	// 通知消息内容
	protected String content;
	// 楼层
	@SerializedName("reply_id")
	protected int replyId;
	// 贴子id
	@SerializedName("post_id")
	protected int postId;
	// 创建时间
	@SerializedName("created_at")
	protected long createdAt;
	/**
	 * status is the only decoded field with a setter, so local code can change it after decoding;
	 * type has no accessor.
	 */
	private int status;

    private int type;
    public int getId() {
		return id;
	}

	public String getUserId() {
		return userId;
	}

	public String getContent() {
		return content;
	}

	public int getReplyId() {
		return replyId;
	}

	public int getPostId() {
		return postId;
	}

	public long getCreatedAt() {
		return createdAt;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
    /**
     * Has no SerializedName key; callers fill it through setReplyUserInfo.
     */
    private UserInfo replyUserInfo;

    public UserInfo getReplyUserInfo() {
        return replyUserInfo;
    }

    public void setReplyUserInfo(UserInfo replyUserInfo) {
        this.replyUserInfo = replyUserInfo;
    }
}
