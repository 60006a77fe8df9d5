/*
 * Two getters name the subscription, and pushBody receives its messages.
 */
package com.didi.sdk.push.manager;

/**
 * A listener of DPushManager: the channel it listens on, its topic (for the long link, the decimal
 * message type) and the receiver of each message.
 */
public interface DPushLisenter {
    DPushType pushType();

    String topic();

    void pushBody(DPushBody body);
}
