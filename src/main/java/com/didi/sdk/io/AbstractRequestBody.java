/*
 * Base for request-body converters: it keeps the Type used when serializing and any extra
 * constructor arguments, and each subclass must report its own content type.
 */
package com.didi.sdk.io;

import com.didi.hotpatch.Hack;

import java.lang.reflect.Type;

public abstract class AbstractRequestBody<T> implements RequestBodyConverter<T> {

    private final Type type;

    private final Object[] args;

    public AbstractRequestBody(Type type, Object... args) {
        this.type = type;
        // A null varargs array becomes an empty one, so getArgs never returns null.
        this.args = args == null ? new Object[0] : args;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public Type getType() {
        return type;
    }

    public Object[] getArgs() {
        return args;
    }

    public abstract String getContentType();

}
