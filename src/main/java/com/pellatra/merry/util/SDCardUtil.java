/*
 * Reports whether external storage is mounted read-write, and returns its root path with a
 * trailing slash so callers can append relative paths directly.
 */
package com.pellatra.merry.util;

import android.content.Context;
import android.os.Environment;

/**
 * SD卡
 */
public class SDCardUtil {

	public static boolean isExsitSd() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * SD卡根目录, 以 "/" 结尾
	 */
	public static String getSdPath(Context ctx) {
		return Environment.getExternalStorageDirectory().getPath() + "/";
	}
}
