// Stand-in for the maker's RPC SDK: the other name of RpcServiceFactory.
package com.didichuxing.foundation.rpc;

import android.content.Context;

public class RpcFactory extends RpcServiceFactory {
    public RpcFactory(Context context) {
        super(context);
    }
}
