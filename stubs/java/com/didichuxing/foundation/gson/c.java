// Stand-in for the maker's RPC SDK, obfuscated name of GsonSerializer.
package com.didichuxing.foundation.gson;

public class c extends GsonSerializer {
}
