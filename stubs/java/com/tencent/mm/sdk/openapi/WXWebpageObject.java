/* Stand-in for the old WeChat SDK's WXWebpageObject (com.tencent.mm.sdk; no registry serves it): a shared web page. */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;

    @Override
    public boolean checkArgs() {
        return webpageUrl != null && webpageUrl.length() > 0;
    }
}
