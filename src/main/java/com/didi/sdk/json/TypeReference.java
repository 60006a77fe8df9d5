/*
 * Extends Gson's TypeToken, so an anonymous subclass such as new TypeReference<List<Address>>(){}
 * carries its full generic type at runtime.
 */
package com.didi.sdk.json;

import com.didi.hotpatch.Hack;
import com.google.gson.reflect.TypeToken;

public class TypeReference<T> extends TypeToken<T> {

    public TypeReference() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

}
