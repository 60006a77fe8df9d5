/*
 * Reads a whole response stream as text and returns it as a String, closing the stream when done;
 * the Type given at construction is kept by the base class but not used in parsing.
 */
package com.didi.sdk.io;

import com.didi.hotpatch.Hack;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

public class TextResponseConverter extends AbstractResponseConverter {

    public TextResponseConverter(Type type, Object... args) {
        super(type, args);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public String getContentType() {
        return "application/text";
    }

    @Override
    public Object parse(InputStream is) throws IOException {
        return readText(is);
    }

    public String readText(InputStream stream) throws IOException {
        // The reader uses the platform default charset, and IoUtils.readString closes it, which
        // also closes stream.
        return IoUtils.readString(new InputStreamReader(stream));
    }

}
