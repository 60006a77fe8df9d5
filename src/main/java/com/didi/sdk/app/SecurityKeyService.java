/*
 * Answers the toolkit's security-key request with the device id from DeviceSigner, fetched fresh
 * on each call; the class keeps no state of its own.
 */
package com.didi.sdk.app;

import com.didi.hotpatch.Hack;
import com.didi.sdk.security.DeviceSigner;

class SecurityKeyService implements com.didichuxing.swarm.toolkit.SecurityKeyProvider {

    SecurityKeyService() {
        // 热补丁插桩，永不执行
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public String getSecurityKey() {
        return DeviceSigner.getDeviceId();
    }
}
