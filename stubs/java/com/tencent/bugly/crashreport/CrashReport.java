package com.tencent.bugly.crashreport;

import android.content.Context;

/**
 * Stand-in for Tencent Bugly's CrashReport (com.tencent.bugly:crashreport), a crash-reporting service: the
 * real library sends reports to its own servers and installs a crash handler that ends the process, which
 * this machine and the tests must not do. Only the call the app makes (CustomApplication.initConfig); it
 * reports nothing.
 */
public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
