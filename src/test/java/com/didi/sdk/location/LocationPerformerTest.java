/*
 * Checks LocationPerformer's delivery of fixes to listeners. Each test adds a collecting listener
 * in setUp, and tearDown stops the singleton performer and removes the listener so that neither
 * carries into later tests. feed() injects a GPS fix through Robolectric's shadow LocationManager
 * and idles the main looper. Other tests reuse feed() to place the device.
 */
package com.didi.sdk.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.didi.echo.R;
import com.didi.echo.bussiness.common.view.MainActivity;
import com.didi.map.EchoBaseMapFragment;
import com.didichuxing.bigdata.dp.locsdk.LocationInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationPerformerTest {
    /**
     * Every fix delivered to the listener, in the order it arrived.
     */
    private final List<LocationInfo> fixes = new ArrayList<>();
    private final LocationListeners.LocationUpdateListener listener = new LocationListeners.LocationUpdateListener() {
        @Override
        public void onLocation(LocationInfo location) {
            fixes.add(location);
        }
    };
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        LocationPerformer.getInstance().addLocationListener(listener);
    }

    @After
    public void tearDown() {
        // Stops updates first, then removes the listener, leaving the singleton neither running
        // nor holding this test's listener.
        LocationPerformer.getInstance().stop(app);
        LocationPerformer.getInstance().removeLocationListener(listener);
    }

    @Test
    public void mainScreenShowsTheMapAndItsFixesReachListeners() {
        // The performer is never started explicitly here, so a fix arriving shows that setting up
        // the main screen starts it.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        EchoBaseMapFragment map = (EchoBaseMapFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_mainmap);
        assertTrue(map.getMapView().isShown());

        feed(app, 39.903740, 116.397827);

        // Exactly one fix: the fed one, delivered once.
        assertEquals(1, fixes.size());
        LocationInfo fix = fixes.get(0);
        // Compared within 1e-9, because the coordinates pass through the conversion to
        // LocationInfo.
        assertEquals(39.903740, fix.getLatitude(), 1e-9);
        assertEquals(116.397827, fix.getLongitude(), 1e-9);
        assertEquals(0, fix.getError());
        // The same object is kept as the last fix and as the cached one, not a copy.
        assertSame(fix, LocationPerformer.getInstance().getLastLocation());
        assertSame(fix, LocationPerformer.getInstance().getCachedLocation(app));
    }

    @Test
    public void fixAtZeroZeroIsDroppedAndStopEndsUpdates() {
        // Even with the performer started, a fix at 0,0 never reaches listeners.
        LocationPerformer.getInstance().start(app);
        feed(app, 0.0, 0.0);
        assertTrue(fixes.isEmpty());

        // After stop, a valid fix is not delivered either. The list stays empty because of stop,
        // not because of a filter.
        LocationPerformer.getInstance().stop(app);
        feed(app, 39.903740, 116.397827);
        assertTrue(fixes.isEmpty());
    }

    /** A fix as the device's satellite receiver reports it. */
    public static void feed(Context context, double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        // An 8 m accuracy and timestamps from the wall clock and from elapsed realtime, as a
        // current receiver fix carries.
        fix.setAccuracy(8f);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // simulateLocation hands the fix to the LocationManager's listeners, and idling runs
        // whatever they posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
