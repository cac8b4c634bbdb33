/*
 * Stand-in for the push service's client (cn.jpush.android.api.JPushInterface), which can't be had
 * here: there is no push server, so no message is ever delivered. Written from the app's calls, it
 * does the client's local part: debug logging, an init that gives this install a registration id
 * (kept in the app's preferences, made on the first init), that id, and the pause notice.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {

	private static final String TAG = "JPushInterface";
	private static final String PREFS = "jpush_stand_in";
	private static final String KEY_REGISTRATION_ID = "registration_id";

	private static boolean debugMode;

	public static void setDebugMode(boolean enable) {
		debugMode = enable;
	}

	/** Registers this install; the first call makes its registration id, later calls keep it. */
	public static void init(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = prefs.getString(KEY_REGISTRATION_ID, "");
		if (id.length() == 0) {
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(KEY_REGISTRATION_ID, id).commit();
		}
		log("init, registration id " + id);
	}

	/** The id that init gave this install, or "" before the first init. */
	public static String getRegistrationID(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_REGISTRATION_ID, "");
	}

	public static void onPause(Context context) {
		log("onPause " + context.getClass().getName());
	}

	private static void log(String msg) {
		if (debugMode) {
			Log.d(TAG, msg);
		}
	}
}
