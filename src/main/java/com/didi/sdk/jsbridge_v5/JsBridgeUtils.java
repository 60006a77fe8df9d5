/*
 * Final class with no members and only a private constructor, so it cannot be instantiated from
 * outside.
 */
package com.didi.sdk.jsbridge_v5;

import com.didi.hotpatch.Hack;

public final class JsBridgeUtils {

    private JsBridgeUtils(){
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
