// Stand-in for the maker's RPC SDK, obfuscated name of Rpc; a_2 is the result callback.
package com.didichuxing.foundation.rpc;

import java.io.IOException;

public interface m extends Rpc {
    interface a_2<T> {
        void onSuccess(T result);

        void onFailure(IOException e);
    }
}
