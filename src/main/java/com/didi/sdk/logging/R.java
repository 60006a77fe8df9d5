package com.didi.sdk.logging;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int omegasdk_name = 0x7f0e02af;
    }
}
