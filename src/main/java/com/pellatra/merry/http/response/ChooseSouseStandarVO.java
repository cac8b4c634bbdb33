/*
 * Holds the criteria as int codes only, each field with a setter and most with a getter. There is
 * no validation, so any int is stored as given and an unset field reads as 0.
 */
package com.pellatra.merry.http.response;

/**
 * 择偶标准.
 */
public class ChooseSouseStandarVO {
	/**
	 * sex is an int here, as it is in Cache, which LoginRequest fills with optInt.
	 */
	private int sex;
	private int age;
	/**
	 * personHeight is an int here but a String in AttentionVO and HelloVO, so moving a value
	 * between them needs a conversion.
	 */
	private int personHeight;
	private int weight;
	private int body;
	private int education;
	/**
	 * job, smoke and drink are ints here just as in LifeAttentionVO, where LifeAttentionRequest
	 * fills them with getInt.
	 */
	private int job;
	private int nation;
	private int nature;
	private int smoke;
	private int drink;
	private int haveChild;
	private int childrenStatus;
	private int photos;
	/**
	 * nowPro, nowCity, oldPro and oldCity are four independent ints; nothing here checks that the
	 * values within the now pair or the old pair agree.
	 */
	private int nowPro;
	private int nowCity;
	private int oldPro;
	private int oldCity;

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int getPersonHeight() {
		return personHeight;
	}

	public void setPersonHeight(int personHeight) {
		this.personHeight = personHeight;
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

	public int getEducation() {
		return education;
	}

	public void setEducation(int education) {
		this.education = education;
	}

	public int getJob() {
		return job;
	}

	public void setJob(int job) {
		this.job = job;
	}

	public int getNation() {
		return nation;
	}

	public void setNation(int nation) {
		this.nation = nation;
	}

	public int getNature() {
		return nature;
	}

	public void setNature(int nature) {
		this.nature = nature;
	}

	public int getSmoke() {
		return smoke;
	}

	public void setSmoke(int smoke) {
		this.smoke = smoke;
	}

	public int getDrink() {
		return drink;
	}

	public void setDrink(int drink) {
		this.drink = drink;
	}

	public void setHaveChild(int haveChild) {
		this.haveChild = haveChild;
	}

	public void setChildrenStatus(int childrenStatus) {
		this.childrenStatus = childrenStatus;
	}

	public void setPhotos(int photos) {
		this.photos = photos;
	}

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
}
