/*
 * Models one named group of cities read from JSON by Gson, holding the full city list plus
 * separate hot-city lists, one for each service key. A list whose key is missing from the JSON
 * stays null, so callers must check each getter's result. Getters and setters hand over the stored
 * list references as they are, without copying them.
 */
package com.didi.echo.bussiness.search.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CityGroup implements Serializable {
    /**
     * City is also Serializable, so a whole group can go through Java serialization as long as the
     * list implementations it holds are serializable.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("name")
    private String name;

    /**
     * This is the group's complete member list, and each entry is a City built by the same Gson
     * pass.
     */
    @SerializedName("cities")
    private List<City> cities;

    /**
     * Each hot-city list below comes from its own "<service>_hot_cities" key. Filling one list
     * does not affect the others or cities.
     */
    @SerializedName("didi_hot_cities")
    private List<City> taxiHotCities;

    @SerializedName("wanliu_hot_cities")
    private List<City> wanliuHotCities;

    @SerializedName("shunfengche_hot_cities")
    private List<City> carMateHotCities;

    @SerializedName("daijia_hot_cities")
    private List<City> driverHotCities;

    @SerializedName("kuaiche_hot_cities")
    private List<City> flashHotCities;

    @SerializedName("rentcar_hot_cities")
    private List<City> rentCarHotCities;

    @SerializedName("uberx_hot_cities")
    private List<City> uberXHotCities;

    @SerializedName("uberpp_hot_cities")
    private List<City> uberPPHotCities;

    @SerializedName("bus_hot_cities")
    private List<City> busHotCities;

    @SerializedName("zhuanche_hot_cities")
    private List<City> premiumHotCities;

    /**
     * The returned list is the stored object itself, so changing it changes this group.
     */
    public List<City> getUberXHotCities() {
        return uberXHotCities;
    }

    public void setUberXHotCities(List<City> uberXHotCities) {
        this.uberXHotCities = uberXHotCities;
    }

    public List<City> getUberPPHotCities() {
        return uberPPHotCities;
    }

    public void setUberPPHotCities(List<City> uberPPHotCities) {
        this.uberPPHotCities = uberPPHotCities;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<City> getCities() {
        return cities;
    }

    public void setCities(List<City> cities) {
        this.cities = cities;
    }

    public List<City> getTaxiHotCities() {
        return taxiHotCities;
    }

    public void setTaxiHotCities(List<City> taxiHotCities) {
        this.taxiHotCities = taxiHotCities;
    }

    public List<City> getWanliuHotCities() {
        return wanliuHotCities;
    }

    public void setWanliuHotCities(List<City> wanliuHotCities) {
        this.wanliuHotCities = wanliuHotCities;
    }

    public List<City> getCarMateHotCities() {
        return carMateHotCities;
    }

    public void setCarMateHotCities(List<City> carMateHotCities) {
        this.carMateHotCities = carMateHotCities;
    }

    public List<City> getBusHotCities() {
        return busHotCities;
    }

    public void setBusHotCities(List<City> busHotCities) {
        this.busHotCities = busHotCities;
    }

    public List<City> getDriverHotCities() {
        return driverHotCities;
    }

    public void setDriverHotCities(List<City> driverHotCities) {
        this.driverHotCities = driverHotCities;
    }

    public List<City> getFlashHotCities() {
        return flashHotCities;
    }

    public void setFlashHotCities(List<City> flashHotCities) {
        this.flashHotCities = flashHotCities;
    }

    public List<City> getPremiumHotCities() {
        return premiumHotCities;
    }

    public void setPremiumHotCities(List<City> premiumHotCities) {
        this.premiumHotCities = premiumHotCities;
    }

    public List<City> getRentCarHotCities() {
        return rentCarHotCities;
    }

    /**
     * The parameter name differs, but the value still goes to rentCarHotCities.
     */
    public void setRentCarHotCities(List<City> rent_car_hot_cities) {
        this.rentCarHotCities = rent_car_hot_cities;
    }
}
