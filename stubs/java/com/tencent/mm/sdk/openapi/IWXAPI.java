/* Stand-in for the old WeChat SDK's IWXAPI (com.tencent.mm.sdk; no registry serves it): see WXAPIFactory. */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);
}
