package com.torriNo.view.popupwindow;

/**
 * Picker window of the subordinates screen; that screen declares one but uses SelectView.
 */
public class SelectWindow {
}
