/*
 * Checks DeviceSigner.sign over maps built by params, which pairs alternating keys and values in
 * insertion order.
 */
package com.didi.sdk.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request signing: the same parameters give the same SHA-1 signature in any order, parameters
 * named __x_* stay outside it, and any signed value changes it.
 */
public class DeviceSignerTest {

    private static Map<String, Object> params(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        // Expects an even number of arguments; with an odd count, the last key's missing value
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    @Test
    public void signatureCoversSignedParamsInAnyOrder() {
        String sig = DeviceSigner.sign(params("oid", "o-1", "lat", 39.9, "token", "t"));

        assertTrue(sig.matches("[0-9a-f]{40}"));
        // Reordered keys, 39.9 passed as a string instead of a double, and an extra __x_debug all
        // still give the same signature.
        assertEquals(sig, DeviceSigner.sign(params("token", "t", "lat", "39.9", "oid", "o-1", "__x_debug", "1")));
        assertNotEquals(sig, DeviceSigner.sign(params("oid", "o-2", "lat", 39.9, "token", "t")));
    }
}
