// Stand-in for the maker's RPC SDK: body parameters as one JSON object (GsonSerializer).
package com.didichuxing.foundation.gson;

public class GsonBodySerializer extends GsonSerializer {
}
