/*
 * Builds Universal Image Loader display options around one placeholder image, and rescales bitmaps
 * into drawables.
 */
package com.pellatra.merry.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片工具
 */
public class ImgUtil {

	/**
	 * 加载中、地址为空、加载失败时都显示 defaultImg; 图片缓存在内存和磁盘
	 */
	public static DisplayImageOptions getOptions(int defaultImg) {
		// RGB_565 uses two bytes per pixel instead of four, halving the memory of cached bitmaps
		// but dropping alpha.
		return new DisplayImageOptions.Builder().showStubImage(defaultImg)
				.showImageForEmptyUri(defaultImg).showImageOnFail(defaultImg)
				.cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * 把图片缩放成 w x h
	 */
	public static Drawable resizeImage(Bitmap bitmap, int w, int h) {
		// The true flag turns on filtering, which smooths the scaled pixels; a new scaled bitmap
		// is created for the drawable.
		return new BitmapDrawable(Bitmap.createScaledBitmap(bitmap, w, h, true));
	}
}
