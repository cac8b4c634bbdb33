package com.pellatra.merry.view.wheel.adapters;

import android.content.Context;

/**
 * Wheel adapter over the whole numbers from minValue to maxValue, both included: item i shows
 * minValue + i.
 */
public class NumericWheelAdapter extends WheelViewAdapter {

	private int minValue;
	private int maxValue;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	public CharSequence getItemText(int index) {
		return String.valueOf(minValue + index);
	}
}
