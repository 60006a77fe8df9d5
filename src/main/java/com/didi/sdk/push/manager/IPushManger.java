/*
 * The calls come in pairs, addTopic with removeTopic and registerPush with unregisterPush, each
 * taking the listener whose channel and topic are meant.
 */
package com.didi.sdk.push.manager;

/**
 * One push channel's side of DPushManager: it subscribes a listener's topic on the channel.
 */
public interface IPushManger {
    void addTopic(DPushLisenter listener);

    void removeTopic(DPushLisenter listener);

    void registerPush(DPushLisenter listener);

    void unregisterPush(DPushLisenter listener);
}
