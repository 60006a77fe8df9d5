package com.didi.sdk.base.util;

/**
 * Base utility class
 */
public final class BaseUtil {

    /**
     * A private constructor in a final class means no instance or subclass can exist.
     */
    private BaseUtil() {
        // Prevent from instantiating
    }

}
