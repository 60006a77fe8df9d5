// Stand-in for the IM SDK's holder of the host app's context and user info: this app hands it none, so
// both are null.
package com.didi.beatles.im;

import android.content.Context;

public final class IMContextInfoHelper {
    private IMContextInfoHelper() {
    }

    public static Context getContext() {
        return null;
    }

    public static Object getInfoProvider() {
        return null;
    }
}
