/*
 * Callback interface invoked with the int position of a clicked file item.
 */
package com.torriNo.filepicker.adapter;

public interface OnFileItemClickListener {
    void click(int position);
}
