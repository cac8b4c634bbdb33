package com.pellatra.merry.view.wheel.adapters;

import android.content.Context;

/**
 * Base of the wheel adapters: the number of items and each item's text and text colour, which
 * WheelView draws.
 */
public abstract class WheelViewAdapter {

	public static final int DEFAULT_TEXT_COLOR = 0xFF585858;

	protected Context context;

	protected WheelViewAdapter(Context context) {
		this.context = context;
	}

	public abstract int getItemsCount();

	public abstract CharSequence getItemText(int index);

	/**
	 * Colour of the text of item index; subclasses may single out items.
	 */
	public int getItemTextColor(int index) {
		return DEFAULT_TEXT_COLOR;
	}
}
