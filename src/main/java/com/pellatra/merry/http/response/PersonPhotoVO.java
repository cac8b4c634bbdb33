/*
 * Plain holder that pairs a photo's int id with its icon string; both are stored and returned
 * unchanged.
 */
package com.pellatra.merry.http.response;

/**
 * 会员照片; id 0 marks the add-photo cell.
 */
public class PersonPhotoVO {
	private int id;
	private String icon;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
