/* Stand-in for the QQ SDK's Tencent (com.tencent.tauth; no registry serves the QQ SDK). No QQ app is reached: a
   share that names its page and title counts as done, one without them fails, and the answer reaches the
   IUiListener on the main thread after the call has returned. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    /** The request code of the QQ share screen, whose result onActivityResultData reads. */
    private static final int REQUEST_QQ_SHARE = 10103;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        final boolean complete = !TextUtils.isEmpty(params.getString("targetUrl"))
                && !TextUtils.isEmpty(params.getString("title"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (complete) {
                    listener.onComplete(result(0));
                } else {
                    listener.onError(new UiError(-6, "share needs targetUrl and title", null));
                }
            }
        });
    }

    /** Hands the result of the QQ share screen to the listener: cancelled or done. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_QQ_SHARE || listener == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            listener.onComplete(result(0));
        } else {
            listener.onCancel();
        }
        return true;
    }

    private static JSONObject result(int ret) {
        JSONObject json = new JSONObject();
        try {
            json.put("ret", ret);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
