/*
 * Shows an array given at construction as wheel items, counting them by the array's length.
 */
package com.pellatra.merry.view.wheel.adapters;

import android.content.Context;

/**
 * Wheel adapter over an array; each item shows its toString().
 */
public class ArrayWheelAdapter<T> extends WheelViewAdapter {

	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public CharSequence getItemText(int index) {
		T item = items[index];
		// CharSequence items are returned as they are, keeping any spans; other items go through
		// toString.
		if (item instanceof CharSequence) {
			return (CharSequence) item;
		}
		return item.toString();
	}
}
