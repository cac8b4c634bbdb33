/*
 * Serializable so it can be passed as an intent extra. PayDescRequest sets all four fields with
 * getInt and getString, so a reply missing any key yields no VO.
 */
package com.pellatra.merry.http.response;

import java.io.Serializable;

/**
 * 会员等级的价格和说明; carried to the pay screen as the "payDetailVO" extra.
 */
public class PayDetailVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private int level;
	private String levelName;
	/**
	 * price is text, not a number.
	 */
	private String price;
	private String desc;

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getLevelName() {
		return levelName;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
