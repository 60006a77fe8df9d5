/*
 * Holds one passenger-facing location: names, address text, city, coordinates and search metadata.
 * Each of name, address, lat and lng is kept twice, as a primary field and an alternate mA* field.
 * The int-taking getters pick between the two through isAMap, and the deprecated setters write
 * both so the pair stays in step. Instances are filled by Gson-style field mapping through the
 * @SerializedName keys, by fromJsonObj, or by fromReverseAddress. They are written out by
 * toJsonString, and a single static slot shares one address across the app.
 */
package com.didi.next.psnger.model;

import android.text.TextUtils;

import com.didi.sdk.lbs.model.ReverseAddress;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址类
 */
public class Address implements Serializable {

    private String mSearchId = ""; // 搜索流程id
    /**
     * Read only by getSelectedData, which copies it over mDisplayname when it is non-empty.
     */
    public String fullName; // 全称地址

    private boolean isSuggestDeparture;
    private String mSourceDisplayName;
    private boolean isFromStation = false;
    private int mType = 0;
    private long localTime;
    /**
     * Static, so every instance sees the same value, and Java serialization of an Address does not
     * carry it.
     */
    private static Address sHomeTitleBarAddress;// 首页titlebar的地址 具有唯一性
    public static final int TYPE_OPNEN_INPUT = 1;
    public static final int TYPE_CUR_LOCATION = 2;//首页周边推荐，地址使用定位返回的地址

    @SerializedName("is_history")
    private int isHistory;

    /**
     * Nested addresses of the same type. The field defaults to null rather than an empty list, so
     * callers must check before iterating.
     */
    @SerializedName("subpois")
    public ArrayList<Address> subPois = null; // 子地址

    /**
     * 服务端返回的推荐地址地理围栏
     */
    private int[] geofence;

    private static final long serialVersionUID = 1L;

    /**
     * 站点名
     */
    @SerializedName("name")
    private String mName;

    /**
     * 城市ID
     */
    @SerializedName("area")
    private int mCityId = -1;

    /**
     * 地址，对应服务端的address
     */
    @SerializedName("address")
    private String mAddress;

    /**
     * 显示名称 对应服务端的 displayname
     */
    @SerializedName("displayname")
    private String mDisplayname;

    // 高德的原始address
    @SerializedName("gaode_address")
    private String mAAddress;

    // 高德的原始displayname
    @SerializedName(alternate = "gaode_displayname", value = "gaode_name")
    private String mADisplayname;

    // 高德的原始lat
    @SerializedName("gaode_lat")
    private double mALat;

    // 高德的原始lng
    @SerializedName("gaode_lng")
    private double mALng;

    /**
     * 城市名字
     */
    @SerializedName("city")
    private String mCityName;

    /**
     * 经度
     */
    @SerializedName("lng")
    private double mLng;

    /**
     * 纬度
     */
    @SerializedName("lat")
    private double mLat;

    /**
     * 倍数
     **/
    @Deprecated
    @SerializedName("expr")
    private float mExpr;

    /**
     * 点的类型
     */
    @SerializedName("cotype")
    private int mCotype;


    /**
     * 距离
     */
    @SerializedName("distance")
    private String mDistance;

    /**
     * 是否默认推荐
     */
    @SerializedName("is_default_recom")
    private int mDefaultRecommendTag;

    /**
     * 唯一识别标志
     */
    @SerializedName("uid")
    private String mUid;

    /**
     * 权重
     */
    @SerializedName("weight")
    private double mWeight;

    /**
     * 服务端用的字段
     */
    @SerializedName("tag")
    private String mTag;

    /**
     * The Java name differs from its JSON key "showproduct". The setter returns this so calls can
     * be chained.
     */
    @SerializedName("showproduct")
    private String showStationBusinessIds;

    /**
     * 服务端用的字段
     */
    @SerializedName("srctag")
    private String mSrctag;

    public int getCotype() {
        return mCotype;
    }

    public void setCotype(int cotype) {
        this.mCotype = cotype;
    }

    /**
     * 建议用getDisplayname(int)
     * @see #getDisplayname(int)
     */
    @Deprecated
    public String getDisplayname() {
        return mDisplayname;
    }

