/*
 * FIFO of pending answers whose four methods all synchronize on the instance, so calls from
 * several threads run one at a time. New entries go to the tail; removeHeadHttpResponse drops the
 * oldest and does nothing on an empty queue, since pollFirst returns null there.
 */
package com.didi.next.psnger.net.rpc;

import java.util.LinkedList;

/**
 * The answers still awaited, oldest first, so that a late answer to a superseded request can be
 * told apart from the current one.
 */
public class HttpResponseQueue<T> {

    private final LinkedList<T> queue = new LinkedList<>();

    public synchronized void addHttpResponse(T response) {
        queue.addLast(response);
    }

    public synchronized boolean containsHttpResponse(T response) {
        return queue.contains(response);
    }

    public synchronized void removeHeadHttpResponse() {
        queue.pollFirst();
    }

    public synchronized boolean isEmpty() {
        return queue.isEmpty();
    }
}
