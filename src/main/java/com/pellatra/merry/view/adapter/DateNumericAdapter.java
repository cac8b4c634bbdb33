package com.pellatra.merry.view.adapter;

import android.content.Context;

import com.pellatra.merry.view.wheel.adapters.NumericWheelAdapter;

/**
 * Numeric adapter of the date picker's wheels. The item at index current (the preset year, month
 * or today's day) is drawn in a highlight colour.
 */
public class DateNumericAdapter extends NumericWheelAdapter {

	private static final int CURRENT_TEXT_COLOR = 0xFF2F6FD8;

	private int currentValue;

	public DateNumericAdapter(Context context, int minValue, int maxValue, int current) {
		super(context, minValue, maxValue);
		this.currentValue = current;
	}

	@Override
	public int getItemTextColor(int index) {
		return index == currentValue ? CURRENT_TEXT_COLOR : super.getItemTextColor(index);
	}
}
