/*
 * Holds the toggle name that LocManager sets and answers useTencentLocation from it; the name is
 * volatile, so a set on one thread is seen by other threads.
 */
package com.didichuxing.bigdata.dp.locsdk;

import com.didichuxing.apollo.sdk.Apollo;

/**
 * Reads the location SDK's toggle: when the toggle LocManager was given is on, fixes of the
 * Tencent source are used and the SDK's own fixes are dropped.
 */
public class ApolloProxy {
    private static final ApolloProxy INSTANCE = new ApolloProxy();
    private volatile String toggleName;

    public static ApolloProxy getInstance() {
        return INSTANCE;
    }

    void setToggleName(String name) {
        toggleName = name;
    }

    public boolean useTencentLocation() {
        // With no name set, false is returned without asking the toggle service.
        return toggleName != null && Apollo.getToggle(toggleName).allow();
    }
}
