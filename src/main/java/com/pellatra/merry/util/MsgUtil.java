/*
 * Shows a short Toast; call it from a thread with a Looper, such as the main thread.
 */
package com.pellatra.merry.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息
 */
public class MsgUtil {

	public static void toast(Context ctx, String msg) {
		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}
}
