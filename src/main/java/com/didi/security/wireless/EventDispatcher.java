/*
 * Queues security events in one process-wide instance and sends them as a batch. enqueue adds an
 * event and reports at once when it is urgent, and handleCommand reports when COMMAND_REPORT
 * arrives. Every entry point is synchronized, so the queue and the config are guarded by the
 * instance lock. Nothing is sent until setConfig has run.
 */
package com.didi.security.wireless;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Collects security events and hands them, encrypted by the native library, to the host's
 * SecurityConfig.report: at once for an urgent event, else when the report command comes.
 */
final class EventDispatcher {
    static final int COMMAND_REPORT = 2;

    private static EventDispatcher instance;

    private final Context context;
    private final List<SecurityEvent> pending = new ArrayList<SecurityEvent>();
    private SecurityConfig config;

    private EventDispatcher(Context context) {
        // Only the application context is kept, so the singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    static synchronized EventDispatcher getInstance(Context context) {
        if (instance == null) {
            instance = new EventDispatcher(context);
        }
        return instance;
    }

    synchronized void setConfig(SecurityConfig config) {
        this.config = config;
    }

    synchronized void handleCommand(int command) {
        if (command == COMMAND_REPORT) {
            report();
        }
    }

    synchronized void enqueue(SecurityEvent event) {
        pending.add(event);
        if (event.urgent) {
            report();
        }
    }

    private void report() {
        // Without a config the events wait in the queue; an empty queue sends nothing.
        if (config == null || pending.isEmpty()) {
            return;
        }
        try {
            JSONArray events = new JSONArray();
            for (SecurityEvent event : pending) {
                // Uid and position are read from the config at send time, not when the event was
                // queued.
                events.put(new JSONObject().put("type", event.eventType).put("tag", event.tag)
                        .put("msg", event.message).put("uid", config.getUid())
                        .put("lat", config.getLatitude()).put("lng", config.getLongitude()));
            }
            String data = SecurityLib.encrypt(context, events.toString().getBytes("UTF-8"));
            // The queue is cleared only when the host accepts the report; after a refusal or any
            // exception the same events go again, with newer ones, at the next report.
            if (config.report(COMMAND_REPORT, data.getBytes("UTF-8"))) {
                pending.clear();
            }
        } catch (Exception e) {
            // kept for the next report
        }
    }
}
