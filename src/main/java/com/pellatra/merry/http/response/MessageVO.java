/*
 * Serializable so it can travel as an intent extra. MessageListRequest fills all seven fields.
 * MsgDetailInfoRequest sets only title, content and createTime, leaving id and status at 0 and the
 * other fields null.
 */
package com.pellatra.merry.http.response;

import java.io.Serializable;

/**
 * 站内信; carried to the detail screen as the "msgVo" extra.
 */
public class MessageVO implements Serializable {
	/**
	 * A fixed 1L keeps the serial id unchanged whatever fields are added or removed.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private String title;
	private String content;
	private String createTime;
	private int status;
	private String sendUserId;
	/**
	 * sid is read with optString, so it is "" rather than null when a list item lacks it.
	 */
	private String sid;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getSendUserId() {
		return sendUserId;
	}

	public void setSendUserId(String sendUserId) {
		this.sendUserId = sendUserId;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}
}
