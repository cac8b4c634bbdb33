/*
 * Filled by LifeAttentionRequest, which reads the five ints with getInt and the two strings with
 * getString. A reply missing any key therefore fails the parse, and no VO reaches the screen.
 */
package com.pellatra.merry.http.response;

/**
 * 生活关注; likeEat and likeAddress are comma-separated ids.
 */
public class LifeAttentionVO {
	private int smoke;
	private int drink;
	private int job;
	private int buyCar;
	private int wantChild;
	/**
	 * likeEat and likeAddress are kept as one string each; splitting them into ids is left to the
	 * reader.
	 */
	private String likeEat;
	private String likeAddress;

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

	public int getJob() {
		return job;
	}

	public void setJob(int job) {
		this.job = job;
	}

	public int getBuyCar() {
		return buyCar;
	}

	public void setBuyCar(int buyCar) {
		this.buyCar = buyCar;
	}

	public int getWantChild() {
		return wantChild;
	}

	public void setWantChild(int wantChild) {
		this.wantChild = wantChild;
	}

	public String getLikeEat() {
		return likeEat;
	}

	public void setLikeEat(String likeEat) {
		this.likeEat = likeEat;
	}

	public String getLikeAddress() {
		return likeAddress;
	}

	public void setLikeAddress(String likeAddress) {
		this.likeAddress = likeAddress;
	}
}
