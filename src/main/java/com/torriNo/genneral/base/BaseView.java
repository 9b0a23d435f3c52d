/*
 * Contract giving any view type a way to supply its Android Context.
 */
package com.torriNo.genneral.base;

import android.content.Context;

public interface BaseView {
    Context getContext();
}
