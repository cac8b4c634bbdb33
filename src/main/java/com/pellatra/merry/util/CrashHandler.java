/*
 * Eagerly created singleton that becomes the process's default uncaught exception handler once
 * init has run. On a crash it writes a log file under NEW_MERRY/log/ on external storage with the
 * time, app version, device model, SDK level, thread name and stack trace. It then hands the
 * exception to the handler that was in place before.
 */
package com.pellatra.merry.util;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 未捕获异常写入 NEW_MERRY/log/ 下的日志文件, 再交给系统默认处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context ctx;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context ctx) {
		this.ctx = ctx;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// This check stops a second init from saving this handler as its own predecessor, which
		// would make uncaughtException call itself endlessly.
		if (current != this) {
			defaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		saveLog(thread, ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveLog(Thread thread, Throwable ex) {
		Date now = new Date();
		File dir = new File(SDCardUtil.getSdPath(ctx) + "NEW_MERRY/log/");
		dir.mkdirs();
		// The timestamp in the name goes to the second, so two crashes in the same second use the
		// same file and the later one overwrites it.
		File file = new File(dir, "crash_" + new SimpleDateFormat("yyyyMMddHHmmss").format(now) + ".log");
		try {
			PrintWriter pw = new PrintWriter(new FileWriter(file));
			pw.println("time=" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
			pw.println("version=" + DeviceUtil.getVersionName(ctx));
			pw.println("model=" + Build.MODEL + " sdk=" + Build.VERSION.SDK_INT);
			pw.println("thread=" + thread.getName());
			ex.printStackTrace(pw);
			pw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
