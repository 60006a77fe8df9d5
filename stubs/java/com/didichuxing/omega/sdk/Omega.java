// Stand-in for the Omega analytics SDK's short facade: events are dropped.
package com.didichuxing.omega.sdk;

public class Omega {

    private Omega() {
    }

    public static void trackEvent(String eventId) {
    }
}
