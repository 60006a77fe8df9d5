// Stand-in for the maker's RPC SDK: marks an HTTP method whose verb follows from its parameters (POST with a body, else GET).
package com.didichuxing.foundation.net.rpc.http.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface HttpRequest {
}
