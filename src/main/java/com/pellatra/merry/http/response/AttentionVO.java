/*
 * Holds one followed member as plain fields, with a getter and setter each and no logic. Every
 * field keeps Java's default of 0 or null until its setter runs.
 */
package com.pellatra.merry.http.response;

/**
 * 关注的人.
 */
public class AttentionVO {
	/**
	 * id and userId are separate ints, and nothing here relates them, so code reading this VO must
	 * pick the one it needs.
	 */
	private int id;
	private int userId;
	private String username;
	private int age;
	private String iconPath;
	/**
	 * pcode and ccode are int codes, while maritalStatus, monthlyIncome and personHeight below are
	 * text, so comparing heights numerically needs parsing first.
	 */
	private int pcode;
	private int ccode;
	private String maritalStatus;
	private String monthlyIncome;
	private String personHeight;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getIconPath() {
		return iconPath;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public int getPcode() {
		return pcode;
	}

	public void setPcode(int pcode) {
		this.pcode = pcode;
	}

	public int getCcode() {
		return ccode;
	}

	public void setCcode(int ccode) {
		this.ccode = ccode;
	}

	public String getMaritalStatus() {
		return maritalStatus;
	}

	public void setMaritalStatus(String maritalStatus) {
		this.maritalStatus = maritalStatus;
	}

	public String getMonthlyIncome() {
		return monthlyIncome;
	}

	public void setMonthlyIncome(String monthlyIncome) {
		this.monthlyIncome = monthlyIncome;
	}

	public String getPersonHeight() {
		return personHeight;
	}

	public void setPersonHeight(String personHeight) {
		this.personHeight = personHeight;
	}
}
