/*
 * Supplies the echo id for the toolkit's EchoIdProvider interface by reading it from ChannelInfo
 * on each call, keeping no state of its own.
 */
package com.didi.sdk.app;

import com.didi.echo.storage.ChannelInfo;
import com.didi.hotpatch.Hack;

class EchoService implements com.didichuxing.swarm.toolkit.EchoIdProvider {

    EchoService() {
        // 热补丁插桩，永不执行
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public String getEchoId() {
        return ChannelInfo.getEchoId();
    }
}
