package com.didi.sdk.location;

import com.didichuxing.bigdata.dp.locsdk.LocationInfo;

/**
 * Listener interfaces.
 */
public interface LocationListeners {

    interface LocationUpdateListener {

        /**
         * May receive a default-constructed LocationInfo, not only a real fix.
         */
        void onLocation(LocationInfo locationInfo);
    }

    interface LocationErrorListener {
        void onError(String s, int i, String s2);
    }
}
