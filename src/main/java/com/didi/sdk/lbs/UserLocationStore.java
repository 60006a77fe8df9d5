/*
 * Process-wide store of the user's current address and city, kept current by reverse-geocoding
 * location fixes. refreshCity geocodes the last known fix at once and again whenever the
 * foreground tracker reports state 1. updateFromLocation either geocodes a given fix or waits for
 * the next one. doReverseGeocode skips fixes that match the stored coordinates to six decimals. On
 * an errno-0 reply, applyReverseResult builds an Address, notifies listeners with the new and old
 * address, replaces the stored one, and writes the city id and name to shared preferences for
 * getCachedCityId.
 */
package com.didi.sdk.lbs;

import android.content.Context;
import android.content.SharedPreferences;

import com.didi.next.psnger.model.Address;
import com.didi.sdk.app.ForegroundTracker;
import com.didi.sdk.cache2.BaseStore;
import com.didi.sdk.cache2.Callback;
import com.didi.sdk.location.LocationListeners;
import com.didi.sdk.location.LocationPerformer;
import com.didi.sdk.lbs.model.ReverseAddress;
import com.didi.sdk.lbs.reverse.ReverseGeoRequest;
import com.didi.sdk.util.SingletonHelper;
import com.didichuxing.bigdata.dp.locsdk.LocationInfo;
import com.google.gson.Gson;

import java.util.LinkedHashSet;
import java.util.Set;

public class UserLocationStore extends BaseStore {
    private static final String KEY_CITY_ID = "city_id";
    private static final String KEY_CITY_NAME = "city_name";
    private static final String PREF_NAME = "city_data";

    private Address address;
    private String cityName;
    /**
     * -1 means no city has been resolved in this process yet; getCachedCityId falls back to
     * preferences while it holds.
     */
    private int cityId = -1;
    private double longitude;
    private double latitude;
    /**
     * Counts accepted geocode results, and is bumped only after listeners have run and address has
     * been replaced.
     */
    private int updateCount = 0;

    /**
     * Insertion-ordered, so listeners are called in the order they were added; adding the same
     * listener twice keeps one entry and returns false.
     */
    private Set<AddressChangeListener> listeners = new LinkedHashSet<AddressChangeListener>();

    private UserLocationStore() {
        super("framework-UserLocationStore");
    }

    public static UserLocationStore getInstance() {
        return SingletonHelper.getInstance(UserLocationStore.class);
    }

    /**
     * Each call adds another foreground listener, and none is removed here.
     */
    public void refreshCity(final Context context, final int productId, final String accKey, final String sdkMapType) {
        updateFromLocation(context, LocationPerformer.getInstance().getLastLocation(), productId, accKey, sdkMapType);
        ForegroundTracker.getInstance().addListener(new ForegroundTracker.StateListener() {
            @Override
            public void onStateChanged(int state) {
                // Only state 1 starts another geocode of the latest fix; other states are ignored.
                if (state == 1) {
                    updateFromLocation(context, LocationPerformer.getInstance().getLastLocation(), productId, accKey, sdkMapType);
                }
            }
        });
    }

    public Address getAddress() {
        return address;
    }

    public int getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public int getUpdateCount() {
        return updateCount;
    }

    public boolean addListener(AddressChangeListener listener) {
        return listeners.add(listener);
    }

    public boolean removeListener(AddressChangeListener listener) {
        return listeners.remove(listener);
    }

    /**
     * A non-null fix is geocoded at once; for null, a one-shot listener waits for the first
     * non-null fix, removes itself and geocodes that fix.
     */
    public void updateFromLocation(final Context context, LocationInfo location, final int productId, final String accKey, final String sdkMapType) {
        //  更新当前地址
        if (location != null) {
            doReverseGeocode(context, accKey, productId, sdkMapType, location.getLatitude(), location.getLongitude());
            return;
        }

        // 没有定位信息
        LocationPerformer.getInstance().addLocationListener(new LocationListeners.LocationUpdateListener() {
            @Override
            public void onLocation(LocationInfo location) {
                if (location == null) {
                    return;
                }
                // Removed before the request is sent, so later fixes do not start more geocodes
                // through this listener.
                LocationPerformer.getInstance().removeLocationListener(this);
                doReverseGeocode(context, accKey, productId, sdkMapType, location.getLatitude(), location.getLongitude());
            }
        });
    }

