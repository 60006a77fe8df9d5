// Stand-in for the maker's RPC SDK: turns a response body into the callback's result type.
package com.didichuxing.foundation.codec;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

public abstract class AbstractDeserializer {
    private final Type type;

    public AbstractDeserializer(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public abstract Object readResponse(InputStream stream) throws IOException;
}