    /**
     * 不要再赋值给 displayname了
     * @deprecated
     */
    @Deprecated
    public void setDisplayname(String displayname) {
        // Writes the primary and alternate name together, so getDisplayname(int) returns this
        // value whichever branch isAMap selects.
        this.mDisplayname = displayname;
        this.mADisplayname = displayname;
    }

    public String getSourceDisplayName() {
        return mSourceDisplayName;
    }

    public void setSourceDisplayName(String mSourceDisplayName) {
        this.mSourceDisplayName = mSourceDisplayName;
    }

    public boolean isFromStation() {
        return isFromStation;
    }

    public void setFromStation(boolean isFromStation) {
        this.isFromStation = isFromStation;
    }

    /**
     * 建议用 {@link #getAddress(int)}
     */
    @Deprecated
    public String getAddress() {
        return mAddress;
    }

    /**
     * 不要再赋值给 address了
     * @deprecated
     */
    @Deprecated
    public void setAddress(String address) {
        // Same pairing as setDisplayname: primary and alternate address always receive the same
        // value here.
        this.mAddress = address;
        this.mAAddress = address;
    }

    public String getCityName() {
        return mCityName;
    }

    public void setCityName(String cityName) {
        this.mCityName = cityName;
    }

    public int getCityId() {
        return mCityId;
    }

    /**
     * The Integer argument is unboxed, so passing null throws NullPointerException.
     */
    public void setCityId(Integer cityId) {
        this.mCityId = cityId;
    }

    /**
     * 建议用 {@link #getLng(int)}
     * @deprecated
     */
    @Deprecated
    public double getLng() {
        return mLng;
    }

    /**
     * 禁止赋值给 Lng
     * @deprecated
     */
    @Deprecated
    public void setLng(double lng) {
        // NaN is stored as 0 in both fields, which the int-taking getters treat as an unset
        // alternate. For example, setLng(Double.NaN) leaves mLng = 0 and mALng = 0, so getLng(int)
        // returns 0 on either branch.
        if(Double.isNaN(lng)) {
            this.mLng = 0;
            this.mALng = 0;
        } else {
            this.mLng = lng;
            this.mALng = lng;
        }
    }

    /**
     * 建议用 {@link #getLat(int)}
     * @deprecated
     */
    @Deprecated
    public double getLat() {
        return mLat;
    }

    /**
     * 禁止赋值给 Lat
     * @deprecated
     */
    @Deprecated
    public void setLat(double lat) {

        // Same NaN-to-0 rule as setLng, applied to both latitude fields.
        if(Double.isNaN(lat)) {
            this.mLat = 0;
            this.mALat = 0;
        } else {
            this.mLat = lat;
            this.mALat = lat;
        }
    }

    public float getExpr() {
        return mExpr;
    }

    /**
     * Unboxes the Float, so a null argument throws NullPointerException.
     */
    public void setExpr(Float expr) {
        this.mExpr = expr;
    }

    public String getSrctag() {
        return mSrctag;
    }