    private void doReverseGeocode(final Context context, final String accKey, final int productId, final String sdkMapType, double lat, double lng) {
        // When the check passes, isNewLocation has already stored lat and lng as the comparison
        // base, before any reply arrives.
        if (!isNewLocation(lat, lng)) {
            return;
        }

        // The same point goes out as both the origin and the dlat/dlng pair, no extra params are
        // added, and onFail does nothing.
        ReverseGeoRequest.reverseGeocode(context, accKey, productId, sdkMapType, lat, lng, lat, lng, null, new Callback() {
            @Override
            public void onSuccess(Object result) {
                parseResponse((String) result);
            }

            public void parseResponse(String data) {
                try {
                    Gson gson = new Gson();
                    ReverseLocation reverseLocation = gson.fromJson(data, ReverseLocation.class);

                    // Gson returns null for empty input; a null reply or a non-zero errno leaves
                    // all state unchanged.
                    if (reverseLocation == null || reverseLocation.getErrno() != 0) {
                        return;
                    }

                    applyReverseResult(reverseLocation, context);

                } catch (Exception e) {
                }
            }

            @Override
            public void onFail(int error) {

            }
        });
    }

    private void applyReverseResult(final ReverseLocation reverseLocation, final Context context) {
        // Without at least one result, city id and name are not updated either, even if the reply
        // carried them.
        if (reverseLocation == null || reverseLocation.getResult() == null || reverseLocation.getResult().length <= 0) {
            return;
        }

        // Only the first entry is used and any others are ignored.
        ReverseAddress reverseAddress = reverseLocation.getResult()[0];

        Address newAddress = new Address();
        newAddress.fromReverseAddress(reverseAddress);

        // City id, city name and geofence id come from the top level of the reply, not from the
        // chosen entry.
        newAddress.setCityId(reverseLocation.getCityid());
        newAddress.setCityName(reverseLocation.getCity());
        if (reverseLocation.getGeofence() != null) {
            newAddress.setGeofence(reverseLocation.getGeofence().getId());
        }

        cityId = reverseLocation.getCityid();
        cityName = reverseLocation.getCity();

        // Iterates a copy, so a listener may add or remove listeners during its callback; the old
        // address here is still the previous value, which is null on the first result.
        for (AddressChangeListener listener : new LinkedHashSet<AddressChangeListener>(listeners)) {
            listener.onAddressChanged(newAddress, address);
        }

        // Assigned after notifying, so getAddress called inside a callback still returns the old
        // address.
        address = newAddress;
        updateCount++;

        // Persisted on every accepted result; commit writes synchronously on the calling thread.
        putIntPref(KEY_CITY_ID, cityId, context);
        putStringPref(KEY_CITY_NAME, cityName, context);
    }

    public void putStringPref(String key, String value, Context mCtx) {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences.Editor editor = mCtx.getSharedPreferences(PREF_NAME, 0).edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void putIntPref(String key, int value, Context mCtx) {
        SharedPreferences.Editor editor = mCtx.getSharedPreferences(PREF_NAME, 0).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    private boolean isNewLocation(double lat, double lng) {
        // 定位位置在 6 位小数点之内保持不变的话忽略此次定位
        if (Math.floor(latitude * 1000000) == Math.floor(lat * 1000000)
                && Math.floor(longitude * 1000000) == Math.floor(lng * 1000000)
                && address != null) {
            return false;
        }

        // Replaced only for a new fix, so the comparison base stays the last accepted point.
        latitude = lat;
        longitude = lng;
        return true;
    }

    public int getCachedCityId(Context context) {
        // The in-memory id wins once it is set; otherwise the value comes from the preference
        // written by applyReverseResult, or -1 if that was never stored.
        if (cityId != -1) {
            return cityId;
        }

        return context.getSharedPreferences(PREF_NAME, 0).getInt(KEY_CITY_ID, -1);
    }
}
