package com.torriNo.main;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test-side shadow (registered in robolectric.properties): on SDK 35 LocalActivityManager.startActivity, which
 * MainActivityGroup uses to embed its tabs, asks SdkSandboxActivityAuthority about the intent with the
 * system context, which is null under Robolectric. No intent of this app is an SDK sandbox activity.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
