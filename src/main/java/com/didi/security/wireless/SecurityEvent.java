/*
 * Holds one event record as public, mutable fields for the event dispatcher. The constructor
 * copies its five arguments, while payload starts null and stays so until a caller sets it.
 */
package com.didi.security.wireless;

import com.didi.hotpatch.Hack;

/**
 * Event passed to the event dispatcher.
 */
public class SecurityEvent {
    public int eventType;
    public String tag;
    public String message;
    public boolean urgent;
    public boolean persist;
    public byte[] payload = null;

    public SecurityEvent(int eventType, String tag, String message, boolean urgent, boolean persist) {
        super();

        this.eventType = eventType;
        this.tag = tag;
        this.message = message;
        this.urgent = urgent;
        this.persist = persist;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Adds no checks over the constructor; a null tag or message is stored as given.
     */
    public static SecurityEvent create(int eventType, String tag, String message, boolean urgent, boolean persist) {
        SecurityEvent ev = new SecurityEvent(eventType, tag, message, urgent, persist);
        return ev;
    }
}
