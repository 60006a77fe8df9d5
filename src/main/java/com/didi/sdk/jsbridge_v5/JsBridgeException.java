/*
 * Checked exception a JsHandler throws to fail a call; JsBridge turns it into a response with
 * errno 2001 and the exception message as errmsg.
 */
package com.didi.sdk.jsbridge_v5;

import com.didi.hotpatch.Hack;

public class JsBridgeException extends Exception {

    public JsBridgeException(){
        super();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public JsBridgeException(String message) {
        super(message);
    }

    public JsBridgeException(String message, Throwable cause) {
        super(message, cause);
    }

    public JsBridgeException(Throwable cause) {
        super(cause);
    }
}
