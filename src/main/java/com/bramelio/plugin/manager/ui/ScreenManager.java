package com.bramelio.plugin.manager.ui;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸: sizes of the display the plug-in's pages are laid out on, read from the system, and
 * scaleSize, which turns a size of the 720-pixel-wide design into pixels of this screen.
 */
public class ScreenManager {

	/** 设计稿宽度 */
	private static final float DESIGN_WIDTH = 720f;

	private static ScreenManager instance;

	private ScreenManager() {
	}

	public static synchronized ScreenManager getInstance() {
		if (instance == null) {
			instance = new ScreenManager();
		}
		return instance;
	}

	private DisplayMetrics getMetrics() {
		return Resources.getSystem().getDisplayMetrics();
	}

	public int getScreenHeight() {
		return getMetrics().heightPixels;
	}

	/**
	 * 可用高度: the screen height less the status bar.
	 */
	public int getContentHeight() {
		Resources res = Resources.getSystem();
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		int statusBarHeight = id > 0 ? res.getDimensionPixelSize(id) : 0;
		return getScreenHeight() - statusBarHeight;
	}

	/**
	 * Scales a size of the design to this screen's width, e.g. 60 becomes 120 on a 1440-pixel-wide
	 * screen.
	 */
	public int scaleSize(int size) {
		return Math.round(size * getMetrics().widthPixels / DESIGN_WIDTH);
	}
}
