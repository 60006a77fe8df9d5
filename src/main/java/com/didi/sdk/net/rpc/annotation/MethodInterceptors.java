package com.didi.sdk.net.rpc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import com.didi.sdk.net.rpc.RpcInterceptor;

/**
 * Adds interceptors to the annotated rpc method.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MethodInterceptors {
    /**
     * @return the classes of interceptors.
     */
    Class<? extends RpcInterceptor>[] interceptors();
}
