/*
 * A JsResponse that also carries an event name; native code builds it and sends it to the page
 * through JsBridge.dispatchEvent.
 */
package com.didi.sdk.jsbridge_v5;

import com.didi.hotpatch.Hack;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Event sent to js
 */
public class JsEvent extends JsResponse {

    private final String eventName;

    public JsEvent(String id, String eventName, JSONObject result) {
        super(id, result);
        this.eventName = eventName;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Error form: the result stays the shared empty object.
     */
    public JsEvent(String id, String eventName, int errno, String errmsg) {
        super(id, errno, errmsg);
        this.eventName = eventName;
    }

    public JsEvent(String id, String eventName) {
        super(id);
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }

    /**
     * Same JSON as JsResponse.toString with an extra "eventname" key after id, e.g.
     * {"id":"1","eventname":"login","errno":0,"errmsg":"","result":{}}; a JSONException is
     * rethrown unchecked.
     */
    @Override
    public String toString() {
        try {
            JSONStringer sb = new JSONStringer();
            final JsResponse rsp = this;

            sb.object();
            sb.key("id").value(rsp.getId());
            sb.key("eventname").value(eventName);
            sb.key("errno").value(rsp.getErrno());
            sb.key("errmsg").value(rsp.getErrmsg());
            sb.key("result").value(rsp.getResult());
            sb.endObject();

            return sb.toString();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
