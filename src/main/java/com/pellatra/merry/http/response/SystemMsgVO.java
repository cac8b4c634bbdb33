/*
 * One system message: an int id, a title, content and a time kept as a String, so this class does
 * no date parsing or ordering; every accessor stores or returns its value unchanged.
 */
package com.pellatra.merry.http.response;

/**
 * 系统消息.
 */
public class SystemMsgVO {
	private int id;
	private String title;
	private String content;
	private String time;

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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
