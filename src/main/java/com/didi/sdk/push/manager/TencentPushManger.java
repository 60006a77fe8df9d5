/*
 * Links tencent-type listeners to Push topic callbacks. Registration parses the listener's topic
 * as an integer and subscribes a callback; that callback wraps each received message in a
 * DPushBody and passes it to DPushManager.dispatcherPush with the listener's topic. Unregistration
 * drops the subscription for that topic number.
 */
package com.didi.sdk.push.manager;

import android.text.TextUtils;

import com.didi.hotpatch.Hack;
import com.didi.sdk.push.tencent.Push;
import com.didi.sdk.util.SingletonHelper;

public class TencentPushManger implements IPushManger {

    private TencentPushManger() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static TencentPushManger getInstance() {
        return SingletonHelper.getInstance(TencentPushManger.class);
    }

    @Override
    public void addTopic(final DPushLisenter listener) {
        final int topic;
        try {
            // A topic that does not parse as an integer makes the method return silently, so the
            // listener stays in DPushManager's table but receives no tencent messages.
            topic = Integer.parseInt(listener.topic());
        } catch (Exception ignored) {
            return;
        }


        Push.registerPushMessageReveiveListener(topic, new Push.OnPushMessageReceivedListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onPushMessageReceived(long activityId, int messageType, int
                    subscribeId, byte[] msgBody) {

                DPushBody body = new DPushBody();
                body.setData(msgBody);
                body.setActivityId(activityId);
                body.setTopic(String.valueOf(subscribeId));
                // The body's topic comes from subscribeId, while the dispatch filter uses
                // listener.topic(), so the listener that registered matches its own subscription.
                DPushManager.getInstance().dispatcherPush(DPushType.TENCENT_PUSH.getName(), body, listener.topic());

            }
        });
    }

    @Override
    public void removeTopic(DPushLisenter lisenter) {
        if (TextUtils.isEmpty(lisenter.topic())) {
            return;
        }
        // Only an empty topic is skipped; a non-empty, non-numeric topic throws
        // NumberFormatException here.
        Push.unregisterPushMessageReceiveListener(Integer.parseInt(lisenter.topic()));
    }

    public void removeTencentTopic(String topic) {
        // There is no empty check here, so an empty or non-numeric topic throws
        // NumberFormatException.
        Push.unregisterPushMessageReceiveListener(Integer.parseInt(topic));
    }

    @Override
    public void registerPush(DPushLisenter lisenter) {
        if (lisenter == null) {
            return;
        }
        addTopic(lisenter);
    }

    @Override
    public void unregisterPush(DPushLisenter lisenter) {
        if (lisenter == null) {
            return;
        }
        removeTopic(lisenter);
    }
}
