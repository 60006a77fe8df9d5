// Stand-in for the maker's RPC SDK, obfuscated name of @Post (a = content type).
package com.didichuxing.foundation.net.rpc.http.a;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface e {
    String a() default "";
}
