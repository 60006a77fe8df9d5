/*
 * Holds one city record that Gson fills from JSON through the SerializedName mappings, with one
 * int flag per service and a display name, tags and group. cityNamePinyin has no JSON mapping of
 * its own and is filled either by its setter or by derivePinyin from the tags. Equality and
 * hashing use only cityId, so records with the same id count as the same city in collections.
 */
package com.didi.echo.bussiness.search.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class City implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final int TYPE_PRIMARY = 0;
	public static final int TYPE_SECONDARY = 1;

	@SerializedName("cityid")
	private int cityId;

	/**
	 * Without a SerializedName annotation Gson reads and writes this field under the key
	 * "cityNamePinyin". Otherwise it holds whatever setCityNamePinyin or derivePinyin last stored.
	 */
	private String cityNamePinyin;

	@SerializedName("name")
	private String name;

	@SerializedName("tags")
	private String tags;

	/**
	 * 是否开通Didi
	 */
	@SerializedName("open_didi")
	private int openTaxi;

	/**
	 * 是否开通顺逢车
	 */
	@SerializedName("open_shunfengche")
	private int openCarMate;

	/**
	 * 是否开通代驾
	 */
	@SerializedName("open_daijia")
	private int openDriverService;

	/**
	 * 是否开通快车
	 */
	@SerializedName("open_kuaiche")
	private int openFlash;

	/**
	 * 是否开通公交
	 */
	@SerializedName("open_bus")
	private int openBus;

	@SerializedName("open_shijia")
	private int openShijia;

	/**
	 * 是否开通专车
	 */
	@SerializedName("open_zhuanche")
	private int openPremium;

	@SerializedName("open_rentcar")
	private int openRentCar;

	@SerializedName("open_wanliu")
	private int openWanliu;

	@SerializedName("open_uberx")
	private int openUberX;

	@SerializedName("open_uberpp")
	private int openUberPP;

	// serialized under its field name
	private String mGroup;

	public int getOpenUberPP() {
		return openUberPP;
	}

	public void setOpenUberPP(int openUberPP) {
		this.openUberPP = openUberPP;
	}

	public int getOpenUberX() {
		return openUberX;
	}

	public void setOpenUberX(int openUberX) {
		this.openUberX = openUberX;
	}

	public int getOpenRentCar() {
		return openRentCar;
	}

	public void setOpenRentCar(int openRentCar) {
		this.openRentCar = openRentCar;
	}

	public int getOpenWanliu() {
		return openWanliu;
	}

	public void setOpenWanliu(int open_wanliu) {
		openWanliu = open_wanliu;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public String getCityNamePinyin() {
		return cityNamePinyin;
	}

	/**
	 * Takes the first comma-separated entry of the tags as the pinyin name.
	 */
	public void derivePinyin() {
		// Tags must be set before this call, because a null tags value makes split throw. For
		// example, tags "shanghai,sh" gives "shanghai", and tags with no comma give the whole
		// string.
		cityNamePinyin = tags.split(",")[0];
	}

	public void setOpenTaxi(int openTaxi) {
		this.openTaxi = openTaxi;
	}

	public void setCityNamePinyin(String cityNamePinyin) {
		this.cityNamePinyin = cityNamePinyin;
	}

	public int getOpenTaxi() {
		return openTaxi;
	}

	public int getOpenCarMate() {
		return openCarMate;
	}

	public void setOpenCarMate(int openCarMate) {
		this.openCarMate = openCarMate;
	}

	public int getOpenBus() {
		return openBus;
	}

	public void setOpenBus(int openBus) {
		this.openBus = openBus;
	}

	public int getOpenDriverService() {
		return openDriverService;
	}

	public void setOpenDriverService(int openDriverService) {
		this.openDriverService = openDriverService;
	}

	public int getOpenShijia() {
		return openShijia;
	}

	public void setOpenShijia(int openShijia) {
		this.openShijia = openShijia;
	}

	public String getGroup() {
		return mGroup;
	}

	public void setGroup(String group) {
		this.mGroup = group;
	}

	public int getOpenFlash() {
		return openFlash;
	}

	public void setOpenFlash(int openFlash) {
		this.openFlash = openFlash;
	}

	public int getOpenPremium() {
		return openPremium;
	}

	public void setOpenPremium(int openPremium) {
		this.openPremium = openPremium;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// The hash depends only on cityId, which keeps it consistent with equals. For example,
		// cityId 1 gives 31 * 17 + 1 = 528.
		final int prime = 31;
		int result = 17;
		result = prime * result + cityId;
		return result;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// A null argument fails this test and returns false, while subclasses of City pass it.
		if (!(obj instanceof City)) {
			return false;
		}
		City other = (City) obj;
		// Only the id is compared, so two records with the same cityId but different names or
		// flags are equal.
		if (cityId != other.cityId) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// For example, cityId 1 with name "X" prints as "{id:1, name:X}".
		return "{id:" + cityId + ", name:" + name + "}";
	}
}
