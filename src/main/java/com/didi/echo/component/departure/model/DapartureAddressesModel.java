/*
 * Gson maps the departure-address response onto this model: candidate addresses, cross and sub-POI
 * lists, city name and id, and nested location, overlap, drag-tip, boarding and project blocks.
 * The list getters stamp the model's city name and numeric city id onto each Address before
 * returning it. They change the shared Address objects in place rather than copies, so every later
 * reader sees the stamped values. Addresses come from "addrlist" first and from "result" only as a
 * fallback.
 */
package com.didi.echo.component.departure.model;

import android.text.TextUtils;

import com.didi.hotpatch.Hack;
import com.didi.next.psnger.model.Address;
import com.didi.sdk.lbs.model.GeoFence;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class DapartureAddressesModel implements Serializable {
    /**
     * Primary candidate list; the address getters prefer it over listCompat.
     */
    @SerializedName("addrlist")
    public ArrayList<Address> list;
    /**
     * Fallback list read from the "result" key, used only when list is null or, for
     * getFirstAddress, empty.
     */
    @SerializedName("result")
    public ArrayList<Address> listCompat;
    @SerializedName("crosslist")
    public ArrayList<Address> mCrossList;
    @SerializedName("subpoilist")
    public ArrayList<Address> mSubPoiList;
    @SerializedName("overlap")
    public OverLap mOverLap;
    @SerializedName("city")
    public String city;
    @SerializedName("cityid")
    public String cityId;
    @SerializedName("location")
    public MyLocation location;
    @SerializedName("guankong")
    public int serverManageMent = 0;
    @SerializedName("city_open")
    public int isWanliuAvailable;
    @SerializedName("aboard_info")
    public AboardInfo aboardInfo;
    public long currentTimeMills;
    @SerializedName("project_info")
    public ProjectInfo projectInfo;
    @SerializedName("dragtips")
    public DragTip mDrapTip;
    /**
     * Has no annotation and is reached only through its getter and setter here.
     */
    private GeoFence geofence;

    public DapartureAddressesModel() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * A static nested class, so it holds no reference to an enclosing model; isOverLap is kept as
     * the raw int from the response.
     */
    public static final class OverLap implements Serializable {
        @SerializedName("is_overlap")
        public int isOverLap;
        @SerializedName("title")
        public String title;

        public OverLap() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    public OverLap getOverLap() {
        return mOverLap;
    }

    public void setOverLap(OverLap mOverLap) {
        this.mOverLap = mOverLap;
    }

    /**
     * Latitude and longitude are kept as the raw strings from the response, so callers must parse
     * them before doing any geometry.
     */
    public class MyLocation implements Serializable {
        @SerializedName("lat")
        public String lat;
        @SerializedName("lng")
        public String lng;
        @SerializedName("click")
        public int click;
        @SerializedName("address")
        public String address;
        @SerializedName("displayname")
        public String displayName;
        public String uid;
        @SerializedName("cotype")
        public int cotype;
        @SerializedName("score")
        public int score;
        @SerializedName("srctag")
        public String srctag;
        @SerializedName("oldaddr")
        public String oldAddr;

        public String hotName;

        public MyLocation() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public int getServerManageMent() {
        return serverManageMent;
    }

    public void setServerManageMent(int serverManageMent) {
        this.serverManageMent = serverManageMent;
    }

    public int getIsWanliuAvailable() {
        return isWanliuAvailable;
    }

    public void setIsWanliuAvailable(int isWanliuAvailable) {
        this.isWanliuAvailable = isWanliuAvailable;
    }

    /**
     * Returns the first candidate with the city fields stamped on it, or null when neither list
     * has an element.
     */
    public Address getFirstAddress() {
        Address address = null;
        // Emptiness is checked here, so an empty but non-null list falls through to listCompat.
        // For example, with list = [] and listCompat = [A] this returns A, while getAddressList
        // returns the empty list.
        if (list != null && !list.isEmpty()) {
            address = list.get(0);
        } else if (listCompat != null && !listCompat.isEmpty()) {
            address = listCompat.get(0);
        }
        if (address != null) {
            // Each city field is copied only when it is non-empty, so a blank response value never
            // overwrites a city the Address already carries.
            if(!TextUtils.isEmpty(city)) {
                address.setCityName(city);
            }
            if(!TextUtils.isEmpty(cityId)) {
                // A cityId that is not an integer makes Integer.valueOf throw
                // NumberFormatException out of this getter.
                address.setCityId(Integer.valueOf(cityId));
            }
        }
        return address;
    }

    public ProjectInfo getProjectInfo() {
        return projectInfo;
    }

    public void setProjectInfo(ProjectInfo projectInfo) {
        this.projectInfo = projectInfo;
    }

    public DragTip getDragTip() {
        return mDrapTip;
    }

    public void setDragTip(DragTip mDrapTip) {
        this.mDrapTip = mDrapTip;
    }

    public static final class DragTip implements Serializable {
        @SerializedName("is_out")
        public int isOut;
        @SerializedName("title")
        public String title;

        public DragTip() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    public class ProjectInfo implements Serializable {
        @SerializedName("fast_car")
        public FlierModel flierModel;
        @SerializedName("topic_car")
        public TopicCar topicCar;

        public ProjectInfo() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        public FlierModel getFlierModel() {
            return flierModel;
        }

        public void setFlierModel(FlierModel flierModel) {
            this.flierModel = flierModel;
        }

        public TopicCar getTopicCar() {
            return topicCar;
        }

        public void setTopicCar(TopicCar topicCar) {
            this.topicCar = topicCar;
        }
    }

    public class TopicCar implements Serializable {
        @SerializedName("open")
        public int topicOpen;

        public TopicCar() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    /**
     * Returns whichever list exists after stamping the city name and id onto every element; the
     * same instance is handed back, not a copy.
     */
    public ArrayList<Address> getAddressList() {
        // Only null is checked here, so a non-null empty list is returned as is and listCompat is
        // ignored.
        if (list != null) {
            for (Address address : list) {
                if(!TextUtils.isEmpty(cityId))
                    address.setCityId(Integer.valueOf(cityId));
                if(!TextUtils.isEmpty(city))
                    address.setCityName(city);
            }
            return list;
        } else if (listCompat != null) {
            for (Address address : listCompat) {
                if(!TextUtils.isEmpty(cityId))
                    address.setCityId(Integer.valueOf(cityId));
                if(!TextUtils.isEmpty(city))
                    address.setCityName(city);
            }
            return listCompat;
        }
        // Reached only when both lists are null; callers must handle a null result.
        return null;
    }

    public GeoFence getGeofence() {
        return geofence;
    }

    public void setGeofence(GeoFence geofence) {
        this.geofence = geofence;
    }

    public void setList(ArrayList<Address> list) {
        this.list = list;
    }

    /**
     * Applies the same in-place city stamping as getAddressList, but to the sub-POI list; it
     * returns null when the response had no "subpoilist".
     */
    public ArrayList<Address> getSubPoiList() {
        if (mSubPoiList == null)
            return null;
        for (Address address : mSubPoiList) {
            if(!TextUtils.isEmpty(cityId))
                address.setCityId(Integer.valueOf(cityId));
            if(!TextUtils.isEmpty(city))
                address.setCityName(city);
        }
        return mSubPoiList;
    }

    /**
     * Stamps the city fields onto the cross list in place; a non-numeric cityId throws here too.
     */
    public ArrayList<Address> getCrossList() {
        if (mCrossList == null)
            return null;
        for (Address address : mCrossList) {
            if(!TextUtils.isEmpty(cityId))
                address.setCityId(Integer.valueOf(cityId));
            if(!TextUtils.isEmpty(city))
                address.setCityName(city);
        }
        return mCrossList;
    }

    public void setSubPoiList(ArrayList<Address> mSubPoiList) {
        this.mSubPoiList = mSubPoiList;
    }

    public void setCrossList(ArrayList<Address> crossList) {
        this.mCrossList = crossList;
    }
}
