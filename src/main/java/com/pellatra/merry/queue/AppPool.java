/*
 * Process-wide singleton that runs AppTask downloads on a fixed pool of two threads; a third task
 * waits in the executor queue. Tasks are tracked in a concurrent map by their hashed key, which is
 * claimed when a task is added and freed when it finishes or is cancelled.
 */
package com.pellatra.merry.queue;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载任务池: 任务在后台线程执行, 以 MD5.md5(key) 登记, 可按这个键取消
 */
public class AppPool {

	private static AppPool pool;
	private ExecutorService executor = Executors.newFixedThreadPool(2);
	private Map<String, AppTask> tasks = new ConcurrentHashMap<String, AppTask>();

	private AppPool() {
	}

	/**
	 * Synchronized so that two threads making the first call at the same time cannot each create a
	 * pool.
	 */
	public static synchronized AppPool getInstance(Context ctx) {
		if (pool == null) {
			pool = new AppPool();
		}
		return pool;
	}

	/**
	 * 同一个键的任务正在执行时不再重复添加
	 */
	public void addTask(final AppTask task) {
		// putIfAbsent makes the check and the registration one atomic step; if a task is already
		// registered under the same key, this one is dropped and never runs.
		if (tasks.putIfAbsent(task.getKey(), task) != null) {
			return;
		}
		task.future = executor.submit(new Runnable() {

			@Override
			public void run() {
				try {
					task.run();
				} finally {
					// The two-argument remove drops the entry only if it still maps to this task,
					// so a newer task added under the same key after a cancel stays registered.
					tasks.remove(task.getKey(), task);
				}
			}
		});
	}

	/**
	 * @param key MD5.md5(任务的 key)
	 * @param deleteFile 是否删除已下载的部分文件
	 * @param interrupt 是否中断正在执行的线程
	 */
	public void cancelTask(String key, boolean deleteFile, boolean interrupt) {
		// Removing the entry first frees the key at once, so the same download can be added again
		// while the cancelled run is still winding down.
		AppTask task = tasks.remove(key);
		if (task != null) {
			task.cancel(deleteFile, interrupt);
		}
	}
}
