// Stand-in for the Tencent location client: while it has listeners it takes the fixes of
// Android's location providers (gps and network) and hands each on as a WGS84 Tencent fix.
package com.didichuxing.tencentloc;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;

import java.util.ArrayList;
import java.util.List;

public class TencentLocClient implements LocationListener {
    private static TencentLocClient instance;
    private final Context context;
    private final LocationManager locationManager;
    private final List<TencentLocationListener> listeners = new ArrayList<>();

    private TencentLocClient(Context context) {
        this.context = context.getApplicationContext();
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The client of the context's application. */
    public static synchronized TencentLocClient getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new TencentLocClient(context);
        }
        return instance;
    }

    public synchronized void addListener(TencentLocationListener listener) {
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        if (listeners.size() == 1) {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.getAllProviders().contains(provider)) {
                    locationManager.requestLocationUpdates(provider, 1000L, 0f, this, Looper.getMainLooper());
                }
            }
        }
    }

    public synchronized void removeListener(TencentLocationListener listener) {
        if (listeners.remove(listener) && listeners.isEmpty()) {
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(final Location location) {
        TencentLocation fix = new TencentLocation() {
            @Override
            public double getLatitude() {
                return location.getLatitude();
            }

            @Override
            public double getLongitude() {
                return location.getLongitude();
            }

            @Override
            public float getAccuracy() {
                return location.getAccuracy();
            }

            @Override
            public int getCoordinateType() {
                return 0;
            }
        };
        List<TencentLocationListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (TencentLocationListener l : copy) {
            l.onLocationChanged(fix, TencentLocation.ERROR_OK, "OK");
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
