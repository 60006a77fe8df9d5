/*
 * Parses the business-line configuration reply. The root holds the server time and version. A data
 * object holds the business list, smoothing settings, car icons, passenger tag, city and country.
 * getObjJSonStr hands back the raw reply text, and parseJsonStr turns such text back into a
 * config.
 */
package com.didi.echo.bussiness.prehome.model;

import com.didi.echo.bussiness.diversion.PassengerTagConfig;
import com.didi.echo.lib.util.JsonListHelper;
import com.didi.sdk.push.http.BaseObject;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessConfig extends BaseObject {

    public long                 currentTime;
    public String               currentVersion    = "";
    public List<BusinessInfo>   businessInfoList;
    // 动态获取车辆图标
    public List<BusinessCarIcon> carIconList;

    public int                  cityId;// 城市ID
    public int                  countryId;// 国家ID
    // 动态配置推车平滑效果
    public Smooth               smooth;
    // 用户标签
    public PassengerTagConfig   passengerTag;
    // 字段标识预下单接口返回无服务
    public boolean              isNoService       = false;
    // the reply as parsed, kept so that it can be stored and parsed again
    private String              jsonString;


    @Override
    protected void parse(JSONObject rootObj) {
        super.parse(rootObj);

        if (rootObj == null) return;

        // The text is stored before the data checks, so even a reply without data can be returned
        // by getObjJSonStr.
        jsonString = rootObj.toString();
        currentTime  = rootObj.optLong("curtime");
        currentVersion =  rootObj.optString("curVersion");
        // Returning here leaves the time and version set but every data-derived field null or
        // zero.
        if (!rootObj.has("data")) return;

        JSONObject dataObj = rootObj.optJSONObject("data");
        if (dataObj == null) return;
        //解析数据
        if (dataObj.has("baseConf")) {
            JSONArray bizInfoArray = dataObj.optJSONArray("baseConf");
            if (bizInfoArray != null) {
                JsonListHelper<BusinessInfo> helper = new JsonListHelper<BusinessInfo>();
                businessInfoList = helper.parseList(bizInfoArray, new BusinessInfo());
                // 在将业务线拍好序给到UI
                if(businessInfoList != null && businessInfoList.size() > 0) {
                    // 只保留 281 和 328 业务线
                    for(int i = businessInfoList.size() - 1; i >= 0; i--) {
                        // Walking backwards lets remove(i) run without shifting indexes still to
                        // be visited; for example, ids [281, 100, 328] become [281, 328].
                        if(businessInfoList.get(i).businessId != 281 && businessInfoList.get(i).businessId != 328) {
                            businessInfoList.remove(i);
                        }
                    }
                    // Sorts with BusinessInfo.compareTo, which puts 281 ahead, so [328, 281]
                    // becomes [281, 328].
                    Collections.sort(businessInfoList);
                }
            }
        }
        //动态配置推车平滑效果
        if(dataObj.has("smooth")) {
            JSONObject object = dataObj.optJSONObject("smooth");
            if(object != null) {
                // A Smooth is created only when the key holds an object; otherwise smooth stays
                // null.
                smooth = new Smooth();
                smooth.parse(object);
            }
        }

        // 解析carIcon
        if(dataObj.has("carIcon")) {
            JSONArray array = dataObj.optJSONArray("carIcon");
            if(array != null) {
                JsonListHelper<BusinessCarIcon> helper = new JsonListHelper<BusinessCarIcon>();
                carIconList = helper.parseList(array, new BusinessCarIcon());
            }
        }

        // 用户标签
        JSONObject passengerTagObj =dataObj.optJSONObject("customTag");
        // Without a customTag object, passengerTag keeps its earlier value, which is null on a
        // fresh instance.
        if(passengerTagObj!=null)
        {
            passengerTag=PassengerTagConfig.parseOrNull(passengerTagObj.toString());
        }
        //解析城市id
        cityId = dataObj.optInt("cityId");
        countryId = dataObj.optInt("countryId");
    }

    public String getObjJSonStr() {
        return jsonString;
    }

    /**
     * Builds a config from stored text; malformed JSON prints the stack trace and yields null, so
     * callers must check the result.
     */
    public static BusinessConfig parseJsonStr(String obj) {
        try {
            JSONObject object = new JSONObject(obj);
            BusinessConfig config = new BusinessConfig();
            config.parse(object);
            return config;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only city id and version decide equality, whatever the lists hold; optString keeps
     * currentVersion non-null, so calling equals on it does not throw.
     */
    public boolean equals(Object o) {
        if (!(o instanceof BusinessConfig)) return false;
        BusinessConfig config = (BusinessConfig) o;
        return cityId == config.cityId && currentVersion.equals(config.currentVersion);
    }


    public String toString() {
        return "BusinessConfig{" +
                "currentTime=" + currentTime +
                ", currentVersion='" + currentVersion + '\'' +
                ", businessInfoList=" + businessInfoList +
                ", carIconList=" + carIconList +
                ", cityId=" + cityId +
                ", countryId=" + countryId +
                ", smooth=" + smooth +
                ", passengerTag=" + passengerTag +
                ", isNoService=" + isNoService +
                '}';
    }
}
