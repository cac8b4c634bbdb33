/*
 * Describes the latest client release as the server reports it. Version compares versionCode with
 * the installed app's versionCode and passes this object to UpgradeDialog when it is newer.
 */
package com.pellatra.merry.http.response;

/**
 * 客户端版本信息; isForce 0 means the upgrade may be skipped.
 */
public class UpgradeVO {
	/**
	 * Version compares this int with the installed versionCode; only a greater value triggers the
	 * upgrade dialog, and versionName plays no part in that check.
	 */
	private int versionCode;
	private String versionName;
	private String versionText;
	private String downPath;
	private String downSizeStr;
	private int isForce;

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getVersionText() {
		return versionText;
	}

	public void setVersionText(String versionText) {
		this.versionText = versionText;
	}

	public String getDownPath() {
		return downPath;
	}

	public void setDownPath(String downPath) {
		this.downPath = downPath;
	}

	public String getDownSizeStr() {
		return downSizeStr;
	}

	public int getIsForce() {
		return isForce;
	}
}
