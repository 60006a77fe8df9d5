/*
 * Holds a text link with left and right texts, a url and an activity id, all parsed from the data
 * object of a response. It also carries a business id and a city id that only the setters fill.
 */
package com.didi.echo.bussiness.publicservice.model;

import android.text.TextUtils;

import com.didi.sdk.push.http.BaseObject;

import org.json.JSONObject;

public class TextLinkModel extends BaseObject
{
  private int activity_id;
  private int businessId;
  private String ltext;
  private String rtext;
  private String url;
  /**
   * The city id is -1 until setCityid is called; parse never touches it.
   */
  private int cityid = -1;

  @Override
  protected void parse(JSONObject jsonResult)
  {
    super.parse(jsonResult);
    // jsonResult must be non-null here, because optJSONObject is called on it directly.
    JSONObject jsonData = jsonResult.optJSONObject("data");
    if (jsonData == null) {
      return;
    }
    this.activity_id = jsonData.optInt("activity_id");
    this.ltext = jsonData.optString("ltext");
    this.rtext = jsonData.optString("rtext");
    this.url = jsonData.optString("url");
  }

  /**
   * True only when both texts are non-null and non-empty. After parse, a missing key yields an
   * empty string, so this returns false.
   */
  public boolean hasBothTexts() {
    return (!(TextUtils.isEmpty(this.ltext))) && (!(TextUtils.isEmpty(this.rtext)));
  }

  public int getActivity_id() {
    return this.activity_id;
  }

  public String getLtext() {
    return this.ltext;
  }

  public String getRtext() {
    return this.rtext;
  }

  public String getUrl() {
    return this.url;
  }

  public int getBusinessId() {
    return this.businessId;
  }

  public void setBusinessId(int businessId) {
    this.businessId = businessId;
  }

  public void setActivity_id(int activity_id) {
    this.activity_id = activity_id;
  }

  public void setLtext(String ltext) {
    this.ltext = ltext;
  }

  public void setRtext(String rtext) {
    this.rtext = rtext;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public int getCityid() {
    return this.cityid;
  }

  public void setCityid(int cityid) {
    this.cityid = cityid;
  }
}
