package com.pellatra.merry.view.wheel;

/**
 * Told each time a wheel's current item changes, whether by a drag or by setCurrentItem.
 */
public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
