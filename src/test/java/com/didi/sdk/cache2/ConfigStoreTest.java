/*
 * Saves a value through one ConfigStore and reads it back through new instances with the same
 * name. The value can then come only from the encrypted disk cache, not from the first instance's
 * memory. A key that was never saved loads as null.
 */
package com.didi.sdk.cache2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigStoreTest {

    @Test
    public void savedValueComesBackFromTheEncryptedDiskCache() {
        Application app = RuntimeEnvironment.getApplication();
        new ConfigStore("TestConfigStore").putAndSave(app, "whitelist", "example.com,example.org");

        // a new store reads what the first one saved to disk
        EncryptedDiskCache.DefaultEntry entry = new ConfigStore("TestConfigStore").load(app, "whitelist");

        // entry.data is raw bytes decoded with the default charset, which is safe here because the
        // value is ASCII.
        assertEquals("example.com,example.org", new String(entry.data));
        assertNull(new ConfigStore("TestConfigStore").load(app, "missing"));
    }
}
