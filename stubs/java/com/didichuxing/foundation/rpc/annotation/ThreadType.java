// Stand-in for the maker's RPC SDK: the threads a callback can run on.
package com.didichuxing.foundation.rpc.annotation;

public enum ThreadType {
    MAIN,
    WORKER
}
