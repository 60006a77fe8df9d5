// Stand-in for the maker's RPC SDK: the older name of StringDeserializer (@Converter).
package com.didichuxing.foundation.codec;

import java.lang.reflect.Type;

public class StringConverter extends StringDeserializer {
    public StringConverter(Type type) {
        super(type);
    }
}
