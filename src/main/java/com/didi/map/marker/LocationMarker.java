/*
 * Shows the device's own location. The constructor registers a listener with the LocationPerformer
 * singleton, and each non-null fix is passed to setPosition unless the marker is paused, so the
 * first fix adds the marker and later ones move it. It draws at z-index 11, below the departure
 * markers at 13. The orientation sensor methods rotate the marker by the device heading. The info
 * window inflates a layout above the current marker position. remove unregisters the listener
 * before removing the marker.
 */
package com.didi.map.marker;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.model.LatLng;
import com.didi.echo.R;
import com.didi.hotpatch.Hack;
import com.didi.map.BaseMapView;
import com.didi.sdk.location.LocationListeners;
import com.didi.sdk.location.LocationPerformer;
import com.didichuxing.bigdata.dp.locsdk.LocationInfo;

import java.util.List;

public final class LocationMarker extends BaseMarker implements SensorEventListener {
    /**
     * Held so remove can unregister it; it references this marker, so remove must be called to
     * stop updates.
     */
    private LocationListeners.LocationUpdateListener listener = null;
    private SensorManager sensorManager;
    private boolean sensorRegistered;
    /**
     * While true, location fixes are dropped and not queued.
     */
    private boolean paused = false;

    public LocationMarker(BaseMapView map, LatLng position) {
        super(map, position, R.drawable.ub_map_location);

        if (listener == null) {
            listener = new LocationListeners.LocationUpdateListener() {
                {
                    // never true; only references the hotpatch Hack class
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable ignored) {
                        }
                    }
                }

                @Override
                public void onLocation(LocationInfo location) {
                    if (location != null) {
                        if (!paused) {
                            // BaseMarker.setPosition ignores moves under 0.0001 degrees on both
                            // axes.
                            setPosition(new LatLng(location.getLatitude(), location.getLongitude()));
                        }
                    }
                }
            };

            LocationPerformer.getInstance().addLocationListener(listener);
        }
        // never true; only references the hotpatch Hack class
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Only affects later location callbacks; the marker stays where it is.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    @Override
    protected void buildOptions(LatLng position, BitmapDescriptor descriptor) {
        super.buildOptions(position, descriptor);
        // At 11, this marker draws under the departure markers at 13.
        options.zIndex(11);
    }

    @Override
    public void remove() {
        // Unregistering first stops a late fix from re-adding the marker after super.remove clears
        // it.
        if (listener != null) {
            LocationPerformer.getInstance().removeLocationListener(listener);
        }
        super.remove();
    }

    /**
     * Uses the first orientation sensor, if any, at UI rate; sensorRegistered records whether
     * registration succeeded.
     */
    private void registerSensor() {
        sensorManager = (SensorManager) map.getContext().getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> sensorOri = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
        if (sensorOri.size() > 0) {
            Sensor sensor = sensorOri.get(0);
            sensorRegistered = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    private void unregisterSensor() {
        sensorRegistered = false;
        // Unregisters this listener from all of its sensors.
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ORIENTATION:
                // values[0] is the azimuth in degrees; for example, 90 gives a rotation of 270.
                setRotation(360 - event.values[0]);
                break;
        }
    }


    /**
     * Accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }


    @Override
    public InfoWindow createInfoWindow() {
        // Before the marker is on the map there is no position, so no window is shown.
        LatLng currentPosition = getCurrentPosition();
        if (currentPosition == null) {
            return null;
        }

        View view = LayoutInflater.from(map.getContext()).inflate(R.layout.layout_mylocation_marker, null);
        // The last argument is the vertical offset of the window in pixels.
        InfoWindow infoWindow = new InfoWindow(view, currentPosition, 10);
        return infoWindow;
    }

    /**
     * 更新infoWindow位置
     */
    public void refreshInfoWindow() {
        // Inflates a new view at the marker's current position each time.
        showInfoWindow();
    }

}
