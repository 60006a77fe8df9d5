// Stand-in for the maker's RPC SDK, obfuscated name of RpcServiceFactory (a = create).
package com.didichuxing.foundation.rpc;

import android.content.Context;

public class n extends RpcServiceFactory {
    public n(Context context) {
        super(context);
    }

    public <T extends Rpc> T a(Class<T> service, String baseUrl) {
        return create(service, baseUrl);
    }
}
