/*
 * Returns the display width and height in pixels from the context's resources, and the width from
 * a DisplayMetrics that the caller has already filled.
 */
package com.pellatra.merry.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 */
public class ScreenUtil {

	public static int getScreenWidth(Context ctx) {
		return ctx.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context ctx) {
		return ctx.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 窗口的实际宽度(像素)
	 */
	public static int getRelayWinWidth(DisplayMetrics dm) {
		return dm.widthPixels;
	}
}
