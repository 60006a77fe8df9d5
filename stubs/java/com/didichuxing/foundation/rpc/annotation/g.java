// Stand-in for the maker's RPC SDK, obfuscated name of @QueryParameter.
package com.didichuxing.foundation.rpc.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface g {
    String a() default "";
}
