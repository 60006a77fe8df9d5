/*
 * Checks that UserLocationStore resolves a GPS fix into a city and an address and persists the
 * city id. The main screen is set up first, a fix goes in through LocationPerformerTest.feed, and
 * refreshCity is called with SearchAddressLauncher's request code, key and map source. The test
 * then polls until the resolved address has arrived.
 */
package com.didi.sdk.lbs;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.didi.echo.bussiness.common.view.MainActivity;
import com.didi.echo.bussiness.search.picker.SearchAddressLauncher;
import com.didi.next.psnger.model.Address;
import com.didi.sdk.location.LocationPerformerTest;

import backend.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserLocationStoreTest {
    @Test
    public void cityAndAddressOfAFixAreResolvedAndKept() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
        final UserLocationStore store = UserLocationStore.getInstance();
        // Near Beijing railway station.
        LocationPerformerTest.feed(app, 39.9025, 116.4270);
        // As the app does when it comes to the foreground.
        store.refreshCity(app, SearchAddressLauncher.getDefaultRequestCode(), SearchAddressLauncher.getApiKey(),
                SearchAddressLauncher.getMapSource());
        // refreshCity answers asynchronously through the test backend, so the wait lasts until the
        // address is set and carries the expected display name.
        TestBackend.waitFor(() -> store.getAddress() != null && "北京站".equals(store.getAddress().getDisplayname()));

        Address address = store.getAddress();
        assertEquals(1, store.getCityId());
        assertEquals("北京市", store.getCityName());
        assertEquals("北京市东城区毛家湾胡同甲13号", address.getAddress());
        // The default of -1 tells a missing saved id apart from the stored id 1.
        assertEquals(1, app.getSharedPreferences("city_data", 0).getInt("city_id", -1));
    }
}
