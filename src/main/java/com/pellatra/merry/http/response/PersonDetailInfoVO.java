/*
 * Plain mutable holder for one member's detailed profile, nested inside RelationShipDetailVO as
 * its personDetailInfoVo section. It keeps twelve int fields and four String fields, and each
 * setter copies its argument in with no checks or conversion. Nothing is derived or validated
 * here. An int field that was never set reads 0, so a reader cannot tell it apart from a field
 * explicitly set to 0, and a String field that was never set reads null.
 */
package com.pellatra.merry.http.response;

/**
 * 详细资料.
 */
public class PersonDetailInfoVO {
	/**
	 * The int fields hold whatever number the setter was given; this class does no range check or
	 * lookup on them.
	 */
	private int nowPro;
	private int nowCity;
	private int oldPro;
	private int oldCity;
	private int nation;
	private int weight;
	private int body;
	private int bloodType;
	private int animals;
	private int constllation;
	private int faith;
	private int broSister;
	/**
	 * The String fields stay null until set, and the getters return them as stored, whether null,
	 * empty or text.
	 */
	private String graduage;
	private String language;
	private String qq;
	private String msn;

	public int getNowPro() {
		return nowPro;
	}

	public void setNowPro(int nowPro) {
		this.nowPro = nowPro;
	}

	public int getNowCity() {
		return nowCity;
	}

	public void setNowCity(int nowCity) {
		this.nowCity = nowCity;
	}

	public int getOldPro() {
		return oldPro;
	}

	public void setOldPro(int oldPro) {
		this.oldPro = oldPro;
	}

	public int getOldCity() {
		return oldCity;
	}

	public void setOldCity(int oldCity) {
		this.oldCity = oldCity;
	}

	public int getNation() {
		return nation;
	}

	public void setNation(int nation) {
		this.nation = nation;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public int getBody() {
		return body;
	}

	public void setBody(int body) {
		this.body = body;
	}

	public int getBloodType() {
		return bloodType;
	}

	public void setBloodType(int bloodType) {
		this.bloodType = bloodType;
	}

	public void setAnimals(int animals) {
		this.animals = animals;
	}

	public int getConstllation() {
		return constllation;
	}

	public void setConstllation(int constllation) {
		this.constllation = constllation;
	}

	public int getFaith() {
		return faith;
	}

	public void setFaith(int faith) {
		this.faith = faith;
	}

	public void setBroSister(int broSister) {
		this.broSister = broSister;
	}

	public String getGraduage() {
		return graduage;
	}

	public void setGraduage(String graduage) {
		this.graduage = graduage;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getMsn() {
		return msn;
	}

	public void setMsn(String msn) {
		this.msn = msn;
	}
}
