/* Stand-in for the WeWork SDK's WWAPIFactory (com.tencent.wework.api; no registry serves it): an api that
   registers the app's schema; no WeWork app is reached. */
package com.tencent.wework.api;

import android.content.Context;

public class WWAPIFactory {

    public static IWWAPI createWWAPI(Context context) {
        return new IWWAPI() {
            @Override
            public boolean registerApp(String schema) {
                return schema != null && schema.length() > 0;
            }
        };
    }
}
