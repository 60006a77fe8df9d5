/*
 * Builds a new Address whose fields are set one by one from an existing Address through matching
 * getter and setter pairs. Later setter calls on the copy then go to a separate object from the
 * source.
 */
package com.didi.echo.lib.util;

import com.didi.next.psnger.model.Address;

/**
 * Address工具类
 *
 */
public class AddressUtils {

    /**
     * 逐字段复制到新的 Address 对象
     */
    public static Address copyAddress(Address address) {
        // The source must not be null, because its getters are called with no check. The boolean
        // suggest-departure flag is read through isSuggestDeparture, while every other field uses
        // its getX counterpart.
        Address addr = new Address();
        addr.setName(address.getName());
        addr.setAddress(address.getAddress());
        addr.setCityId(address.getCityId());
        addr.setCityName(address.getCityName());
        addr.setCotype(address.getCotype());
        addr.setDefaultRecommendTag(address.getDefaultRecommendTag());
        addr.setDisplayname(address.getDisplayname());
        addr.setDistance(address.getDistance());
        addr.setExpr(address.getExpr());
        addr.setGeofence(address.getGeofence());
        addr.setIsHistory(address.getIsHistory());
        addr.setIsSuggestDeparture(address.isSuggestDeparture());
        addr.setLat(address.getLat());
        addr.setLng(address.getLng());
        addr.setLocalTime(address.getLocalTime());
        addr.setSearchId(address.getSearchId());
        addr.setShowStationBusinessIds(address.getShowStationBusinessIds());
        addr.setSourceDisplayName(address.getSourceDisplayName());
        addr.setSrctag(address.getSrctag());
        addr.setTag(address.getTag());
        addr.setType(address.getType());
        addr.setUid(address.getUid());
        addr.setWeight(address.getWeight());
        return addr;
    }

}
