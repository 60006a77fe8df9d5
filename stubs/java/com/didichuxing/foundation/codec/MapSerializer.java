// Stand-in for the maker's RPC SDK: the form serializer of a parameter map (FormSerializer).
package com.didichuxing.foundation.codec;

public class MapSerializer extends FormSerializer {
}
