/*
 * Reports whether the system accessibility service is turned on. It answers false when the manager
 * is missing or the lookup throws, so callers get a plain yes or no.
 */
package com.didi.sdk.util;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import com.didi.hotpatch.Hack;

public class AccessibilityHelper {

    public AccessibilityHelper() {
        // Hotpatch hook; never executes
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public static boolean isAccessibilityEnabled(Context context) {
        try {
            AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (accessibilityManager != null && accessibilityManager.isEnabled()) {
                return true;
            }
            return false;
        } catch (Exception e) {

            // Any failure during the system service lookup counts as disabled.
            return false;
        }
    }
}
