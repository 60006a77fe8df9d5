package com.didi.sdk.location;

import com.didichuxing.bigdata.dp.locsdk.h;

/**
 * Listener interfaces.
 */
public interface LocationListeners {

    interface LocationUpdateListener {

        /**
         * May receive a default-constructed h, not only a real fix.
         */
        void onLocation(h locationInfo);
    }

    interface LocationErrorListener {
        void onError(String s, int i, String s2);
    }
}
