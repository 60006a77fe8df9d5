package com.didi.echo.bussiness.prehome;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;
import backend.TestBackend;

import com.didi.echo.R;
import com.didi.echo.bussiness.Shell;
import com.didi.echo.bussiness.common.view.MainActivity;
import com.didi.echo.bussiness.prehome.view.impl.PreHomeFragment;
import com.didi.echo.bussiness.search.activity.SearchAddressActivity;
import com.didi.next.psnger.model.Address;
import com.didi.next.psnger.model.HomeData;
import com.didi.one.login.LegacyLoginFacade;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The home screen of a signed-in passenger: the pickup pin at the map's centre resolved by the backend
 * to the nearest place, shown in the place bar, and a searched place filling the destination.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PreHomeTest {
    private BackendServer server;
    private ActivityController<MainActivity> controller;
    private ActivityController<SearchAddressActivity> search;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        Shell.freshClock();
        Shell.signIn("13800005555");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    @After
    public void tearDown() {
        if (search != null) {
            search.pause().stop().destroy();
        }
        controller.pause().stop().destroy();
        HomeData.getInstance().setEndAddress(null);
        LegacyLoginFacade.logout();
        ShadowLooper.idleMainLooper();
    }

    private String placeText(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static int rowOf(ListView list, String name) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Address address = (Address) list.getAdapter().getItem(i);
            if (address != null && name.equals(address.getDisplayname())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void pickupPinShowsTheAddressTheServerResolvesForTheMapCentre() {
        assertEquals(PreHomeFragment.class, main.getTop().getClass());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.8952);
        fix.setLongitude(116.3219);
        fix.setAccuracy(8f);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        TestBackend.waitFor(() -> "北京西站".equals(placeText(R.id.echo_start_place_content)));
        assertEquals("北京西站", HomeData.getInstance().getStartAddress().getDisplayname());
    }

    @Test
    public void searchedPlaceFillsTheDestination() {
        main.findViewById(R.id.echo_end_place).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        search = Robolectric.buildActivity(SearchAddressActivity.class, intent).setup();
        ((EditText) search.get().findViewById(R.id.input)).setText("国贸");
        ListView list = (ListView) search.get().findViewById(R.id.search_result_list_view);
        TestBackend.waitFor(() -> rowOf(list, "国贸大厦") >= 0);
        int at = rowOf(list, "国贸大厦");
        list.performItemClick(list.getChildAt(at), at, at);

        TestBackend.waitFor(() -> "国贸大厦".equals(placeText(R.id.echo_end_place_content)));
        assertEquals("国贸大厦", HomeData.getInstance().getEndAddress().getDisplayname());
    }
}
