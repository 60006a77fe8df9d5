/*
 * Static factory that hands out a new DefaultPayNavigator on every call and cannot itself be
 * instantiated.
 */
package com.didi.sdk.pay;

public class PayNavigatorFactory {

    private PayNavigatorFactory() {
        throw new RuntimeException(
            getClass().getSimpleName() + " should not be instantiated");
    }


    public static PayNavigator createNavigator() {
        return new DefaultPayNavigator();
    }
}
