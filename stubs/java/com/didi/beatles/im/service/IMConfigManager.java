// Stand-in for the IM SDK's config: this stand-in has no settings to read from the host's info.
package com.didi.beatles.im.service;

public class IMConfigManager {
    public IMConfigManager(IMServiceProvider provider) {
    }

    public void init(Object infoProvider) {
    }
}
