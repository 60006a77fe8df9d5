/*
 * Carries a balance response with two integer amounts and a status that isAvailable reads.
 */
package com.didi.sdk.pay.model.entity;

import com.didi.hotpatch.Hack;

public class BalanceInfo extends RpcBase {

    public int avaliableAmount = 0;
    public int realAmount = 0;
    public int status = 0;

    public BalanceInfo() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Only status 0 counts as available; since status starts at 0, an object that was never filled
     * in also reports available.
     */
    public boolean isAvailable() {
        return status == 0;
    }
}
