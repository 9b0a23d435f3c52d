/*
 * Callback that receives a WheelView together with its old and new int values.
 */
package com.torriNo.components.wheel;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
