/*
 * Reads the installed app's versionName, returning an empty string if the package lookup fails. It
 * also starts the system installer for an apk whose path is given relative to the external storage
 * root.
 */
package com.pellatra.merry.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

/**
 * 本机应用信息与安装
 */
public class DeviceUtil {

	public static String getVersionName(Context ctx) {
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * 安装 SD 卡上 path 处的 apk
	 */
	public static void install(Context ctx, String path) {
		File file = new File(SDCardUtil.getSdPath(ctx) + path);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// Required because ctx may not be an activity, and starting an activity from a
		// non-activity context needs a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}
}
