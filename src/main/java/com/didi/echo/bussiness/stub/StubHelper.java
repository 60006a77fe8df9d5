/*
 * Defines a class with nothing beyond a constructor whose single branch, guarded by Boolean.FALSE,
 * never runs.
 */
package com.didi.echo.bussiness.stub;

import com.didi.hotpatch.Hack;

public class StubHelper {

    public StubHelper() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }
}
