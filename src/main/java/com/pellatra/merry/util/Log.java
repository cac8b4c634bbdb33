package com.pellatra.merry.util;

/**
 * 日志输出, DEBUG 为 false 时不输出
 */
public class Log {

	public static boolean DEBUG = true;

	public static void e(String tag, String msg) {
		if (DEBUG) {
			android.util.Log.e(tag, msg);
		}
	}
}
