/*
 * Reads an address search response in parse(): the city name and id, pushtop, searchid,
 * needdistance and the address list. After parse, addrlist is never null.
 */
package com.didi.echo.bussiness.search.model;

import com.didi.echo.bussiness.search.picker.JsonUtil;
import com.didi.next.psnger.model.Address;
import com.didi.sdk.push.http.BaseObject;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class RecommendAddressList extends BaseObject {
	private String searchname;
	/**
	 * -1 stands for a missing city id here and in parse.
	 */
	private int cityid = -1;
	private String city = "";
	private int pushtop;
	private boolean needdistance;
	private String searchId;
	private List<Address> addrlist;

	public String getSearchname() {
		return searchname;
	}

	public void setSearchname(String searchname) {
		this.searchname = searchname;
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

	public List<Address> getAddrlist() {
		return addrlist;
	}

	public boolean isNeedDistance() {
		return needdistance;
	}

	public int getPushtop() {
		return pushtop;
	}

	public String getSearchId() {
		return searchId;
	}

	@Override
	protected void parse(JSONObject jsonObj) {
		try {
			city = jsonObj.optString("city", "");
			cityid = jsonObj.optInt("cityid", -1);
			// Before parse runs, pushtop is 0; after parse, a missing key gives -1.
			pushtop = jsonObj.optInt("pushtop", -1);
			searchId = jsonObj.optString("searchid");
			needdistance = jsonObj.optBoolean("needdistance");
			// "addrlist" is used first, and "result" is read only when "addrlist" is absent.
			if (jsonObj.has("addrlist")) {
				addrlist = JsonUtil.fromJsonList(jsonObj.getJSONArray("addrlist").toString(), Address.class);
			} else if (jsonObj.has("result")) {
				addrlist = JsonUtil.fromJsonList(jsonObj.getJSONArray("result")
						.toString(), Address.class);
			}
		} catch (Exception e) {
		}
		// Any exception above ends parsing silently, and fields read before it keep their values.
		// This fallback then makes addrlist an immutable empty list when nothing was parsed.
		if (addrlist == null) {
			addrlist = Collections.emptyList();
		}
	}
}
