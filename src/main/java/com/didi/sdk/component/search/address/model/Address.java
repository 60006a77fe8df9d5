/*
 * Holds one address record, filled by Gson through the SerializedName keys or by the setters and
 * apply methods. The name, address and coordinates exist twice, as base fields and as a parallel
 * mA-prefixed set. The deprecated setters write both sets, applyJson fills each set from its own
 * keys, and applyReverseAddress touches only the base set. The BySource getters would prefer the
 * mA set, but isGaodeEnabled returns false, so they return the base fields. A static field holds
 * one process-wide current Address.
 */
package com.didi.sdk.component.search.address.model;

import android.text.TextUtils;

import com.didi.hotpatch.Hack;
import com.didi.sdk.lbs.model.ReverseAddress;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class Address implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Source codes that may be passed to the BySource getters; the selection shown ignores the
     * value.
     */
    public static final int SOURCE_DIDI = 1;
    public static final int SOURCE_GAODE = 2;

    /**
     * -1 means no city. Gson uses the no-arg constructor, so this default survives when the "area"
     * key is absent.
     */
    @SerializedName("area")
    private int mCityId = -1;

    @SerializedName("city")
    private String mCityName;

    /**
     * Gson reads either key but writes "gaode_name". toJson writes "gaode_displayname", which Gson
     * can still read back through the alternate.
     */
    @SerializedName(value = "gaode_name", alternate = { "gaode_displayname" })
    private String mADisplayname;

    @SerializedName("gaode_address")
    private String mAAddress;

    @SerializedName("gaode_lng")
    private double mALng;

    @SerializedName("gaode_lat")
    private double mALat;

    @SerializedName("displayname")
    private String mDisplayname;

    @SerializedName("address")
    private String mAddress;

    @SerializedName("lng")
    private double mLng;

    @SerializedName("lat")
    private double mLat;

    @SerializedName("expr")
    @Deprecated
    private float mExpr;

    @SerializedName("srctag")
    private String mSrctag;

    @SerializedName("name")
    private String mName;

    @SerializedName("cotype")
    private int mCotype;

    @SerializedName("uid")
    private String mUid;

    @SerializedName("weight")
    private double mWeight;

    @SerializedName("tag")
    private String mTag;

    /**
     * Gson handles unannotated fields such as this one under their Java names, e.g. "mSearchId".
     * The empty-string default keeps getSearchId non-null until a setter or Gson assigns another
     * value.
     */
    private String mSearchId = "";

    @SerializedName("is_default_recom")
    private int mDefaultRecommendTag;

    private boolean isSuggestDeparture;

    private String mSourceDisplayName;

    @SerializedName("showproduct")
    private String showStationBusinessIds;

    private int  mType;
    private long localTime;

    public long getLocalTime() {
        return localTime;
    }

    public void setLocalTime(long localTime) {
        this.localTime = localTime;
    }

    /**
     * Being static, this field is stored by neither Gson nor Java serialization; it is one shared
     * value for the process, read and written without synchronization.
     */
    private static Address current;

    public static void setCurrent(Address current) {
        Address.current = current;
    }

    public static Address getCurrent() {
        return current;
    }

    private int isHistory;
    private int[] geofence;
    @SerializedName("distance")
    private String mDistance;

    public Address() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public int getCotype() {
        return mCotype;
    }

    public void setCotype(int cotype) {
        mCotype = cotype;
    }

    @Deprecated
    public String getDisplayname() {
        return mDisplayname;
    }

    /**
     * Writes both display names, so getGaodeDisplayname returns the same value afterwards.
     */
    @Deprecated
    public void setDisplayname(String displayname) {
        mDisplayname = displayname;
        mADisplayname = displayname;
    }

    public String getSourceDisplayName() {
        return mSourceDisplayName;
    }

    public void setSourceDisplayName(String mSourceDisplayName) {
        this.mSourceDisplayName = mSourceDisplayName;
    }

    @Deprecated
    public String getAddress() {
        return mAddress;
    }

    @Deprecated
    public void setAddress(String address) {
        mAddress = address;
        mAAddress = address;
    }

    @SerializedName("fullname")
    public String fullName;

    public String getCityName() {
        return mCityName;
    }

    public void setCityName(String cityName) {
        mCityName = cityName;
    }

    public int getCityId() {
        return mCityId;
    }

    /**
     * Unboxing a null Integer throws NullPointerException; setExpr below does the same with a null
     * Float.
     */
    public void setCityId(Integer cityId) {
        mCityId = cityId;
    }

    @Deprecated
    public double getLng() {
        return mLng;
    }

    /**
     * NaN becomes 0.0 in both fields, which also keeps toJson from failing on it; infinities pass
     * through unchanged.
     */
    @Deprecated
    public void setLng(double lng) {
        if (Double.isNaN(lng)) {
            mLng = 0.0d;
            mALng = 0.0d;
        } else {
            mLng = lng;
            mALng = lng;
        }
    }

    @Deprecated
    public double getLat() {
        return mLat;
    }

    @Deprecated
    public void setLat(double lat) {
        if (Double.isNaN(lat)) {
            mLat = 0.0d;
            mALat = 0.0d;
        } else {
            mLat = lat;
            mALat = lat;
        }
    }

    public float getExpr() {
        return mExpr;
    }

    public void setExpr(Float expr) {
        mExpr = expr;
    }

    public String getSrctag() {
        return mSrctag;
    }

    public void setSrctag(String srctag) {
        mSrctag = srctag;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getTag() {
        return mTag;
    }

    public void setTag(String tag) {
        this.mTag = tag;
    }

    public double getWeight() {
        return mWeight;
    }

    public void setWeight(double weight) {
        this.mWeight = weight;
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        this.mUid = uid;
    }

    public boolean isSuggestDeparture() {
        return isSuggestDeparture;
    }

    public void setSuggestDeparture(boolean suggestDeparture) {
        isSuggestDeparture = suggestDeparture;
    }

    public String getSearchId() {
        return mSearchId;
    }

    public void setSearchId(String searchId) {
        this.mSearchId = searchId;
    }

    public int getDefaultRecommendTag() {
        return mDefaultRecommendTag;
    }

    public void setDefaultRecommendTag(int defaultRecommendTag) {
        this.mDefaultRecommendTag = defaultRecommendTag;
    }

    public int getType() {
        return mType;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    public String getShowStationBusinessIds() {
        return showStationBusinessIds;
    }

    /**
     * Returns this so calls can be chained.
     */
    public Address setShowStationBusinessIds(String showStationBusinessIds) {
        this.showStationBusinessIds = showStationBusinessIds;
        return this;
    }

    public int getIsHistory() {
        return isHistory;
    }

    public void setIsHistory(int mIsHistory) {
        this.isHistory = mIsHistory;
    }

    public void setDistance(String distance) {
        mDistance = distance;
    }

    public String getDistance() {
        return mDistance;
    }

    /**
     * Returns the stored array itself, so changes the caller makes to it show up in this Address.
     */
    public int[] getGeofence() {
        return geofence;
    }

    public void setGeofence(int[] geofence) {
        this.geofence = geofence;
    }

    @Deprecated
    public String getGaodeDisplayname() {
        return mADisplayname;
    }

    @Deprecated
    public String getGaodeAddress() {
        return mAAddress;
    }

    @Deprecated
    public double getGaodeLng() {
        return mALng;
    }

    @Deprecated
    public double getGaodeLat() {
        return mALat;
    }

    /**
     * Writes 11 fields, and null strings are left out because JSONObject.put with a null value
     * removes the key. The distance goes under "mDistance", not Gson's "distance". A NaN or
     * infinite coordinate makes put throw JSONException, and the whole result is then an empty
     * string.
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("displayname", mDisplayname);
            jsonObject.put("area", mCityId);
            jsonObject.put("city", mCityName);
            jsonObject.put("lng", mLng);
            jsonObject.put("lat", mLat);
            jsonObject.put("address", mAddress);
            jsonObject.put("mDistance", mDistance);
            jsonObject.put("gaode_displayname", mADisplayname);
            jsonObject.put("gaode_address", mAAddress);
            jsonObject.put("gaode_lat", mALat);
            jsonObject.put("gaode_lng", mALng);
        } catch (JSONException e) {
            return "";
        }
        return jsonObject.toString();
    }

    @Override
    public String toString() {
        // Arrays.toString prints the geofence elements, or "null" when the array is unset.
        return "Address{" +
                "mCityName='" + mCityName + '\'' +
                ", mCityId=" + mCityId +
                ", mDisplayname='" + mDisplayname + '\'' +
                ", mAddress='" + mAddress + '\'' +
                ", mLng=" + mLng +
                ", mLat=" + mLat +
                ", mADisplayname='" + mADisplayname + '\'' +
                ", mAAddress='" + mAAddress + '\'' +
                ", mALng=" + mALng +
                ", mALat=" + mALat +
                ", mExpr=" + mExpr +
                ", mSrctag='" + mSrctag + '\'' +
                ", mName='" + mName + '\'' +
                ", mCotype=" + mCotype +
                ", mUid='" + mUid + '\'' +
                ", mWeight=" + mWeight +
                ", mTag='" + mTag + '\'' +
                ", mSearchId='" + mSearchId + '\'' +
                ", mDefaultRecommendTag=" + mDefaultRecommendTag +
                ", isSuggestDeparture=" + isSuggestDeparture +
                ", mSourceDisplayName='" + mSourceDisplayName + '\'' +
                ", showStationBusinessIds='" + showStationBusinessIds + '\'' +
                ", mType=" + mType +
                ", localTime=" + localTime +
                ", isHistory=" + isHistory +
                ", geofence=" + Arrays.toString(geofence) +
                ", mDistance='" + mDistance + '\'' +
                '}';
    }

    /**
     * 获取由定位源头决定的displayName
     * @param source Location source
     */
    public String getDisplayNameBySource(int source) {
        String displayname;
        if (isGaodeEnabled(source) && !TextUtils.isEmpty(mADisplayname)) {
            displayname = mADisplayname;
        } else {
            displayname = mDisplayname;
        }
        return displayname;
    }

    /**
     * Returns false for every source, which is why each BySource getter returns the base field.
     */
    private boolean isGaodeEnabled(int source) {
        return false;
    }

    /**
     * 获取由定位源头决定的address
     * @param source Location source
     */
    public String getAddressBySource(int source) {
        String address;
        if (isGaodeEnabled(source) && !TextUtils.isEmpty(mAAddress)) {
            address = mAAddress;
        } else {
            address = mAddress;
        }
        return address;
    }

    /**
     * 获取由定位源头决定的经度
     * @param source Location source
     */
    public double getLngBySource(int source) {
        double lng;
        // Even when the mA set is chosen, a longitude of exactly 0 counts as unset and falls back
        // to mLng; the same holds for latitude below.
        if (isGaodeEnabled(source) && mALng != 0) {
            lng = mALng;
        } else {
            lng = mLng;
        }
        return lng;
    }

    /**
     * 获取由定位源头决定的纬度
     * @param source Location source
     */
    public double getLatBySource(int source) {
        double lat;
        if (isGaodeEnabled(source) && mALat != 0) {
            lat = mALat;
        } else {
            lat = mLat;
        }
        return lat;
    }

    /**
     * Apply reverse address to address and overwrite the current displayname
     * and address, lat, lng to the reverse address
     * @param address The reverse address
     */
    public void applyReverseAddress(ReverseAddress address) {
        // Only the base set changes, so the mA fields keep their old values and can disagree
        // afterwards. A null argument throws NullPointerException.
        mDisplayname = address.getDisplayname();
        mAddress = address.getAddress();
        mLat = address.getLat();
        mLng = address.getLng();
    }

    /**
     * Every field is overwritten, so a key missing from jsonObject erases the earlier value:
     * optString gives "" and optDouble gives NaN, which is turned into 0.0. Names come from
     * "to_name" and "to_address" rather than the "displayname" and "address" keys that toJson
     * writes, so those two values do not survive a round trip through toJson and applyJson.
     */
    public void applyJson(JSONObject jsonObject) {

        mDisplayname = jsonObject.optString("to_name");
        mAddress = jsonObject.optString("to_address");

        mLat = jsonObject.optDouble("lat");
        if (Double.isNaN(mLat)) {
            mLat = 0.0d;
        }

        mLng = jsonObject.optDouble("lng");
        if (Double.isNaN(mLng)) {
            mLng = 0.0d;
        }

        mADisplayname = jsonObject.optString("gaode_displayname");
        mAAddress = jsonObject.optString("gaode_address");

        mALat = jsonObject.optDouble("gaode_lat");
        if (Double.isNaN(mALat)) {
            mALat = 0.0d;
        }

        mALng = jsonObject.optDouble("gaode_lng");
        if (Double.isNaN(mALng)) {
            mALng = 0.0d;
        }
    }

    /**
     * A null or empty fullName leaves the display name unchanged.
     */
    public Address useFullName() {
        if (!TextUtils.isEmpty(fullName)) {
            mDisplayname = fullName;
        }
        return this;
    }

    /**
     * Holds nested Address records from "subpois"; stays null when the key is absent.
     */
    @SerializedName("subpois")
    public ArrayList<Address> subPois = null;
}
