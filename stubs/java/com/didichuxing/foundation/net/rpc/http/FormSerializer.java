// Stand-in for the maker's RPC SDK: the HTTP package's name of the form serializer.
package com.didichuxing.foundation.net.rpc.http;

public class FormSerializer extends com.didichuxing.foundation.codec.FormSerializer {
}
