/*
 * Supplies a wheel's string items by index, how many there are, and a maximum length.
 */
package com.torriNo.components.wheel;

public interface WheelAdapter {

	String getItem(int index);

	int getItemsCount();

	int getMaximumLength();
}
