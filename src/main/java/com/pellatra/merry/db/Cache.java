/*
 * Keeps one shared session object whose fields mirror keys in the "merry_cache" preferences file.
 * load reads them all, and each setter changes its field and, when the file is open, commits that
 * key at once. init reads the file only when none is open and a context is given, so after
 * clearCache sets sp to null the next init with a context reloads the saved values. It also tracks
 * activities registered through setActivityStack so clearCache can finish them.
 */
package com.pellatra.merry.db;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.pellatra.merry.preference.LoginPreference;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录会话: 字段在内存中, 同时写入 SharedPreferences, 应用重新启动后仍是登录状态。
 * clearCache 清掉内存中的会话并关闭打开过的界面(退出、注销), 下次 init 时重新读取保存的会话;
 * clearDataCache 清除保存的会话和自动登录(注销)。
 */
public class Cache {

	private static Cache cache;

	private Context ctx;
	/**
	 * Null means nothing is loaded; setters then change memory only and nothing is saved.
	 */
	private SharedPreferences sp;
	private List<Activity> activityStack = new ArrayList<Activity>();

	private boolean login;
	private int userId;
	private String accessToken;
	private String userName;
	private int sex;
	private String mobile;
	private String iconPath;
	private String power;
	private String registrationId;

	/**
	 * ctx 可以为 null: 这时只取得实例, 保存的会话等到有 ctx 时再读取
	 */
	public static Cache init(Context ctx) {
		if (cache == null) {
			cache = new Cache();
		}
		if (cache.sp == null && ctx != null) {
			// The application context is stored, so no activity is held by the singleton.
			cache.load(ctx.getApplicationContext());
		}
		return cache;
	}

	public static Cache getCache() {
		// Never loads by itself; before any init with a context it returns defaults of false, 0
		// and null.
		return init(null);
	}

	private void load(Context ctx) {
		this.ctx = ctx;
		sp = ctx.getSharedPreferences("merry_cache", Context.MODE_PRIVATE);
		// Missing keys give a logged-out session with id 0 and null strings.
		login = sp.getBoolean("login", false);
		userId = sp.getInt("userId", 0);
		accessToken = sp.getString("accessToken", null);
		userName = sp.getString("userName", null);
		sex = sp.getInt("sex", 0);
		mobile = sp.getString("mobile", null);
		iconPath = sp.getString("iconPath", null);
		power = sp.getString("power", null);
		registrationId = sp.getString("registrationId", null);
	}

	/**
	 * 记下打开的界面, clearCache 时关闭
	 */
	public void setActivityStack(Activity activity) {
		// No duplicate check; an activity added twice is finished once, since isFinishing is true
		// on the second pass.
		activityStack.add(activity);
	}

	public void clearCache() {
		for (Activity activity : activityStack) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
		reset();
		// reset cleared memory but not the file, so the next init with a context reloads the saved
		// session.
		sp = null;
	}

	/**
	 * 清除保存的会话, 连同自动登录和保存的密码; 推送注册号属于本机, 保留
	 */
	public void clearDataCache() {
		// Kept aside because reset sets it to null.
		String rid = registrationId;
		reset();
		if (sp != null) {
			// commit writes synchronously and removes every key in the file.
			sp.edit().clear().commit();
			LoginPreference loginPreference = new LoginPreference(ctx);
			loginPreference.setInt(LoginPreference.LoginPreferenceType.IS_AUTO_LOGIN.name(), 0);
			loginPreference.setString(LoginPreference.LoginPreferenceType.LOGIN_PASSWORD.name(), "");
		}
		// Runs after the clear, so the number is written back into the emptied file; with sp null
		// it is restored in memory only.
		setRegistrationId(rid);
	}

	private void reset() {
		login = false;
		userId = 0;
		accessToken = null;
		userName = null;
		sex = 0;
		mobile = null;
		iconPath = null;
		power = null;
		registrationId = null;
	}

	public boolean isLogin() {
		return login;
	}

	public void setLogin(boolean login) {
		this.login = login;
		if (sp != null) {
			// Each setter commits synchronously on the calling thread.
			sp.edit().putBoolean("login", login).commit();
		}
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
		if (sp != null) {
			sp.edit().putInt("userId", userId).commit();
		}
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
		if (sp != null) {
			sp.edit().putString("accessToken", accessToken).commit();
		}
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
		if (sp != null) {
			sp.edit().putString("userName", userName).commit();
		}
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
		if (sp != null) {
			sp.edit().putInt("sex", sex).commit();
		}
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
		if (sp != null) {
			sp.edit().putString("mobile", mobile).commit();
		}
	}

	public String getIconPath() {
		return iconPath;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
		if (sp != null) {
			sp.edit().putString("iconPath", iconPath).commit();
		}
	}

	public String getPower() {
		return power;
	}

	public void setPower(String power) {
		this.power = power;
		if (sp != null) {
			sp.edit().putString("power", power).commit();
		}
	}

	public String getRegistrationId() {
		return registrationId;
	}

	public void setRegistrationId(String registrationId) {
		this.registrationId = registrationId;
		if (sp != null) {
			sp.edit().putString("registrationId", registrationId).commit();
		}
	}
}
