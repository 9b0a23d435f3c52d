/*
 * Two callbacks, each given the WheelView, for when scrolling starts and when it finishes.
 */
package com.torriNo.components.wheel;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);
	void onScrollingFinished(WheelView wheel);
}
