/*
 * One search result row for a member. It holds int userId, age, pcode and ccode, plus String
 * fields for the name, the icon and several profile texts. Values are stored and returned
 * unchanged; an unset int reads 0 and an unset String reads null.
 */
package com.pellatra.merry.http.response;

/**
 * 搜索结果的一项.
 */
public class SearchVO {
	private int userId;
	private String userName;
	private int age;
	private String icon;
	/**
	 * pcode and ccode are plain ints; this class resolves no name or text for them.
	 */
	private int pcode;
	private int ccode;
	private String education;
	private String job;
	/**
	 * Marital status, income and height are Strings here, as in RelationShipDetailVO, so no number
	 * parsing happens at this layer.
	 */
	private String maritalStatus;
	private String monthlyIncome;
	private String personHeight;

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

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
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

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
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
