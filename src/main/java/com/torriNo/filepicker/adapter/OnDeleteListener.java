/*
 * Callback interface invoked with an int position for a delete action.
 */
package com.torriNo.filepicker.adapter;

public interface OnDeleteListener {
    void delete(int position);
}
