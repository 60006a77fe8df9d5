package com.didi.echo.bussiness.prehome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;
import backend.TestBackend;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.didi.echo.R;
import com.didi.echo.bussiness.Shell;
import com.didi.echo.bussiness.common.BusinessManager;
import com.didi.echo.bussiness.common.view.MainActivity;
import com.didi.echo.bussiness.confirm.EchoConfirmFragment;
import com.didi.echo.bussiness.prehome.view.impl.PreHomeFragment;
import com.didi.echo.bussiness.search.activity.SearchAddressActivity;
import com.didi.echo.storage.ConfigStore;
import com.didi.map.EchoBaseMapFragment;
import com.didi.map.MapController;
import com.didi.map.util.CoordinateConverterUtil;
import com.didi.next.psnger.model.Address;
import com.didi.next.psnger.model.HomeData;
import com.didi.one.login.LegacyLoginFacade;
import com.didi.sdk.location.LocationPerformerTest;
import com.didi.sdk.push.DPushHelper;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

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
 * to the nearest place, shown in the place bar, with the recommended pickup's notice and the city's text
 * link; the cars near it with the nearest one's ETA on the pin, whose tap opens confirm; no service where
 * no car is near and the locate button; a searched place filling the destination; and Back.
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
        // the main screen started the long link for the signed-in passenger
        DPushHelper.getInstance().stopPush();
        ShadowLooper.idleMainLooper();
    }

    /** A location fix at the point, past the location updates' interval. */
    private void locate(double lat, double lng) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        LocationPerformerTest.feed(main, lat, lng);
    }

    /** The pickup pin: it follows the map overlay's centre view. */
    private ViewGroup pin() {
        View center = main.findViewById(R.id.departure_overlay_center);
        ViewGroup overlay = (ViewGroup) center.getParent();
        return (ViewGroup) overlay.getChildAt(overlay.indexOfChild(center) + 1);
    }

    /** The text of the pickup pin's bubble, empty while it is hidden. */
    private String bubble() {
        TextView bubble = (TextView) pin().getChildAt(0);
        return bubble.isShown() ? bubble.getText().toString() : "";
    }

    /** The backend's answer (data) for the cars near the point. */
    private JSONObject carsNear(Address point) throws Exception {
        URL url = new URL(server.url() + "/gulfstream/realtimeDriverStat/get_driver_loc_json?lat=" + point.getLat()
                + "&lng=" + point.getLng());
        try (InputStream in = url.openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
        }
    }

    private MapController map() {
        return ((EchoBaseMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_mainmap))
                .getMapView().getMap();
    }

    /** Markers on the home map within a metre of the point. */
    private int markersAt(LatLng at) {
        return map().findMarkers(new LatLngBounds.Builder()
                .include(new LatLng(at.latitude - 1e-5, at.longitude - 1e-5))
                .include(new LatLng(at.latitude + 1e-5, at.longitude + 1e-5)).build()).size();
    }

    private String placeText(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Opens the search screen the main screen started, types the query and picks the named row. */
    private void pickSearched(String query, String name) {
        search = Robolectric.buildActivity(SearchAddressActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        ((EditText) search.get().findViewById(R.id.input)).setText(query);
        ListView list = (ListView) search.get().findViewById(R.id.search_result_list_view);
        TestBackend.waitFor(() -> rowOf(list, name) >= 0);
        int at = rowOf(list, name);
        list.performItemClick(list.getChildAt(at), at, at);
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
    public void pickupPinShowsTheAddressTheServerResolvesForTheMapCentreAndItsCitysTextLink() {
        assertEquals(PreHomeFragment.class, main.getTop().getClass());
        // the passenger has not seen the notice of a recommended pickup yet
        ConfigStore.getInstance().setHomeRecommondGuideFlag(false);
        locate(39.8952, 116.3219);

        TestBackend.waitFor(() -> "北京西站".equals(placeText(R.id.echo_start_place_content)));
        assertEquals("北京西站", HomeData.getInstance().getStartAddress().getDisplayname());
        // the pickup lookup names the located city (Beijing, 1)
        TestBackend.waitFor(() -> "1".equals(server.lastCall("reversegeotop").param("acckey")));
        // it is a recommended pickup: the notice shows beside the pin
        String notice = main.getString(R.string.home_recommend_notice);
        TestBackend.waitFor(() -> Shell.texts(main.findViewById(R.id.map_overlay)).contains(notice));
        // and the server's text link for the pickup's city
        TestBackend.waitFor(() -> "北京新用户".equals(placeText(R.id.echo_prehome_text_link_left)));
        assertEquals("首单立减10元", placeText(R.id.echo_prehome_text_link_right));
    }

    @Test
    public void searchedPlaceFillsTheDestination() {
        main.findViewById(R.id.echo_end_place).performClick();
        pickSearched("国贸", "国贸大厦");

        TestBackend.waitFor(() -> "国贸大厦".equals(placeText(R.id.echo_end_place_content)));
        assertEquals("国贸大厦", HomeData.getInstance().getEndAddress().getDisplayname());
    }

    @Test
    public void carsNearThePickupAppearWithTheNearestOnesEtaAndTheBubbleLeadsToConfirm() throws Exception {
        // the express line's cars (the enjoy line shows none)
        BusinessManager.getInstance().setBusinessId(BusinessManager.UBER_BUSINESS_ID);
        locate(39.8952, 116.3219);
        TestBackend.waitFor(() -> "北京西站".equals(placeText(R.id.echo_start_place_content)));
        JSONObject near = carsNear(HomeData.getInstance().getStartAddress());
        List<LatLng> cars = new ArrayList<>();
        for (int i = 0; i < near.getJSONArray("loc").length(); i++) {
            JSONObject point = near.getJSONArray("loc").getJSONObject(i).getJSONArray("coords").getJSONObject(0);
            cars.add(CoordinateConverterUtil.toBaiduLatLng(point.getDouble("y"), point.getDouble("x")));
        }
        assertTrue(cars.size() > 0);
        String eta = near.getInt("eta") + "分钟";
        TestBackend.waitFor(() -> eta.equals(bubble()) && cars.stream().allMatch(car -> markersAt(car) == 1));

        // with a destination set, a tap on the bubble opens the confirm screen
        Address to = new Address();
        to.setDisplayname("国贸大厦");
        to.setLat(39.90974);
        to.setLng(116.45895);
        to.setCityId(1);
        HomeData.getInstance().setEndAddress(to);
        pin().performClick();
        TestBackend.waitFor(() -> main.getTop() instanceof EchoConfirmFragment);
    }

    @Test
    public void aPickupChosenWhileTheBubbleWaitsForADestinationStaysOnHome() {
        locate(39.8952, 116.3219);
        TestBackend.waitFor(() -> "北京西站".equals(placeText(R.id.echo_start_place_content)));
        // with no destination, a tap on the bubble asks for one; the passenger picks a pickup instead
        pin().performClick();
        assertEquals("com.didi.echo.action.SearchAddress", shadowOf(main).getNextStartedActivity().getAction());
        main.findViewById(R.id.echo_start_place).performClick();
        pickSearched("国贸", "国贸大厦");

        TestBackend.waitFor(() -> "国贸大厦".equals(placeText(R.id.echo_start_place_content)));
        ShadowLooper.idleMainLooper();
        assertEquals(PreHomeFragment.class, main.getTop().getClass());
    }

    @Test
    public void thePickupCitysBusinessLinesAreStoredForTheNextStart() {
        locate(39.8952, 116.3219);
        TestBackend.waitFor(() -> "北京西站".equals(placeText(R.id.echo_start_place_content)));
        String city = String.valueOf(HomeData.getInstance().getStartAddress().getCityId());
        TestBackend.waitFor(() -> ConfigStore.getInstance().getBusinessConfig(city).contains("baseConf"));
    }

    @Test
    public void whereNoCarIsNearThePinSaysNoServiceAndTheLocateButtonReturnsToTheFix() {
        locate(39.8952, 116.3219);
        TestBackend.waitFor(() -> "北京西站".equals(placeText(R.id.echo_start_place_content)));
        // the map snaps to the recommended pickup, then it is dragged to Xi'an, where the backend has no car
        ShadowLooper.idleMainLooper();
        map().setMapStatusUpdate(MapStatusUpdateFactory.newLatLng(new LatLng(34.2612, 108.947)));
        TestBackend.waitFor(() -> "钟楼".equals(placeText(R.id.echo_start_place_content)));
        TestBackend.waitFor(() -> main.getString(R.string.infowindow_msg_no_service).equals(bubble()));

        main.findViewById(R.id.btn_location).performClick();
        locate(39.8952, 116.3219);
        TestBackend.waitFor(() -> "北京西站".equals(placeText(R.id.echo_start_place_content)));
    }

    @Test
    public void backOnHomeFinishesTheActivity() {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
