/*
 * Bridges the location SDK to the toolkit's LocationProvider. On construction the object
 * subscribes itself to LocationPerformer fixes and UserLocationStore address changes. Each fix is
 * converted to an android.location.Location and pushed to the registered location listeners. Each
 * address change that moves to a different city is pushed to the city listeners as new and old
 * city id strings. Pull-style callers can ask for the cached fix and the current city id at any
 * time.
 */
package com.didi.sdk.app;

import android.app.Application;
import android.location.Location;
import android.os.Bundle;

import com.didi.hotpatch.Hack;
import com.didi.next.psnger.model.Address;
import com.didi.sdk.lbs.AddressChangeListener;
import com.didi.sdk.lbs.UserLocationStore;
import com.didi.sdk.location.LocationListeners.LocationUpdateListener;
import com.didi.sdk.location.LocationPerformer;
import com.didi.sdk.logging.Log2;
import com.didi.sdk.logging.LoggerFactory;
import com.didichuxing.bigdata.dp.locsdk.LocationInfo;
import com.didichuxing.swarm.launcher.SwarmLauncher;
import com.didichuxing.swarm.toolkit.CityChangeEvent;
import com.didichuxing.swarm.toolkit.CityChangeListener;
import com.didichuxing.swarm.toolkit.LocationChangeEvent;
import com.didichuxing.swarm.toolkit.LocationChangeListener;
import com.didichuxing.swarm.toolkit.LocationProvider;

import java.util.Vector;

import org.osgi.framework.BundleContext;

// 对接定位SDK，转发位置与城市变化事件
class LocationService implements LocationUpdateListener, AddressChangeListener, LocationProvider {

    private static final Log2 logger = LoggerFactory.getLogger("LocationService");

    /**
     * Vector synchronizes each add, remove and toArray call on its own, but not a whole dispatch
     * loop, which is why the dispatch methods copy the list into an array first.
     */
    private final Vector<CityChangeListener> cityChangeListeners = new Vector<>();
    private final Vector<LocationChangeListener> locationListeners = new Vector<>();

    /**
     * Registering here means callbacks may arrive as soon as the object exists, before any toolkit
     * listener is added; the early returns in the callbacks cover that case.
     */
    LocationService() {
        // 初始化服务时开始监听地址位置变化
        LocationPerformer.getInstance().addLocationListener(this);
        UserLocationStore.getInstance().addListener(this);
        // 热补丁插桩，永不执行
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override 
    public Location getLocation() {
        Location locationRet = null;
        // TODO: 优化Bundle常量
        BundleContext bundleContext = SwarmLauncher.getInstance().getBundle().getBundleContext();
        // The Application is looked up as a service through the launcher bundle's context because
        // getCachedLocation needs it.
        Application application = bundleContext.getService(bundleContext.getServiceReference(Application.class));
        // 获取位置信息
        LocationInfo locationInfo = LocationPerformer.getInstance().getCachedLocation(application);
        // When there is no cached fix the method returns null rather than a placeholder Location,
        // so callers must check for null.
        if (locationInfo != null) {
            Bundle bundle = new Bundle();
            // Only city_id carries data in the extras, and it comes from UserLocationStore rather
            // than from the fix itself; the other address keys are present but hold empty strings.
            bundle.putString("city_id", String.valueOf(UserLocationStore.getInstance().getCityId()));
            bundle.putString("address", "");
            bundle.putString("nation", "");
            bundle.putString("province", "");
            bundle.putString("city", "");
            bundle.putString("district", "");
            bundle.putString("street", "");
            bundle.putString("village", "");
            locationRet = new Location(locationInfo.getProvider());
            locationRet.setLatitude(locationInfo.getLatitude());
            locationRet.setLongitude(locationInfo.getLongitude());
            locationRet.setAccuracy(locationInfo.getAccuracy());
            locationRet.setBearing(locationInfo.getBearing());
            locationRet.setExtras(bundle);
            locationRet.setSpeed(locationInfo.getSpeed());
            locationRet.setTime(locationInfo.getTime());
        }
        return locationRet;
    }

    @Override 
    public String getCityId() {
        // The store's city id is turned into text with String.valueOf, and the value is logged on
        // every call.
        final String cityId = String.valueOf(UserLocationStore.getInstance().getCityId());
        logger.notice("Order City ID: %s", cityId);
        return cityId;
    }

    @Override 
    public void addLocationListener(LocationChangeListener listener) {
        locationListeners.add(listener);
    }

    @Override 
    public void removeLocationListener(LocationChangeListener listener) {
        locationListeners.remove(listener);
    }

    @Override 
    public void addCityChangeListener(CityChangeListener listener) {
        cityChangeListeners.add(listener);
    }

    @Override 
    public void removeCityChangeListener(CityChangeListener listener) {
        cityChangeListeners.remove(listener);
    }

    // 转发定位监听事件
    @Override 
    public void onLocation(LocationInfo info) {

        if (locationListeners.isEmpty()) {
            return;
        }

        Location locsdkInfo = new Location(info.getProvider());
        locsdkInfo.setAccuracy(info.getAccuracy());
        locsdkInfo.setAltitude(info.getAltitude());
        locsdkInfo.setBearing(info.getBearing());
        // Unlike getLocation, pushed fixes carry an empty extras Bundle, so listeners receive no
        // city_id here.
        locsdkInfo.setExtras(new Bundle());
        locsdkInfo.setLatitude(info.getLatitude());
        locsdkInfo.setLongitude(info.getLongitude());
        locsdkInfo.setSpeed(info.getSpeed());
        locsdkInfo.setTime(info.getTime());
        LocationChangeEvent event = new LocationChangeEvent(this, locsdkInfo);
        // Dispatching over a snapshot lets a listener add or remove listeners inside its callback
        // without disturbing this loop; a listener removed meanwhile still receives the current
        // event.
        Object[] objs = locationListeners.toArray(new LocationChangeListener[locationListeners.size()]);
        for (Object o : objs) {
            if (o != null) {
                ((LocationChangeListener) o).onLocationChanged(event);
            }
        }
    }

    // 转发城市变更事件
    @Override 
    public void onAddressChanged(Address oldAddress, Address newAddress) {

        // The method stops here if either address is null or both have the same city id, so only a
        // real change of city reaches listeners; a move between two addresses with equal city ids
        // sends nothing.
        if (oldAddress == null || newAddress == null || oldAddress.getCityId() == newAddress.getCityId()) {
            return;
        }

        final String newCityId = String.valueOf(newAddress.getCityId());
        final String oldCityId = String.valueOf(oldAddress.getCityId());
        // Logging comes before the listener check so that city changes are recorded even when
        // nobody has subscribed.
        logger.notice("City changed: %s => %s", newCityId, oldCityId);

        if (cityChangeListeners.isEmpty()) {
            return;
        }

        final CityChangeEvent event = new CityChangeEvent(this, newCityId, oldCityId);
        final CityChangeListener[] listeners = cityChangeListeners.toArray(new CityChangeListener[cityChangeListeners.size()]);

        for (CityChangeListener listener : listeners) {
            listener.onCityChanged(event);
        }

    }

}
