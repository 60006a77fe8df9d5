// Stand-in for the maker's RPC SDK: the form serializer of @Adapter (FormSerializer).
package com.didichuxing.foundation.codec;

public class MapAdapter extends FormSerializer {
}
