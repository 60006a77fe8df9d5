/*
 * Pairs the Rpc service that issued a reverse-geocode request with the object its fetchTop call
 * returned, so a caller can keep both after reverseGeocode returns; both can be replaced through
 * setters.
 */
package com.didi.sdk.lbs.reverse;

import com.didichuxing.foundation.rpc.Rpc;

public class RequestHandle {
    private Rpc call;
    private Object response;

    public RequestHandle(Rpc call, Object response) {
        super();
        this.call = call;
        this.response = response;
    }

    public Rpc getCall() {
        return call;
    }

    public void setCall(Rpc call) {
        this.call = call;
    }

    public Object getResponse() {
        return response;
    }

    public void setResponse(Object response) {
        this.response = response;
    }

}
