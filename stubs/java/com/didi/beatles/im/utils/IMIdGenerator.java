// Stand-in for the IM SDK's message id source: ids start from the time it is set up.
package com.didi.beatles.im.utils;

public final class IMIdGenerator {
    private static final IMIdGenerator INSTANCE = new IMIdGenerator();
    private long next;

    public static IMIdGenerator getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        next = System.currentTimeMillis();
    }
}
