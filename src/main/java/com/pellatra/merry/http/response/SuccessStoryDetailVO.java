/*
 * Holds one success story's title and content, with all of its photos packed into the single
 * iconPaths String; that String is stored and returned without being split or checked.
 */
package com.pellatra.merry.http.response;

/**
 * 成功故事详情; iconPaths is the comma-separated photo URLs.
 */
public class SuccessStoryDetailVO {
	private String title;
	private String content;
	private String iconPaths;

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

	public String getIconPaths() {
		return iconPaths;
	}

	public void setIconPaths(String iconPaths) {
		this.iconPaths = iconPaths;
	}
}
