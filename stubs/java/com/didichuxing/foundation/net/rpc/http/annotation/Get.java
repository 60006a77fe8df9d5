// Stand-in for the maker's RPC SDK: the method is sent as an HTTP GET.
package com.didichuxing.foundation.net.rpc.http.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Get {
}