    public void setSrctag(String srctag) {
        this.mSrctag = srctag;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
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

    public void setIsSuggestDeparture(boolean isSuggestDeparture) {
        this.isSuggestDeparture = isSuggestDeparture;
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

    public void setType(int type) {
        this.mType = type;
    }

    public String getShowStationBusinessIds() {
        return showStationBusinessIds;
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public Address setShowStationBusinessIds(String showStationBusinessIds) {
        this.showStationBusinessIds = showStationBusinessIds;
        return this;
    }

    public long getLocalTime() {
        return localTime;
    }

    public void setLocalTime(long localTime) {
        this.localTime = localTime;
    }

    /**
     * Replaces the one shared address seen by all callers of getsHomeTitleBarAddress. Passing null
     * clears it.
     */
    public static void setsHomeTitleBarAddress(Address mHomeTitleBarAddress) {
        sHomeTitleBarAddress = mHomeTitleBarAddress;
    }

    public static Address getsHomeTitleBarAddress() {
        return sHomeTitleBarAddress;
    }

    public int getIsHistory() {
        return isHistory;
    }

    public void setIsHistory(int isHistory) {
        this.isHistory = isHistory;
    }

    public void setDistance(String mDistance) {
        this.mDistance = mDistance;
    }

    public String getDistance() {
        return mDistance;
    }

    /**
     * Returns the stored array itself, not a copy, so changes a caller makes to it show up in this
     * object.
     */
    public int[] getGeofence() {
        return geofence;
    }

    public void setGeofence(int[] geofence) {
        this.geofence = geofence;
    }

    @Deprecated
    public String getADisplayname() {
        return mADisplayname;
    }

    @Deprecated
    public String getAAddress() {
        return mAAddress;
    }

    @Deprecated
    public double getALng() {
        return mALng;
    }

    @Deprecated
    public double getALat() {
        return mALat;
    }

    public String toJsonString() {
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
            // org.json rejects NaN or infinite doubles with JSONException. A NaN coordinate, which
            // fromReverseAddress can store, therefore yields an empty string instead of partial
            // JSON.
            return "";
        }
        return jsonObject.toString();
    }

    @Override
    public String toString() {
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
     * On the alternate branch the alternate name wins unless it is null or empty, in which case
     * mDisplayname is used. The else branch always returns mDisplayname.
     */
    public String getDisplayname(int random) {
        if (isAMap(random)) {
            return TextUtils.isEmpty(mADisplayname) ? mDisplayname : mADisplayname;
        } else {
            return mDisplayname ;
        }
    }

    /**
     * Same fallback rule as getDisplayname(int), applied to the address text.
     */
    public String getAddress(int random) {
        if (isAMap(random)) {
            return TextUtils.isEmpty(mAAddress) ? mAddress : mAAddress;
        } else {
            return mAddress;
        }
    }

    /**
     * A zero alternate counts as unset. With mALng = 0 and mLng = 116.3, the alternate branch
     * returns 116.3, while mALng = 116.4 would be returned as is.
     */
    public double getLng(int random) {
        if (isAMap(random)) {
            return mALng == 0 ? mLng : mALng;
        } else {
            return mLng;
        }
    }

    /**
     * Same zero-means-unset fallback as getLng(int), for latitude.
     */
    public double getLat(int random) {
        if (isAMap(random)) {
            return mALat == 0 ? mLat : mALat;
        } else {
            return mLat;
        }
    }

    /**
     * Copies only the primary name, address and coordinates. The alternate fields keep whatever
     * they held before, and lat/lng skip the NaN-to-0 guard used by setLat and fromJsonObj.
     */
    public void fromReverseAddress(ReverseAddress address) {
        mDisplayname = address.getDisplayname();
        mAddress = address.getAddress();
        mLat = address.getLat();
        mLng = address.getLng();
    }

    /**
     * 从json对象反序列化地址信息
     * @param item
     */
    public void fromJsonObj(JSONObject item) {
        // The primary fields come from "to_name" and "to_address", not the "displayname" and
        // "address" keys used by toJsonString. The output of toJsonString therefore does not load
        // back its primary name and address through this method.
        mDisplayname = item.optString("to_name");
        mAddress = item.optString("to_address");
        // optDouble returns NaN for a missing or non-numeric key, so an item without "lat" ends
        // with mLat = 0.
        mLat = item.optDouble("lat");
        if (Double.isNaN(mLat)) {
            mLat = 0;
        }

        mLng = item.optDouble("lng");
        if (Double.isNaN(mLng)) {
            mLng = 0;
        }

        // optString returns "" for a missing key. TextUtils.isEmpty counts that as unset, so
        // getDisplayname(int) and getAddress(int) fall back to the primary values.
        mADisplayname = item.optString("gaode_displayname");
        mAAddress = item.optString("gaode_address");
        mALat = item.optDouble("gaode_lat");
        if (Double.isNaN(mALat)) {
            mALat = 0;
        }

        mALng = item.optDouble("gaode_lng");
        if (Double.isNaN(mALng)) {
            mALng = 0;
        }

    }

    public Address getSelectedData(){
        // Overwrites mDisplayname permanently and returns the same object rather than a copy, so
        // the earlier display name is lost after the call.
        if (!TextUtils.isEmpty(fullName)) {
            mDisplayname = fullName;
        }
        return this;
    }

    // 目前始终不使用高德的数据
    private boolean isAMap(int random){
        return false;
    }
}
