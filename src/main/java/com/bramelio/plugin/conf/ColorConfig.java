/*
 * Fully opaque ARGB colours (alpha FF) for the plug-in's pages.
 */
package com.bramelio.plugin.conf;

/**
 * 插件页面的颜色
 */
public class ColorConfig {

	/** 主题色(页眉) */
	public static final int themeColor = 0xFFE8546E;

	public static final int white = 0xFFFFFFFF;
}
