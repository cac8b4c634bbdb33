/*
 * One list entry that pairs a member's int userId with a userName and an iconPath string; the
 * accessors store and return the values unchanged, with no checks.
 */
package com.pellatra.merry.http.response;

/**
 * 缘分列表的一项.
 */
public class RelationShipVO {
	private int userId;
	private String userName;
	private String iconPath;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getIconPath() {
		return iconPath;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}
}
