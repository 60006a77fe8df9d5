/*
 * Reply to one request, serialized for the page as an object with id, errno, errmsg and result. A
 * handler may attach a pending task; JsBridge then calls setListener, which runs the task, and the
 * task calls notifyComplete to have the response written out. id and result are never null, and
 * errno 0 with an empty errmsg means success.
 */
package com.didi.sdk.jsbridge_v5;

import com.didi.hotpatch.Hack;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Sent to js a response
 */
public class JsResponse {

    private final String id;

    private int errno;

    private String errmsg;

    private JSONObject result;

    /**
     * Work that finishes the response later; when it is set, JsBridge waits for notifyComplete
     * instead of replying at once.
     */
    private Runnable pendingTask;

    public Object data;

    private ResultListener listener;

    /**
     * Rejects a null id or result, so toString and getResult always have both.
     */
    private JsResponse(String id, int errno, String errmsg, JSONObject result) {
        if (result == null || id == null) {
            throw new NullPointerException();
        }

        this.id = id;
        this.errno = errno;
        this.errmsg = errmsg;
        this.result = result;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public JsResponse(String id, int errno, String errmsg) {
        this(id, errno, errmsg, JsBridge.EMPTY_PARAMS);
    }

    public JsResponse(String id, JSONObject result) {
        this(id, 0, "", result);
    }

    public JsResponse(String id) {
        this(id, 0, "", JsBridge.EMPTY_PARAMS);
    }

    /**
     * Get command id
     *
     * @return command id
     */
    public String getId() {
        return id;
    }

    /**
     * Error number
     */
    public int getErrno() {
        return errno;
    }

    /**
     * Error message
     */
    public String getErrmsg() {
        return errmsg;
    }

    /**
     * Response result
     *
     * @return json object can be JsBridge.EMPTY_PARAMS
     */
    public JSONObject getResult() {
        return result;
    }

    public boolean hasPendingTask() {
        return pendingTask != null;
    }

    public void setPendingTask(Runnable pendingTask) {
        this.pendingTask = pendingTask;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    /**
     * Set json result
     *
     * @param result non-null instance
     */
    public void setResult(JSONObject result) {
        // A null argument is ignored, keeping the non-null result invariant.
        if (result != null) {
            this.result = result;
        }
    }

    /**
     * Does nothing until setListener has been called.
     */
    public void notifyComplete() {
        if (listener != null) {
            listener.onComplete(this);
        }
    }

    @Override
    public String toString() {
        try {
            JSONStringer sb = new JSONStringer();
            sb.object();
            sb.key("id").value(id);
            sb.key("errno").value(errno);
            sb.key("errmsg").value(errmsg);
            sb.key("result").value(this.result);
            sb.endObject();
            return sb.toString();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The listener is stored before the task runs, so notifyComplete from inside the task already
     * reaches it; a null task throws here, which JsBridge avoids by checking hasPendingTask first.
     */
    void setListener(ResultListener listener) {
        this.listener = listener;
        this.pendingTask.run();
    }

    interface ResultListener {

        void onComplete(JsResponse rsp);
    }
}
