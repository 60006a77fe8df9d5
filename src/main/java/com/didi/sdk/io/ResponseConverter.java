/*
 * Contract for decoding a response stream into a value of type T.
 */
package com.didi.sdk.io;

import java.io.IOException;
import java.io.InputStream;

public interface ResponseConverter<T> {

    T parse(InputStream is) throws IOException;

}
