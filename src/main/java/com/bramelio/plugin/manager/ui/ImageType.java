package com.bramelio.plugin.manager.ui;

/**
 * 插件页眉用到的图片
 */
public enum ImageType {
	/** 返回箭头 */
	BACK,
	/** 标志 */
	BRAMELIO_LOGO
}
