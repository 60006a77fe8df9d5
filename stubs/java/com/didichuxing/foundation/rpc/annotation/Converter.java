// Stand-in for the maker's RPC SDK annotation Converter (see RpcProxy for its meaning); written both as value= and a=.
package com.didichuxing.foundation.rpc.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Converter {
    Class<?> value() default Void.class;

    Class<?> a() default Void.class;
}
