/*
 * Keeps one process-wide monitor of device conditions, used like this. Pressure and light values
 * arrive through the SensorEventListener callbacks once start has registered it. Callers feed GPS
 * fix times in through setLastGpsTime. The Wi-Fi and GPS switches are queried from system services
 * afresh on each call. The sensor and GPS fields are volatile because callbacks and readers may
 * run on different threads. Each getter returns the latest value, or 0 before any has arrived.
 */
package com.didichuxing.bigdata.dp.locsdk;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * Device states that go with a positioning request: Wi-Fi and GPS switched on, Wi-Fi connected,
 * the last air pressure and light readings, and the time between the last two GPS fixes.
 */
public class SensorMonitor implements SensorEventListener {
    /**
     * The instance is replaced when a caller passes a context whose application context differs,
     * so a process normally keeps one.
     */
    private static SensorMonitor instance;
    private final Context context;
    private volatile float airPressure;
    private volatile float lightValue;
    private volatile long lastGpsTime;
    private volatile long gpsInterval;

    private SensorMonitor(Context context) {
        // Only the application context is held, so the singleton never keeps an Activity
        // reachable.
        this.context = context.getApplicationContext();
    }

    public static synchronized SensorMonitor getInstance(Context context) {
        // Replacing the instance does not call stop on the old one, so its listener registrations
        // remain unless it was stopped first.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new SensorMonitor(context);
        }
        return instance;
    }

    public void start() {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        for (int type : new int[]{Sensor.TYPE_PRESSURE, Sensor.TYPE_LIGHT}) {
            Sensor sensor = sm.getDefaultSensor(type);
            // On devices without this sensor the value stays 0.
            if (sensor != null) {
                sm.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    /**
     * Unregisters this listener from every sensor it was registered for, all in one call.
     */
    public void stop() {
        ((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only values[0] is kept, which the Android sensor API gives in hPa for pressure and lux
        // for light.
        if (event.sensor.getType() == Sensor.TYPE_PRESSURE) {
            airPressure = event.values[0];
        } else if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
            lightValue = event.values[0];
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void setLastGpsTime(long time) {
        // The first fix only records its time, and from the second on gpsInterval holds the gap.
        // For example, fixes at 1000 and then 3000 give 2000, in whatever unit the caller uses.
        if (lastGpsTime > 0) {
            gpsInterval = time - lastGpsTime;
        }
        lastGpsTime = time;
    }

    public int getWifiOpenState() {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Returns an int flag, 1 or 0, not a boolean; a missing service gives 0.
        return wm != null && wm.isWifiEnabled() ? 1 : 0;
    }

    public int getGpsOpenState() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ? 1 : 0;
    }

    public int getWifiConnectState() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Returns 1 only when the active network is connected and is Wi-Fi. Mobile data or no
        // network gives 0.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 0;
    }

    public float getAirPressure() {
        return airPressure;
    }

    public float getLightValue() {
        return lightValue;
    }

    /**
     * Stays 0 until two fixes have been recorded.
     */
    public long getGpsInterval() {
        return gpsInterval;
    }
}
