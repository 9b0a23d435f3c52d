/* Stand-in for the old WeChat SDK's WXAPIFactory (com.tencent.mm.sdk; no registry serves it). No WeChat app is
   reached: a registered api accepts each well-formed request; a share counts as done and is answered with the
   broadcast "action.weixin.share" that the app's WeChat callback sends and its screens listen for; a sign-in
   request is accepted, and no code of the app waits for its answer. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return new IWXAPI() {
            private boolean registered;

            @Override
            public boolean registerApp(String appId) {
                registered = true;
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!registered || req == null || !req.checkArgs()) {
                    return false;
                }
                if (req instanceof SendMessageToWX.Req) {
                    Intent intent = new Intent("action.weixin.share");
                    intent.setPackage(app.getPackageName());
                    app.sendBroadcast(intent);
                }
                return true;
            }
        };
    }
}
