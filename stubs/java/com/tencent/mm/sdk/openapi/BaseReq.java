/* Stand-in for the old WeChat SDK's BaseReq (com.tencent.mm.sdk; no registry serves it): a request to WeChat. */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
    public String transaction;

    /** Whether the request carries what WeChat needs to act on it. */
    public abstract boolean checkArgs();
}
