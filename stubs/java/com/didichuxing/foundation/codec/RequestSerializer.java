// Stand-in for the maker's RPC SDK: the form serializer of @Serializer (FormSerializer).
package com.didichuxing.foundation.codec;

public class RequestSerializer extends FormSerializer {
}
