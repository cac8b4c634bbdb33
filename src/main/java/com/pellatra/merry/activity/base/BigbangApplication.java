/*
 * Application-wide startup that runs once per process before any activity: it initializes JPush
 * push messaging, configures the Universal Image Loader singleton and installs the crash handler.
 * initImageLoader is static so it can be called with any context, and ImageLoader must be
 * initialized this way before any screen displays images through it.
 */
package com.pellatra.merry.activity.base;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.pellatra.merry.util.CrashHandler;
import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

/**
 * 应用Application
 */
public class BigbangApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		initImageLoader(getApplicationContext());
		// 初始化crash日志
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
	}

	public static void initImageLoader(Context context) {
		File cacheDir = StorageUtils.getCacheDirectory(context);
		// The disk cache in the app cache directory is capped at 50 * 1024 * 1024 = 52,428,800
		// bytes.
		TotalSizeLimitedDiscCache discCache = new TotalSizeLimitedDiscCache(cacheDir, 50 * 1024 * 1024);
		// The memory cache holds up to 10 * 1024 * 1024 = 10,485,760 bytes and evicts the least
		// frequently used bitmaps first.
		UsingFreqLimitedMemoryCache memoryCache = new UsingFreqLimitedMemoryCache(10 * 1024 * 1024);
        // Loader threads run at priority 3 (NORM_PRIORITY 5 minus 2), five at a time, and LIFO
        // order loads the most recently requested image first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.denyCacheImageMultipleSizesInMemory().threadPriority(Thread.NORM_PRIORITY - 2).threadPoolSize(5)
				.denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.memoryCache(memoryCache).discCache(discCache).tasksProcessingOrder(QueueProcessingType.LIFO)
				.imageDownloader(new BaseImageDownloader(context, 10 * 1000, 10 * 1000)) // connectTimeout (10 s),
																					// readTimeout (10 s)
				.build();
		ImageLoader.getInstance().init(config);
	}
}
