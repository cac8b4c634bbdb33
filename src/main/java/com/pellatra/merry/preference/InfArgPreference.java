/*
 * Read-only wrapper over the private SharedPreferences file inf_arg_preference; getString returns
 * the stored value, or an empty string rather than null when the key is absent.
 */
package com.pellatra.merry.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 服务器下发的参数(启动页背景), 保存在 SharedPreferences
 */
public class InfArgPreference {

	public enum InfArgPreferenceType {
		CURR_LOAD_BG
	}

	private SharedPreferences sp;

	public InfArgPreference(Context ctx) {
		sp = ctx.getSharedPreferences("inf_arg_preference", Context.MODE_PRIVATE);
	}

	public String getString(String key) {
		return sp.getString(key, "");
	}
}
