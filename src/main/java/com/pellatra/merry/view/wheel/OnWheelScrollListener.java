package com.pellatra.merry.view.wheel;

/**
 * Told when the user starts dragging a wheel and when the drag ends with the wheel settled on an
 * item.
 */
public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
