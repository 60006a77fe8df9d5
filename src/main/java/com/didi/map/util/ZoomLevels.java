/*
 * Gives names to the integer zoom levels 10 to 14 as compile-time constants, which the Java
 * compiler inlines into callers; the class holds no state.
 */
package com.didi.map.util;

import com.didi.hotpatch.Hack;

/**
 * 地图的缩放级别，值越大表示缩放级别越大。
 */
public class ZoomLevels {
    public static final int ZOOM_LEVEL_10 = 10;
    public static final int ZOOM_LEVEL_11 = 11;
    public static final int ZOOM_LEVEL_12 = 12;
    public static final int ZOOM_LEVEL_13 = 13;
    public static final int ZOOM_LEVEL_14 = 14;

    public ZoomLevels() {
        // never executed; only references Hack
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
