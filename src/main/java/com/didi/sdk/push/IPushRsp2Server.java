/*
 * Callback through which DPushHelper sends push acknowledgements to UploadPushId.
 */
package com.didi.sdk.push;

public interface IPushRsp2Server {

    /**
     * 向服务器应答收到的推送消息
     */
    void uploadBackToServer(int checkCert, String msgId);
}
