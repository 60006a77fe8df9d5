/*
 * Reply models extend this class and override parse(JSONObject), while callers use parse(String).
 * That method decodes the text once and fills the envelope before the subclass's fields.
 * isAvailable reports errno 0, and clone returns a shallow field-by-field copy.
 */
package com.didi.sdk.push.http;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * The base of every server reply model: the common errno/errmsg/timeoffset envelope and the
 * parse(String) entry that hands the decoded object to the subclass's parse(JSONObject).
 */
public class BaseObject implements Serializable, Cloneable {

    public int errno;

    public String errmsg;

    public long timeoffset;

    /**
     * Transient, so it is left out when the object is serialized.
     */
    private transient Throwable throwable;

    /**
     * Reads the envelope (a missing errno counts as 0), then the subclass's fields. A reply that
     * is not a JSON object gives errno -1 with the parse error as the throwable.
     */
    public void parse(String json) {
        JSONObject object;
        try {
            object = new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            // Either exception stops parsing here with errno -1, and no envelope field is read.
            errno = -1;
            throwable = e;
            return;
        }
        parseEnvelope(object);
        // The envelope is already filled at this point, so an override need not call super; the
        // base version only reads the envelope again.
        parse(object);
    }

    protected void parse(JSONObject json) {
        parseEnvelope(json);
    }

    private void parseEnvelope(JSONObject json) {
        // The opt getters give 0, "" and 0 for absent keys, so a reply without errno counts as a
        // success.
        errno = json.optInt("errno");
        errmsg = json.optString("errmsg");
        timeoffset = json.optLong("timeoffset");
    }

    public boolean isAvailable() {
        return errno == 0;
    }

    public int getErrorCode() {
        return errno;
    }

    public void setErrorCode(int errno) {
        this.errno = errno;
    }

    public String getErrorMsg() {
        return errmsg;
    }

    public void setErrorMsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    @Override
    public BaseObject clone() {
        try {
            return (BaseObject) super.clone();
        } catch (CloneNotSupportedException e) {
            // Can't be reached, since the class implements Cloneable.
            throw new AssertionError(e);
        }
    }
}
