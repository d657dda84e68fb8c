/*
 * Maps a feedback row. It holds the sender's ID and name, the title and content, and the reply
 * text with its author ID and time. The status tells replied feedback from unreplied as listed
 * above. Timestamps use java.sql.Timestamp so they map straight to the database columns.
 */
package cn.com.ixvolio.tsmp.mybatis.model;

import java.sql.Timestamp;

/**
 * 用户反馈：status 1 已回复，2 未回复
 */
public class FeedbackModel extends BaseModel {

	private Integer userID;
	private String userName;
	private String title;
	private String content;
	private String reply;
	/**
	 * ID of the replying admin, kept separate from userID, which is the sender.
	 */
	private Integer replyBy;
	private Timestamp createTime;
	/**
	 * Separate from createTime, so a feedback entry keeps both its submission time and its reply
	 * time.
	 */
	private Timestamp replyTime;

	public Integer getUserID() {
		return userID;
	}

	public void setUserID(Integer userID) {
		this.userID = userID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public Integer getReplyBy() {
		return replyBy;
	}

	public void setReplyBy(Integer replyBy) {
		this.replyBy = replyBy;
	}

	public Timestamp getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Timestamp createTime) {
		this.createTime = createTime;
	}

	public Timestamp getReplyTime() {
		return replyTime;
	}

	public void setReplyTime(Timestamp replyTime) {
		this.replyTime = replyTime;
	}

}
