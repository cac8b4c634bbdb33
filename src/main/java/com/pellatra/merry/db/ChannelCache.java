/*
 * Reads the "CHANNEL" application meta-data once and keeps it as text, or as an empty string when
 * it is absent or the package lookup fails; later calls return that same value.
 */
package com.pellatra.merry.db;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 渠道号, 取自 AndroidManifest.xml 中 application 的 meta-data "CHANNEL"
 */
public class ChannelCache {

	private static ChannelCache cache;
	private String channelCode;

	public static ChannelCache init(Context ctx) {
		if (cache == null) {
			cache = new ChannelCache();
			// Empty by default; toString turns a numeric meta-data value into its decimal text.
			cache.channelCode = "";
			try {
				Bundle metaData = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
						PackageManager.GET_META_DATA).metaData;
				if (metaData != null && metaData.get("CHANNEL") != null) {
					cache.channelCode = metaData.get("CHANNEL").toString();
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return cache;
	}

	public String getChannelCode() {
		return channelCode;
	}
}
