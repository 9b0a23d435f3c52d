/*
 * Static helpers that read display metrics, connectivity, app version data and external storage
 * state from the given Context.
 */
package com.renrelin.frame.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.DisplayMetrics;

/**
 * 描述：设备信息工具
 */
public class DeviceUtil {

    /**
     * 描述：屏幕宽高（像素）
     */
    public static DisplayMetrics getScreenPixels(Context context) {
        // The returned metrics carry widthPixels and heightPixels along with density.
        return context.getResources().getDisplayMetrics();
    }

    /**
     * 描述：是否有可用网络
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 描述：wifi是否已连接
     */
    public static boolean isWiFiActive(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Only the active network is checked, so a connected WiFi that is not the active network
        // returns false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static int dip2px(Context context, float dipValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 11 dp at density 1.5 is 16.5,
        // which becomes 17 rather than 16.
        return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String getAppVesionName(Context context) throws PackageManager.NameNotFoundException {
        // Both version methods throw when the package lookup fails, so callers must handle
        // NameNotFoundException.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    public static int getAppVesionCode(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }

    /**
     * 描述：sd卡是否可用
     */
    public static boolean isSdcardEnable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
