package com.bramelio.plugin.conf;

/**
 * 模板中视图的id
 */
public class IdConfig {

	/** 页眉 */
	public static final int headerId = 0x0B000001;

	/** 内容区 */
	public static final int bodyId = 0x0B000002;
}
