/*
 * Builds a request carrying one session id and a list of message ids in a body object, passing the
 * command code to the base request.
 */
package com.didi.beatles.im.api.entity;

import java.util.List;

/**
 * 批量已读
 */
public class IMReadStatusRequest extends IMBaseRequest {

    public Body body = new Body();

    public IMReadStatusRequest(int cmd, long sid, List<Long> mids) {
        super(cmd);
        this.body.sid = sid;
        // The list is kept by reference, so later changes by the caller show up in this request.
        this.body.mids = mids;
    }

    public static class Body {
        public long sid;
        public List<Long> mids;
    }

}
