/*
 * Passes AppTask's download broadcasts on to a BroadcastListener. register subscribes this
 * receiver on the given context for ACTION, and onReceive reads requestCode, key, position and
 * progress from the intent extras. A missing int extra becomes 0 and a missing key becomes null.
 */
package com.pellatra.merry.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.pellatra.merry.http.response.AppProcessVO;

/**
 * 应用内下载广播的接收器, 收到后交给 BroadcastListener。
 * requestCode: 1 下载进度, 2 下载完成, 3 下载失败。
 */
public class BigBangReceiver extends BroadcastReceiver {

	public static final String ACTION = "com.pellatra.merry.BIGBANG_BROADCAST";

	private Context ctx;
	private BroadcastListener listener;

	public BigBangReceiver(Context ctx, BroadcastListener listener) {
		this.ctx = ctx;
		this.listener = listener;
	}

	public void register() {
		// This registers a dynamic receiver tied to ctx; unRegister must be called on the same
		// receiver before ctx is destroyed.
		ctx.registerReceiver(this, new IntentFilter(ACTION));
	}

	public void unRegister() {
		ctx.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		listener.onBroadcast(intent.getIntExtra("requestCode", 0), intent.getStringExtra("key"),
				intent.getIntExtra("position", 0), intent.getIntExtra("progress", 0));
	}

	public interface BroadcastListener {
		public void onBroadcast(int requestCode, String key, int position, int progress);

		public void onActBroadcast(int resultCode, String key, AppProcessVO vo, String optName);
	}
}
