// Stand-in for the Alipay share SDK: the share request (to a friend or to the timeline).
package com.alipay.share.sdk.openapi;

public final class SendMessageToZFB {
    private SendMessageToZFB() {
    }

    public static class Req extends BaseReq {
        public APMediaMessage message;
        public int scene;
    }
}
