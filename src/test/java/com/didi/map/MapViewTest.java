/*
 * Renders a map view at a fixed 1080 by 1920 size under Robolectric's native graphics, then checks
 * it through the map's current projection. The tests cover a marker's pixels at its projected
 * point, a camera fitted to two points inside padding, taps routed to the marker or the map
 * listener, and camera moves reported to status listeners. Each test sets the camera first and
 * reads the projection after it, since screen points depend on the camera. Main-looper idling lets
 * queued camera and click work run before the assertions.
 */
package com.didi.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.didi.map.marker.DepartureOriginMarker;
import com.didi.map.util.CoordinateConverterUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapViewTest {
    private static final LatLng WEST_STATION = new LatLng(39.894914, 116.321592);
    private static final LatLng TRADE_CENTER = new LatLng(39.909740, 116.458950);
    private DidiMapView mapView;

    @Before
    public void setUp() {
        // Measured and laid out exactly at 1080 by 1920, so the view's centre is (540, 960); the
        // pixel numbers in every test rest on this size.
        mapView = new DidiMapView(RuntimeEnvironment.getApplication());
        mapView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        mapView.layout(0, 0, 1080, 1920);
    }

    @Test
    public void drawsMarkerBitmapAtItsProjectedPoint() {
        // Centres the camera on the marker's own point at zoom 16, so the marker must project to
        // the view centre.
        MapCameraUtils.moveTo(mapView, WEST_STATION, false, 16f);
        DepartureOriginMarker origin = new DepartureOriginMarker(mapView, WEST_STATION);
        origin.addToMap();

        Point p = mapView.getMap().currentProjection().toScreenLocation(origin.getPosition());
        assertEquals(new Point(540, 960), p);
        Bitmap shot = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // Draws the whole view into an ARGB bitmap of the same size so single pixels can be read
        // back; the check below ORs in 0xff000000, forcing alpha opaque so only the RGB channels
        // are compared.
        mapView.draw(new Canvas(shot));
        // The pin stands on its point (anchor at the bottom centre): its colour just above it.
        assertEquals(Color.rgb(0x2e, 0xb8, 0x5c), shot.getPixel(p.x, p.y - 8) | 0xff000000);
        // Eight pixels below the point must differ from eight above, so the pin is drawn above its
        // point rather than centred on it.
        assertTrue(shot.getPixel(p.x, p.y + 8) != shot.getPixel(p.x, p.y - 8));
    }

    @Test
    public void fitsCameraToTwoPointsWithinPadding() {
        MapCameraUtils.zoomToCorners(mapView, WEST_STATION, TRADE_CENTER, 40, 40, 40, 40);
        // Advances the main looper clock by 500 ms so any camera update the fit queues has run
        // before the projection is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        Projection projection = mapView.getMap().currentProjection();
        Point west = projection.toScreenLocation(CoordinateConverterUtil.toBaiduLatLng(WEST_STATION));
        Point east = projection.toScreenLocation(CoordinateConverterUtil.toBaiduLatLng(TRADE_CENTER));
        for (Point p : new Point[]{west, east}) {
            // Each point must lie inside the box left by 40 px padding (x allows 39, one pixel of
            // rounding). The usable width is 1080 - 40 - 40 = 1000 px, which the two points must
            // span to within 2 px.
            assertTrue(p.toString(), p.x >= 39 && p.x <= 1041 && p.y >= 40 && p.y <= 1880);
        }
        // The wider (east-west) span fills the width inside the padding.
        assertEquals(1000, east.x - west.x, 2);
    }

    @Test
    public void tapReachesMarkerListenerOnMarkerAndMapListenerElsewhere() {
        MapCameraUtils.moveTo(mapView, WEST_STATION, false, 16f);
        DepartureOriginMarker origin = new DepartureOriginMarker(mapView, WEST_STATION);
        origin.addToMap();
        final List<MapMarker> markerTaps = new ArrayList<>();
        final List<LatLng> mapTaps = new ArrayList<>();
        mapView.addOnMarkerClickListener(new MapController.MarkerClickListener() {
            @Override
            public boolean onMarkerClick(MapMarker marker) {
                markerTaps.add(marker);
                return false;
            }
        });
        mapView.addOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                mapTaps.add(latLng);
            }

            @Override
            public boolean onMapPoiClick(MapPoi poi) {
                return false;
            }
        });

        // Ten pixels above the projected point (540, 960), inside the pin that rises from it, so
        // only the marker listener should hear this tap.
        tap(540, 950);
        assertEquals(1, markerTaps.size());
        assertTrue(origin.matches(markerTaps.get(0)));
        assertEquals(0, mapTaps.size());

        // BaseMapView takes a second press within 500 ms (real time) for a double tap.
        sleepRealTime(510);
        // Far below the marker, so only the map listener hears it; the 510 ms real sleep before it
        // keeps it from pairing with the first tap.
        tap(540, 1500);
        assertEquals(1, markerTaps.size());
        assertEquals(1, mapTaps.size());
        // Screen y grows downward while latitude grows northward, so a tap below the centre gives
        // a lower latitude than the converted centre point.
        assertTrue(mapTaps.get(0).latitude < CoordinateConverterUtil.toBaiduLatLng(WEST_STATION).latitude);
    }

    @Test
    public void cameraMoveIsReportedToStatusListeners() {
        final List<Float> zooms = new ArrayList<>();
        mapView.addOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(com.baidu.mapapi.map.MapStatus status) {
            }

            @Override
            public void onMapStatusChange(com.baidu.mapapi.map.MapStatus status) {
            }

            @Override
            public void onMapStatusChangeFinish(com.baidu.mapapi.map.MapStatus status) {
                zooms.add(status.zoom);
            }
        });
        // Two finished moves are expected: 15 from zoomTo, then 16 from zoomIn, one level above
        // it.
        mapView.zoomTo(15f);
        mapView.zoomIn();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, zooms.size());
        assertEquals(16f, zooms.get(1), 0f);
        assertNotNull(mapView.getMap().currentMapStatus().target);
    }

    /**
     * Sleeps on the real clock rather than Robolectric's, because the double-tap window is
     * measured in real time; an interrupt fails the test.
     */
    private static void sleepRealTime(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Sends a down and an up at the same point 50 ms apart by uptime, then idles the looper 600 ms
     * so delayed click handling has run before the caller checks the lists.
     */
    private void tap(int x, int y) {
        long t = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }
}
