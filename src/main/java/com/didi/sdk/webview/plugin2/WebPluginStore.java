/*
 * Keeps string values in a ConfigStore named "framework-WebPluginConfigStore", shared through the
 * single instance from getInstance.
 */
package com.didi.sdk.webview.plugin2;

import com.didi.hotpatch.Hack;
import com.didi.sdk.cache2.ConfigStore;
import com.didi.sdk.util.SingletonHelper;

public class WebPluginStore extends ConfigStore {
    public static final String PREFIX = "webplugin:";

    public WebPluginStore() {
        super("framework-WebPluginConfigStore");
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static WebPluginStore getInstance() {
        return SingletonHelper.getInstance(WebPluginStore.class);
    }

    public String getValue(String key) {
        // A missing key gives "". Nothing strips PREFIX, so a value written by setValue comes back
        // in its stored, prefixed form.
        return get(key) != null ? get(key).toString() : "";
    }

    public void setValue(String key, String value) {
        // Every value is stored with PREFIX in front, so "v" is saved as "webplugin:v".
        put(key, PREFIX + value);
    }

    public void removeValue(String key) {
        remove(key);
    }
}
