package com.bramelio.plugin.view.template.layout;

/**
 * 页眉样式
 */
public enum HeaderType {
	/** 横版: white back button at the left, logo at the top right */
	HEADER_DEFAULT,
	/** 竖版: back button at the left, logo in the middle */
	HEADER_BACK
}
