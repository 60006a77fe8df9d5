/*
 * Static-only factory that hands out NumSecurityImpl as the BindHandler implementation.
 */
package com.didi.sdk.numsecurity.api;

public class NumSecurityFactory {
    private NumSecurityFactory() {
        throw new RuntimeException(this.getClass().getSimpleName() + " should not be instantiated");
    }

    public static BindHandler create() {
        return new NumSecurityImpl();
    }
}
