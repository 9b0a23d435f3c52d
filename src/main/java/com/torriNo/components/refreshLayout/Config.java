package com.torriNo.components.refreshLayout;

import android.content.Context;

/**
 * Application context for the refresh layout's helpers (set by CustomApplication).
 */
public class Config {
    public static Context mContext;
}
