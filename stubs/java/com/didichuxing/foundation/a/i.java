// Stand-in for the maker's RPC SDK, obfuscated name of a form serializer (FormSerializer).
package com.didichuxing.foundation.a;

import com.didichuxing.foundation.codec.FormSerializer;

public class i extends FormSerializer {
}
