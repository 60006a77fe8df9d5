/*
 * Wraps experiment lookups by name so callers get a plain boolean. A lookup that finds nothing or
 * throws falls back to a default instead of failing.
 */
package com.didi.echo.lib.util;

import com.didichuxing.apollo.sdk.a_2;
import com.didichuxing.apollo.sdk.k;

public class ApolloUtils {

    public static boolean isEnabled(String expName) {
        return isEnabled(expName, false);
    }

    /**
     * Returns the looked-up object's c() result when the lookup is non-null. Any exception is
     * swallowed, and defaultValue is returned.
     */
    public static boolean isEnabled(String expName, boolean defaultValue) {
        try {
            k experiment = a_2.a(expName);

            if (experiment != null) {
                return experiment.c();
            }
        } catch (Exception e) {
        }

        return defaultValue;
    }

    /**
     * True only when the lookup is non-null, its c() is true, and the integer read for variantName
     * (with variantDefault passed as fallback) equals equalTo. Every other case, including an
     * exception, gives false.
     */
    public static boolean isVariantEqual(String expName, String variantName, int variantDefault, int equalTo) {
        try {
            k experiment = a_2.a(expName);

            if (experiment != null && experiment.c()) {
                int variant = experiment.d().a(variantName, Integer.valueOf(variantDefault)).intValue();
                return variant == equalTo;
            }
        } catch (Exception e) {
        }

        return false;
    }

}
