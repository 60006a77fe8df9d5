// Stand-in for the maker's RPC SDK, obfuscated name of GsonDeserializer.
package com.didichuxing.foundation.gson;

import java.lang.reflect.Type;

public class a_2 extends GsonDeserializer {
    public a_2(Type type) {
        super(type);
    }
}
