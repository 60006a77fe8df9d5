// Stand-in for the maker's RPC SDK, obfuscated name of @Get.
package com.didichuxing.foundation.net.rpc.http.a;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface b {
}
