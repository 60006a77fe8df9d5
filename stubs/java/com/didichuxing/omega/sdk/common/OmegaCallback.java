// Stand-in for the Omega analytics SDK's callbacks.
package com.didichuxing.omega.sdk.common;

public class OmegaCallback {

    public interface PrintLogListener {
        void printLog(int level, String message, Throwable tr);
    }

    public interface AsyncInit {
        void init();
    }
}
