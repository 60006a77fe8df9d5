// Stand-in for the maker's network SDK: the body of an HTTP response.
package com.didichuxing.foundation.net.http;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public interface HttpEntity extends Closeable {
    InputStream getContent() throws IOException;

    /**
     * -1 when the length is unknown.
     */
    long getContentLength();
}
