/* Stand-in for the old WeChat SDK's SendMessageToWX (com.tencent.mm.sdk; no registry serves it): the share
   request; scene 0 is a chat, 1 the moments. */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

    public static class Req extends BaseReq {
        public WXMediaMessage message;
        public int scene;

        @Override
        public boolean checkArgs() {
            return message != null && message.mediaObject != null && message.mediaObject.checkArgs();
        }
    }
}
