/*
 * Wraps the private SharedPreferences file local_preference for int values. A read falls back to
 * the default the caller passes, and each write is committed synchronously before setInt returns.
 */
package com.pellatra.merry.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地状态(是否第一次启动), 保存在 SharedPreferences
 */
public class LocalPreference {

	public enum LocalPreferenceType {
		IS_FIRST_LOGIN
	}

	private SharedPreferences sp;

	public LocalPreference(Context ctx) {
		sp = ctx.getSharedPreferences("local_preference", Context.MODE_PRIVATE);
	}

	public int getInt(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public void setInt(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}
}
