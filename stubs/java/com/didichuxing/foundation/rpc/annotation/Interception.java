// Stand-in for the maker's RPC SDK annotation Interception: the interceptors a service or method passes through.
package com.didichuxing.foundation.rpc.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Interception {
    Class<?>[] value() default {};

    Class<?>[] a() default {};
}
