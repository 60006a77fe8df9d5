package com.didi.sdk.net.rpc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import com.didi.sdk.io.ResponseConverter;
import com.didi.sdk.json.TypeReference;
import com.didi.sdk.json.VoidTypeReference;

/**
 * Sets the converter used for the responses of an rpc method.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface MethodProcessor {
    /**
     * @return the converter class used to convert a response.
     */
    Class<? extends ResponseConverter<?>> converter();

    /**
     * @return the handler used to parse data from the service.
     */
    @Deprecated
    Class<? extends TypeReference<?>> handler() default VoidTypeReference.class;
}
