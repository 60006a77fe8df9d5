/*
 * A single Robolectric test drives the departure map presenter on a bare Activity. Its content is
 * a DidiMapView with a RelativeLayout overlay on top. A location fix is fed in, the presenter is
 * created with a MapSupport that forwards listener registration to the map, and the overlay is
 * attached with a listener that stores each loaded selection in loaded. The test clears loaded and
 * waits again for each expected resolution: the first address, the one after the map moves onto
 * the recommended pickup, and the one after the camera moves elsewhere. Cleanup detaches the
 * presenter, stops location and destroys the activity, in that order.
 */
package com.didi.echo.component.departure.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import backend.TestBackend;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;
import com.didi.echo.component.departure.model.AddressSelection;
import com.didi.echo.component.departure.overlay.DepartureCriteria;
import com.didi.map.DidiMapView;
import com.didi.map.MapCameraUtils;
import com.didi.map.util.CoordinateConverterUtil;
import com.didi.sdk.location.LocationPerformer;
import com.didi.sdk.location.LocationPerformerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The pickup pin engine on the main map: once the map settles on the user's fix, the pin stands at its
 * centre and the address there is the one the backend replacement resolves, a recommended pickup the map
 * moves onto; dragging the map elsewhere resolves the new centre.
 */
@RunWith(RobolectricTestRunner.class)
public class PickupPinTest {
    /**
     * The last selection passed to onPoiLoaded. Null means none has arrived since the last reset,
     * which is what the waits poll for.
     */
    private AddressSelection loaded;

    @Test
    public void settledMapCentreResolvesToTheNearestPlace() {
        TestBackend.start();
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        final DidiMapView map = new DidiMapView(activity);
        RelativeLayout overlay = new RelativeLayout(activity);
        FrameLayout root = new FrameLayout(activity);
        // FrameLayout draws later children on top, so the overlay is added after the map to lie
        // above it.
        root.addView(map);
        root.addView(overlay);
        activity.setContentView(root);
        LocationPerformer.getInstance().start(activity);
        // Feeds a fix close to the first expected place, so the settled centre resolves there.
        LocationPerformerTest.feed(activity, 39.8952, 116.3219);

        // Each add and remove call is forwarded to the DidiMapView. The city id and city name are
        // fixed.
        DepartureMapPresenter presenter = DepartureMapPresenter.create(activity, map, new DepartureMapPresenter.MapSupport() {
            public void addMapStatusListener(BaiduMap.OnMapStatusChangeListener listener) {
                map.addOnMapStatusChangeListener(listener);
            }

            public void removeMapStatusListener(BaiduMap.OnMapStatusChangeListener listener) {
                map.removeOnMapStatusChangeListener(listener);
            }

            public void addMapTouchListener(BaiduMap.OnMapTouchListener listener) {
                map.addOnMapTouchListener(listener);
            }

            public void removeMapTouchListener(BaiduMap.OnMapTouchListener listener) {
                map.removeOnMapTouchListener(listener);
            }

            public void addMapLoadedCallback(BaiduMap.OnMapLoadedCallback callback) {
                map.addOnMapLoadedCallback(callback);
            }

            public void removeMapLoadedCallback(BaiduMap.OnMapLoadedCallback callback) {
                map.removeOnMapLoadedCallback(callback);
            }

            public int getCityId() {
                return 1;
            }

            public String getCityName() {
                return "北京市";
            }
        });
        // The query's criteria have type 20 with an empty title and an empty unit.
        DepartureQuery query = new DepartureQuery.DepartureQueryBuilder()
                .withCriteria(new DepartureCriteria.Builder().withType(20).withTitle("").withUnit("").build()).build();
        presenter.attachOverlay(overlay, query, new DepartureListener() {
            public void onPoiLoading() {
            }

            public void onPoiLoaded(AddressSelection selection) {
                loaded = selection;
            }

            public void onPoiFailed() {
            }

            public void onPoiCleared() {
            }
        });

        TestBackend.waitFor(() -> loaded != null);
        assertEquals("北京西站", loaded.getAddress().getDisplayname());
        // The same selection instance is also published as DepartureAddressManager's settings.
        assertSame(loaded, DepartureAddressManager.getInstance().getSettings());
        // the place is a recommended pickup: the map moves the pin onto it, and resolves the address there
        assertEquals(39.894914, loaded.getLatLng().latitude, 1e-6);
        // loaded is reset so that the next wait sees the selection that follows the move onto the
        // recommended pickup, not the first one.
        loaded = null;
        TestBackend.waitFor(() -> loaded != null);
        assertEquals(39.894914, presenter.getMapCenter().latitude, 1e-5);
        assertTrue(presenter.isOverlayShowing());

        // The bubble shows the title followed directly by the unit, so title "3" gives "3"
        // followed by the unit.
        presenter.showOverlayData(new DepartureCriteria.Builder().withType(10).withTitle("3").withUnit("分钟").build());
        assertEquals("3分钟", bubble(overlay).getText().toString());

        loaded = null;
        // An animated move to a new point at zoom 17. Once the map settles, the presenter resolves
        // the new centre.
        MapCameraUtils.moveTo(map, new LatLng(39.9095, 116.4588), true, 17f);
        TestBackend.waitFor(() -> loaded != null);
        assertEquals("国贸大厦", loaded.getAddress().getDisplayname());
        // The selection's latitude equals the map target converted from BD-09 to GCJ-02, to 1e-9.
        // Selections are therefore given in GCJ-02 while the map camera works in BD-09.
        assertEquals(CoordinateConverterUtil.bd09ToGcj02(map.getMap().currentMapStatus().target).latitude,
                loaded.getLatLng().latitude, 1e-9);
        presenter.detach();
        LocationPerformer.getInstance().stop(activity);
        controller.pause().stop().destroy();
    }

    private static TextView bubble(ViewGroup overlay) {
        // Returns the first child of the overlay that is a view group whose first child is a
        // TextView, taken as the pin's bubble. If none matches, an AssertionError fails the test
        // with a message.
        for (int i = 0; i < overlay.getChildCount(); i++) {
            View child = overlay.getChildAt(i);
            if (child instanceof ViewGroup && ((ViewGroup) child).getChildAt(0) instanceof TextView) {
                return (TextView) ((ViewGroup) child).getChildAt(0);
            }
        }
        throw new AssertionError("no pin in the overlay");
    }
}
