/*
 * Parses raw push bytes into a BaseObject model, and the result may be null.
 */
package com.didi.next.psnger.net.push;

import android.support.annotation.Nullable;

import com.didi.sdk.push.http.BaseObject;

public interface PushParse<T extends
        BaseObject> {

    @Nullable
    T parseByte(byte[] bytes);
}
