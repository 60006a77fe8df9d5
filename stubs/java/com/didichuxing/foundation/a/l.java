// Stand-in for the maker's RPC SDK, obfuscated name of StringDeserializer.
package com.didichuxing.foundation.a;

import com.didichuxing.foundation.codec.StringDeserializer;

import java.lang.reflect.Type;

public class l extends StringDeserializer {
    public l(Type type) {
        super(type);
    }
}
