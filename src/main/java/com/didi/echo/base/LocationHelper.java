/*
 * Singleton that answers current-location questions by reading UserLocationStore and
 * DepartureAddressManager. When nothing is known, it falls back to the "city_data" shared
 * preferences for city values, to 0 for coordinates and to empty text for names. Departure
 * coordinates prefer the user's selected departure address over the device location. startLocating
 * pushes a new location fix into the store, and later reads reflect it.
 */
package com.didi.echo.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.mapapi.model.LatLng;
import com.didi.echo.bussiness.search.picker.SearchAddressLauncher;
import com.didi.echo.component.departure.helper.DepartureAddressManager;
import com.didi.echo.component.departure.model.AddressSelection;
import com.didi.next.psnger.model.Address;
import com.didi.sdk.lbs.UserLocationStore;
import com.didichuxing.bigdata.dp.locsdk.LocationInfo;

public class LocationHelper {

    private static LocationHelper instance;

    /**
     * The instance is created lazily on the first call and reused afterwards.
     */
    public static LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }

        instance.getCurrentAddress();
        return instance;
    }

    public Address getCurrentAddress() {
        return UserLocationStore.getInstance().getAddress();
    }

    public String getCityName() {
        if (UserLocationStore.getInstance().getAddress()!=null) {
            return UserLocationStore.getInstance().getAddress().getCityName();
        }
        return "";
    }

    /**
     * Returns the store address's address text, not its city; with no address it falls back to the
     * saved "city_name", or empty text if none was saved.
     */
    public String getCityAddress() {
        Address address = UserLocationStore.getInstance().getAddress();
        if (null != address) {
            return address.getAddress();
        } else {
            SharedPreferences preferences = EchoApplicationDelegate.getAppContext().getSharedPreferences("city_data", Context.MODE_PRIVATE);
            return preferences.getString("city_name", "");
        }
    }

    public String getPlaceName() {
        if (UserLocationStore.getInstance().getAddress()!=null) {
            return UserLocationStore.getInstance().getAddress().getName();
        }
        return "";
    }

    /**
     * Same result as getCachedCityId, so -1 when no city is known.
     */
    public int getCityId() {
        return getCachedCityId();
    }

    /**
     * 0 stands for "no location", the same as getLongitude, so a caller cannot tell it apart from
     * a real zero.
     */
    public double getLatitude() {
        if (UserLocationStore.getInstance().getAddress() != null) {
            return UserLocationStore.getInstance().getAddress().getLat();
        }
        return 0;
    }

    public double getLongitude() {
        if (UserLocationStore.getInstance().getAddress() != null) {
            return UserLocationStore.getInstance().getAddress().getLng();
        }
        return 0;
    }

    public Address getDepartureAddress() {
        AddressSelection addressSelection = DepartureAddressManager.getInstance().getSettings();
        if (null != addressSelection) {
            return addressSelection.getAddress();
        }else{
            return null;
        }

    }

    /**
     * Both coordinates must be strictly positive; an address at lat 0 or at a negative longitude
     * counts as no departure location.
     */
    public static boolean hasDepartureLocation() {
        AddressSelection addressSelection = DepartureAddressManager.getInstance().getSettings();
        if (null != addressSelection && addressSelection.getAddress() != null &&
                addressSelection.getAddress().getLat() > 0 && addressSelection.getAddress().getLng() > 0) {
            return true;
        }
        return false;
    }

    /**
     * With a selected departure at (30.5, 114.3), that point is returned. Without one, the current
     * location is used, or (0, 0) when the store has no address.
     */
    public LatLng getDepartureLatLng() {
        double latitude = 0;
        double longitude = 0;
        if (getDepartureAddress() != null) {
            Address address = getDepartureAddress();
            if (address != null) {
                latitude = address.getLat();
                longitude = address.getLng();
            }
        } else {
            latitude = getLatitude();
            longitude = getLongitude();
        }

        return new LatLng(latitude, longitude);
    }

    /**
     * Hands the fix to UserLocationStore together with the search launcher's request code, API key
     * and map source.
     */
    public void startLocating(LocationInfo locationInfo) {
        UserLocationStore.getInstance().updateFromLocation(EchoApplicationDelegate.getAppContext(), locationInfo, SearchAddressLauncher.getDefaultRequestCode(), SearchAddressLauncher.getApiKey(), SearchAddressLauncher.getMapSource());
    }

    /**
     * A positive store id wins. Otherwise the saved "city_id" is used, so a store id of 0 with
     * nothing saved gives -1.
     */
    public int getCachedCityId() {
        int ret = UserLocationStore.getInstance().getCityId();
        if (ret > 0) {
            return ret;
        }
        SharedPreferences preferences = EchoApplicationDelegate.getAppContext().getSharedPreferences("city_data", Context.MODE_PRIVATE);
        return preferences.getInt("city_id", -1);
    }
}
