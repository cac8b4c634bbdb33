/*
 * Stores login state in the private SharedPreferences file login_preference, with int and String
 * accessors keyed by names the caller supplies. A missing int returns the given default and a
 * missing string returns an empty string. Every setter commits synchronously, so the calling
 * thread blocks until the write is done.
 */
package com.pellatra.merry.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 登录信息(自动登录、手机号、密码), 保存在 SharedPreferences
 */
public class LoginPreference {

	public enum LoginPreferenceType {
		IS_AUTO_LOGIN, LOGIN_MOBILE, LOGIN_PASSWORD
	}

	private SharedPreferences sp;

	public LoginPreference(Context ctx) {
		sp = ctx.getSharedPreferences("login_preference", Context.MODE_PRIVATE);
	}

	public int getInt(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public void setInt(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public String getString(String key) {
		return sp.getString(key, "");
	}

	public void setString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}
}
