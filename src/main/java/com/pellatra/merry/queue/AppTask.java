/*
 * Downloads one URL into a file under NEW_MERRY/apk/ on external storage, running on AppPool's
 * executor. It reports progress (1), completion (2) and failure (3) as broadcasts, which
 * BigBangReceiver turns into listener calls. AppPool.cancelTask cancels a task by setting the
 * volatile cancel flag, which the copy loop checks before each read, and may also interrupt the
 * thread. A cancelled run sends no completion or failure broadcast, and it deletes the file only
 * if asked to.
 */
package com.pellatra.merry.queue;

import android.content.Context;
import android.content.Intent;

import com.pellatra.merry.reciver.BigBangReceiver;
import com.pellatra.merry.util.MD5;
import com.pellatra.merry.util.SDCardUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Future;

/**
 * 下载任务: 把 url 下载到 SD 卡的 NEW_MERRY/apk/fileName, 进度(1)、完成(2)、失败(3)以广播通知
 */
public class AppTask implements Runnable {

	public static final String DIR = "NEW_MERRY/apk/";

	private Context ctx;
	private String fileName;
	private String url;
	private int position;
	private String key;
	private volatile boolean cancel;
	private boolean deleteFile;
	Future<?> future;

	/**
	 * @param key 任务标识, 任务以 MD5.md5(key) 登记在 AppPool 中
	 */
	public AppTask(Context ctx, String fileName, String url, int position, String key) {
		// Keeping the application context stops a task that outlives its screen from holding on to
		// an activity.
		this.ctx = ctx.getApplicationContext();
		this.fileName = fileName;
		this.url = url;
		this.position = position;
		// The key is stored hashed, so getKey, AppPool's map and every broadcast all carry the MD5
		// form, never the raw key.
		this.key = MD5.md5(key);
	}

	public String getKey() {
		return key;
	}

	void cancel(boolean deleteFile, boolean interrupt) {
		this.deleteFile = deleteFile;
		// deleteFile is written before the volatile cancel flag, so once run sees cancel set it
		// also sees the new deleteFile value.
		cancel = true;
		if (future != null) {
			future.cancel(interrupt);
		}
	}

	@Override
	public void run() {
		File file = new File(SDCardUtil.getSdPath(ctx) + DIR, fileName);
		try {
			file.getParentFile().mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			// A non-200 status is turned into an IOException so that it takes the same
			// failure-broadcast path as a network error.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			long done = 0;
			int last = -1;
			int len;
			while (!cancel && (len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
				done += len;
				// Percent is worked out from the bytes read so far: 3,000 of 12,000 bytes gives
				// 25. With no Content-Length (-1), progress stays 0. A broadcast is sent only when
				// the whole percent changes.
				int progress = total > 0 ? (int) (done * 100 / total) : 0;
				if (progress != last) {
					last = progress;
					send(1, progress);
				}
			}
			out.close();
			in.close();
			conn.disconnect();
			if (!cancel) {
				send(2, 100);
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (!cancel) {
				send(3, 0);
			}
		}
		// This runs after success and failure alike, so a partial file is removed only when the
		// task was cancelled with deleteFile set.
		if (cancel && deleteFile) {
			file.delete();
		}
	}

	private void send(int requestCode, int progress) {
		Intent intent = new Intent(BigBangReceiver.ACTION);
		intent.putExtra("requestCode", requestCode);
		intent.putExtra("key", key);
		intent.putExtra("position", position);
		intent.putExtra("progress", progress);
		ctx.sendBroadcast(intent);
	}
}
