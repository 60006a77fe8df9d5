/*
 * Fixes the type argument to Void in the class itself, so plain instances capture Void without an
 * anonymous subclass.
 */
package com.didi.sdk.json;

import com.didi.hotpatch.Hack;

public class VoidTypeReference extends TypeReference<Void> {

    public VoidTypeReference() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }
}
