/*
 * Holds no state or behaviour: its only member is a constructor whose guarded block never runs.
 */
package com.didi.echo.component.departure.recommend;

import com.didi.hotpatch.Hack;

public class MarkerPlaceholder {

    public MarkerPlaceholder() {
        // 永不执行，仅引用 Hack 类
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }
}
