/*
 * One entry in the success-story list. It holds an int id, the title, desc and icon, an int days
 * count, an engageManniversary string and the two partners' user names. All fields are plain
 * stored values. days is not computed from engageManniversary here, so the two can disagree if
 * they are set inconsistently.
 */
package com.pellatra.merry.http.response;

/**
 * 成功故事列表的一项.
 */
public class SuccessStoryVO {
	private int id;
	private String title;
	private String desc;
	private String icon;
	private int days;
	/**
	 * Kept as a String, so this class does no date parsing or formatting.
	 */
	private String engageManniversary;
	private String manUserName;
	private String womanUserName;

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

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getDays() {
		return days;
	}

	public void setDays(int days) {
		this.days = days;
	}

	public String getEngageManniversary() {
		return engageManniversary;
	}

	public void setEngageManniversary(String engageManniversary) {
		this.engageManniversary = engageManniversary;
	}

	public String getManUserName() {
		return manUserName;
	}

	public void setManUserName(String manUserName) {
		this.manUserName = manUserName;
	}

	public String getWomanUserName() {
		return womanUserName;
	}

	public void setWomanUserName(String womanUserName) {
		this.womanUserName = womanUserName;
	}
}
