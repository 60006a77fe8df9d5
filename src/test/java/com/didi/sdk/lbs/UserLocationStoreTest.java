package com.didi.sdk.lbs;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.didi.next.psnger.model.Address;
import com.didi.sdk.location.LocationPerformer;
import com.didi.sdk.location.LocationPerformerTest;

import backend.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserLocationStoreTest {
    @Test
    public void cityAndAddressOfAFixAreResolvedAndKept() {
        TestBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        final UserLocationStore store = UserLocationStore.getInstance();
        final int before = store.getUpdateCount();
        LocationPerformer.getInstance().start(app);
        try {
            store.refreshCity(app, 281, "", "soso");
            // Near Beijing railway station.
            LocationPerformerTest.feed(app, 39.9025, 116.4270);
            TestBackend.waitFor(() -> store.getUpdateCount() > before);

            Address address = store.getAddress();
            assertEquals("北京站", address.getDisplayname());
            assertEquals(1, store.getCityId());
            assertEquals("北京市", store.getCityName());
            assertEquals(1, app.getSharedPreferences("city_data", 0).getInt("city_id", -1));
        } finally {
            LocationPerformer.getInstance().stop(app);
        }
    }
}
