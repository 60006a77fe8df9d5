/*
 * Contract for turning a request body of type T into the bytes to send, read from the returned
 * stream.
 */
package com.didi.sdk.io;

import java.io.IOException;
import java.io.InputStream;

public interface RequestBodyConverter<T> {

    InputStream toInputStream(T body) throws IOException;

}
