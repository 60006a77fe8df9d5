/*
 * Holds the message ids returned by a send; body stays null until filled in.
 */
package com.didi.beatles.im.api.entity;

public class IMSendMessageResponse extends IMBaseResponse {

    public Body body;

    public static class Body {
        public long[] mids;
    }

}
