/*
 * Relays a push connection result code to every registered ConnectionCodeListener on the main
 * thread. onConnection passes the code to notifyReconn. notifyReconn posts a task that copies the
 * shared static listener list and calls each listener in registration order. Listeners can be
 * added or removed from any thread because the list is synchronized.
 */
package com.didi.sdk.push.tencent.handle;

import com.didi.hotpatch.Hack;
import com.didi.sdk.util.MainHandler;
import com.didi.sdk.util.SingletonHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 将push连接时回调拿到的code在主线程分发给已注册的监听者
 */
public class PushConnectionHandle {

    private PushConnectionHandle() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static PushConnectionHandle getInstance() {
        return SingletonHelper.getInstance(PushConnectionHandle.class);
    }

    public void onConnection(int code) {
        notifyReconn(code);
    }

    /**
     * Static and synchronized, so all callers share one set of listeners. Duplicates are kept, so
     * a listener registered twice is called twice for each code.
     */
    private static List<ConnectionCodeListener> sConnectionListeners =
            Collections.synchronizedList(new ArrayList<ConnectionCodeListener>());

    /**
     * A null listener is ignored, so dispatch never meets a null element.
     */
    public static void registReconnectionListener(ConnectionCodeListener listener) {
        if (listener != null) {
            sConnectionListeners.add(listener);
        }
    }

    /**
     * Removes only one occurrence, so a listener registered twice stays in the list once.
     */
    public static void unRegistReconnectionListener(ConnectionCodeListener listener) {
        sConnectionListeners.remove(listener);
    }

    private static void notifyReconn(final int code) {
        MainHandler.postToMain(new Runnable() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void run() {
                // Copying first lets a listener register or unregister during dispatch without
                // disturbing this loop. The copy is taken when the task runs, not when the code
                // arrived.
                List<ConnectionCodeListener> listeners = new ArrayList<ConnectionCodeListener>(sConnectionListeners);
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onPushReConnection(code);
                }
            }
        });
    }

    public interface ConnectionCodeListener {
        void onPushReConnection(int code);
    }
}
