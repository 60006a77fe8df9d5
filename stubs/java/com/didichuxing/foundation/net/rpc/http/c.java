// Stand-in for the maker's RPC SDK, obfuscated name of the HTTP form serializer.
package com.didichuxing.foundation.net.rpc.http;

public class c extends FormSerializer {
}
