/*
 * A mutable holder filled through setters before it is passed on; each field is null or 0 until it
 * is set.
 */
package com.didi.sdk.push.manager;

/**
 * One push message as DPushManager hands it to its listeners: the payload, the topic it came on and
 * the activity id the long link gives it.
 */
public class DPushBody {
    /**
     * The array is stored and returned as given, not copied, so any change to it is seen by every
     * holder of the body.
     */
    private byte[] data;
    private String topic;
    private long activityId;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }
}
