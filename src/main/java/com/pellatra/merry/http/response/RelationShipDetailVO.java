/*
 * Top-level holder for one member's detail view. It keeps flat header fields (name, int age, icon
 * and several descriptive strings) plus four nested section objects, among them
 * PersonDetailInfoVO. Every field is stored and returned as is. The sections are held by
 * reference, so a caller that changes a returned section also changes what this object holds. A
 * section that was never set is null, so readers must check each one before use.
 */
package com.pellatra.merry.http.response;

/**
 * 会员详情 with its four sections.
 */
public class RelationShipDetailVO {
	private String userName;
	private int age;
	private String icon;
	/**
	 * Height, marital status and monthly income are kept as Strings, so no parsing or unit
	 * conversion happens at this layer.
	 */
	private String personHeight;
	private String maritalStatus;
	private String monthlyIncome;
	private String nature;
	private String heartDetail;
	private String photeDetail;
	/**
	 * The section setters store the reference they are given; passing null clears that section.
	 */
	private PersonDetailInfoVO personDetailInfoVo;
	private LifeAttentionVO lifeAttentionVo;
	private HobbiesInterestVO interestVo;
	private ChooseSouseStandarVO choolseSouseStandarVo;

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

	public String getPersonHeight() {
		return personHeight;
	}

	public void setPersonHeight(String personHeight) {
		this.personHeight = personHeight;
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

	public String getNature() {
		return nature;
	}

	public void setNature(String nature) {
		this.nature = nature;
	}

	public String getHeartDetail() {
		return heartDetail;
	}

	public void setHeartDetail(String heartDetail) {
		this.heartDetail = heartDetail;
	}

	public String getPhoteDetail() {
		return photeDetail;
	}

	public void setPhoteDetail(String photeDetail) {
		this.photeDetail = photeDetail;
	}

	public PersonDetailInfoVO getPersonDetailInfoVo() {
		return personDetailInfoVo;
	}

	public void setPersonDetailInfoVo(PersonDetailInfoVO personDetailInfoVo) {
		this.personDetailInfoVo = personDetailInfoVo;
	}

	public LifeAttentionVO getLifeAttentionVo() {
		return lifeAttentionVo;
	}

	public void setLifeAttentionVo(LifeAttentionVO lifeAttentionVo) {
		this.lifeAttentionVo = lifeAttentionVo;
	}

	public HobbiesInterestVO getInterestVo() {
		return interestVo;
	}

	public void setInterestVo(HobbiesInterestVO interestVo) {
		this.interestVo = interestVo;
	}

	public ChooseSouseStandarVO getChoolseSouseStandarVo() {
		return choolseSouseStandarVo;
	}

	public void setChoolseSouseStandarVo(ChooseSouseStandarVO choolseSouseStandarVo) {
		this.choolseSouseStandarVo = choolseSouseStandarVo;
	}
}
