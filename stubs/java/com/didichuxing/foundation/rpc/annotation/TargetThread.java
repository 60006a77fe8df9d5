// Stand-in for the maker's RPC SDK annotation TargetThread: the thread a callback runs on.
package com.didichuxing.foundation.rpc.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface TargetThread {
    ThreadType value() default ThreadType.MAIN;

    ThreadType a() default ThreadType.MAIN;
}
