/*
 * Reads the home and going request frequencies from JSON; the object must be non-null, and missing
 * keys give 0.
 */
package com.didi.echo.bussiness.prehome.model;

import com.didi.sdk.push.http.BaseObject;

import org.json.JSONObject;

/**
 * 动态配置推车平滑效果
 */
public class Smooth extends BaseObject {

	/** 首页请求频率 */
	public int homeFrequency;
	/** 去程页请求频率 */
	public int goingFrequency;
	
	@Override
	protected void parse(JSONObject obj) {
		super.parse(obj);
		homeFrequency = obj.optInt("homeFrequency");
		goingFrequency = obj.optInt("goingFrequency");
	}
}
