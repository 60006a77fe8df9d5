/*
 * Serializable holder that Gson fills from the JSON reply of a reverse-geocode request. It carries
 * an error code, a city id and name, an array of address entries and an optional geofence.
 * UserLocationStore reads it only when errno is 0, and then it uses only the first entry of
 * result.
 */
package com.didi.sdk.lbs;

import com.didi.sdk.lbs.model.GeoFence;
import com.didi.sdk.lbs.model.ReverseAddress;

import java.io.Serializable;

public class ReverseLocation implements Serializable {

    /**此类必须在后台返回数据<code>errno = 0</code>时才能用。*/

    private static final long serialVersionUID = 1L;

    /**
     * 错误码，0为成功
     */
    private int errno;

    /**
     * 城市id
     */
    private int cityid;

    private String city;

    /**
     * 坐标信息
     */
    private ReverseAddress[] result;

    /**
     * 电子围栏
     */
    private GeoFence geofence;


    public ReverseLocation() {

    }

    public int getErrno() {
        return errno;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public int getCityid() {
        return cityid;
    }

    public void setCityid(int cityid) {
        this.cityid = cityid;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public ReverseAddress[] getResult() {
        return result;
    }

    public void setResult(ReverseAddress[] result) {
        this.result = result;
    }

    public GeoFence getGeofence() {
        return geofence;
    }

    public void setGeofence(GeoFence geofence) {
        this.geofence = geofence;
    }
}
