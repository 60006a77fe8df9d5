package com.didi.sdk.net.rpc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import com.didi.sdk.io.RequestBodyConverter;

/**
 * Sets the request body converter of an rpc method.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface MethodAdapter {
    /**
     * @return the converter class for the request body.
     */
    Class<? extends RequestBodyConverter<?>> callback();
}
