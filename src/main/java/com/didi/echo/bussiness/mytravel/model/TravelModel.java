/*
 * Turns a JSON order-list response into ParseData records and files them by order_status: 5 goes
 * to the traveling list, 2 or 3 to the finished list, and any other status is read but dropped.
 * parse appends to lists created with the object, so parsing twice into one instance accumulates
 * entries. The count comes from the response's ordernum field, not from the number of parsed
 * orders. ParseData carries each order's fields and can check its scene list for the pre-pay
 * string from resources.
 */
package com.didi.echo.bussiness.mytravel.model;

import android.content.Context;

import com.didi.echo.R;
import com.didi.echo.lib.util.StringUtil;
import com.didi.sdk.push.http.BaseObject;
import com.didi.sdk.util.ResourcesHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TravelModel extends BaseObject {

    private int mOrderCount;

    /**
     * The getters return these lists themselves, so callers share any later additions.
     */
    private List<ParseData> mTraveling = new ArrayList<>();
    private List<ParseData> mFinished = new ArrayList<>();


    @Override
    public void parse(final JSONObject object) {
        super.parse(object);

        try {
            // A missing orders array throws before ordernum is read, leaving the count and both
            // lists untouched.
            JSONArray dataArray = object.getJSONArray("orders");
            int size = dataArray.length();
            mOrderCount = object.optInt("ordernum");
            for (int i = 0; i < size; i++) {
                ParseData parseData = new ParseData();
                JSONObject singleObject = dataArray.getJSONObject(i);
                parseData.mClassType = singleObject.optInt("order_status");
                parseData.mTravelId = singleObject.optString("orderId");
                parseData.mFname = singleObject.optString("fName");
                parseData.mTname = singleObject.optString("tName");
                parseData.mStartAdr = singleObject.optString("fromAddress");
                parseData.mEndAdr = singleObject.optString("toAddress");
                parseData.mProductType = singleObject.optInt("product_type");
                parseData.mCarPool = singleObject.optInt("car_pool");
                parseData.mTravelTime = singleObject.optString("setuptime");
                // Unlike its neighbours this uses getString, so an order without hisstatus throws;
                // the catch below ends the loop and orders added before it stay in the lists.
                parseData.mTravelStatus = singleObject.getString("hisstatus");
                parseData.mChannel = singleObject.optString("channel");
                parseData.mTravelType = singleObject.optString("require_level_txt");
                //具备prepay场景
                JSONArray scenes = singleObject.optJSONArray("scene");
                // Without a scene array the scenes field stays null, which hasPrePayScene treats
                // as no pre-pay.
                if (scenes != null) {
                    final int scensLength = scenes.length();
                    parseData.scenes = new String[scensLength];
                    for (int j = 0; j < scensLength; j++) {
                        parseData.scenes[j] = scenes.optString(j);
                    }
                }

                // Example: status 5 adds the record to traveling, 3 to finished, 4 to neither.
                if (parseData.mClassType == 5) {
                    mTraveling.add(parseData);
                } else if (parseData.mClassType == 2 || parseData.mClassType == 3) {
                    mFinished.add(parseData);
                }
            }

        } catch (JSONException e) {
        }

    }

    public List<TravelModel.ParseData> getTraveling() {
        return mTraveling;
    }

    public List<TravelModel.ParseData> getFinished() {
        return mFinished;
    }

    public int getCount() {
        return mOrderCount;
    }


    /**
     * Public-field record of one order, filled directly by parse; the scene array is null when the
     * response had none.
     */
    public static class ParseData implements Serializable {
        public static boolean sEnabled;

        public int mClassType;
        public String mTravelId;
        public String mStartAdr;
        public String mEndAdr;
        public int mProductType;
        public int mCarPool;
        public String mTravelTime;
        public String mTravelType;
        public String mTravelStatus;
        public String mChannel;
        public String mFname;
        public String mTname;
        public String[] scenes;

        /**
         * Compares each scene with the localized pre_pay string and stops at the first match; null
         * or empty scenes return false without reading resources.
         */
        public boolean hasPrePayScene(Context context) {
            boolean hasPre = false;
            if (scenes != null && scenes.length > 0) {
                String prepayStr = ResourcesHelper.getString(context, R.string.pre_pay);
                for (String s : scenes) {
                    if (StringUtil.isEqual(prepayStr, s)) {
                        hasPre = true;
                        break;
                    }
                }
            }
            return hasPre;
        }

        @Override
        public String toString() {
            return "ParseData{" +
                    "mClassType=" + mClassType +
                    ", mTravelId=" + mTravelId +
                    ", mStartAdr='" + mStartAdr + '\'' +
                    ", mEndAdr='" + mEndAdr + '\'' +
                    ", mProductType=" + mProductType +
                    ", mCarPool=" + mCarPool +
                    ", mTravelTime='" + mTravelTime + '\'' +
                    ", mTravelType='" + mTravelType + '\'' +
                    ", mTravelStatus='" + mTravelStatus + '\'' +
                    ", mChannel='" + mChannel + '\'' +
                    ", scenes='" + scenes + '\'' +
                    '}';
        }
    }
}
