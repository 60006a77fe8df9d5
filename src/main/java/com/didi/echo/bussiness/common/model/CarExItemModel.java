/*
 * Holds one estimated car option, parsed from a JSON item: fee, scene type, business and car type,
 * optional price details, region and carpool station data. parse fills the fields and derives
 * isCarPool from sceneType. It also reorders the carpool station list against the station already
 * chosen on the home screen, so that the selected station is always first. The model can travel in
 * a Parcel, but only a subset of its fields are written and read back. The four fields that equals
 * compares are also the ones saveSelection stores and getSelectBusinessItem restores, so a
 * remembered choice can be matched against freshly parsed items.
 */
package com.didi.echo.bussiness.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;
import com.didi.echo.component.departure.util.GeoUtil;
import com.didi.echo.storage.ConfigStore;
import com.didi.next.psnger.model.HomeData;
import com.didi.sdk.push.http.BaseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarExItemModel extends BaseObject implements Parcelable {
    /**
     * The constants are powers of two: 0, 1, 2, 4, 8, 16, 32 and 256. isCarPoolScene and
     * isStationPoolScene compare sceneType with ==, so a combined value such as 24 matches
     * neither.
     */
    public static final int SCENE_NONE = 0;
    public static final int SCENE_FLAG_1 = 1;
    public static final int SCENE_FLAG_2 = 1 << 1;
    public static final int SCENE_FLAG_4 = SCENE_FLAG_2 << 1;
    public static final int SCENE_CARPOOL = SCENE_FLAG_4 << 1;//8
    public static final int SCENE_CARPOOL_STATION = SCENE_CARPOOL << 1;//16
    public static final int SCENE_FLAG_32 =  SCENE_CARPOOL_STATION << 1;
    public static final int  SCENE_FLAG_256 = 1 << 8;

    public String introMsg;
    public String buttonDes;
    public int isCarPool;
    public boolean isDefault;
    public float feeNumber;
    public String estimateFee;
    /**
     * The time in milliseconds at which this estimate expires; parse sets it to two minutes after
     * parsing, and isExpired compares against it.
     */
    public long expertTime;
    private int index;
    public List<Integer> seatNums;
    private RegionInfo regionInfo;
    public String priceDesc;
    public String descIcon;
    /**
     * Starts as "" and stays "" unless an extra_tag entry of type 2 supplies an icon.
     */
    public String introUrl = "";
    public int sceneType = SCENE_NONE;
    public DynamicPriceInfo dynamicPriceInfo;
    public PluginPageInfo pluginPageInfo;
    public String detailDataForH5;
    public String estimateId;
    public String estimateTraceId;
    public int businessID;
    public int carTypeId;
    public boolean isShowByStrong;
    public  List<FlierPoolStationModel> poolStationModelList;
    private FlierPoolStationModel flierPoolStationModel;

    public CarExItemModel() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every value after it. Fields that are not written, such as seatNums, regionInfo
     * and the station list, come back null or 0.
     */
    protected CarExItemModel(Parcel in) {
        introMsg = in.readString();
        buttonDes = in.readString();
        isCarPool = in.readInt();
        isDefault = in.readByte() != 0;
        feeNumber = in.readFloat();
        estimateFee=in.readString();
        expertTime= in.readLong();
        index = in.readInt();
        priceDesc=in.readString();
        descIcon=in.readString();
        sceneType=in.readInt();
        detailDataForH5 = in.readString();
    }

    @Override
    protected void parse(JSONObject object) {
        super.parse(object);
        // For example, parsing at 1,000,000 ms gives expertTime 1,120,000.
        expertTime= System.currentTimeMillis()+120*1000;
        estimateFee=object.optString("fee_msg");
        JSONArray jsonArray = object.optJSONArray("extra_tag");
        if (jsonArray != null) {
            try {
                // Each type-2 tag overwrites introUrl, so the last one wins. A JSONException from
                // getJSONObject ends the loop, and tags after it are skipped.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject extraTagObj = jsonArray.getJSONObject(i);
                    if (extraTagObj.optInt("type") == 2) {
                        introUrl = extraTagObj.optString("icon");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        feeNumber = (float) object.optDouble("fee_amount", 0);
        // seatNums is created only when the array is present; otherwise it keeps its previous
        // value, null on a fresh instance.
        if (object.has("carpool_seat_config")) {
            JSONArray jsonArray1 = object.optJSONArray("carpool_seat_config");
            if (jsonArray1 != null) {
                seatNums = new ArrayList<>();
                for (int i = 0; i < jsonArray1.length(); i++) {
                    seatNums.add(jsonArray1.optInt(i));
                }
            }
        }
        introMsg = object.optString("intro_msg");
        isDefault = object.optInt("is_default") == 1;
        sceneType = object.optInt("scene_type");
        businessID = object.optInt("business_id");
        // Must run after sceneType is parsed, because isCarPool is derived from it: 8 or 16 gives
        // 1, any other value gives 0.
        isCarPool =isCarPoolScene()?1:0 ;
        if (object.has("dynamic_price_info")) {
            JSONObject jsonObject2 = object.optJSONObject("dynamic_price_info");
            dynamicPriceInfo = new DynamicPriceInfo();
            dynamicPriceInfo.parse(jsonObject2);
        }
        if (object.has("plugin_page_info")) {
            JSONObject jsonObject2 = object.optJSONObject("plugin_page_info");
            pluginPageInfo = new PluginPageInfo();
            pluginPageInfo.parse(jsonObject2);
        }

        detailDataForH5 = object.optString("data_for_detailpage");
        buttonDes = object.optString("button_desc");
        // priceDesc and descIcon change only when their keys exist, unlike the optString fields
        // above, which fall back to "" when the key is absent.
        if(object.has("price_desc")) {
            priceDesc = object.optString("price_desc");
        }
        if(object.has("price_desc_icon")) {
            descIcon = object.optString("price_desc_icon");
        }

        JSONObject jsonObject = object.optJSONObject("region_info");
        if (jsonObject != null) {
            regionInfo = new RegionInfo();
            regionInfo.parse(jsonObject);
        }

        if (object.has("carpool_station_info")) {
            JSONObject stationObject = object.optJSONObject("carpool_station_info");
            flierPoolStationModel = new FlierPoolStationModel();
            flierPoolStationModel.parse(stationObject);

        }
        // The station the home screen last selected, if any. When it is present, it overrides the
        // selected flag that each station carries in the JSON.
        FlierPoolStationModel homePoolSelectedStation = (FlierPoolStationModel) HomeData.getInstance().getExtData("flier_station_pool_model", "flier_station_pool_model");

        if (object.has("carpool_station_list")) {
            JSONArray stationListObject = object.optJSONArray("carpool_station_list");
            if(null != stationListObject) {
                poolStationModelList = new ArrayList<>();
                int stationSize = stationListObject.length();
                for (int i = 0; i < stationSize; i++) {
                    JSONObject stationJsonOb = stationListObject.optJSONObject(i);
                    if (null != stationJsonOb) {
                        FlierPoolStationModel stationModel = new FlierPoolStationModel();
                        stationModel.parse(stationJsonOb);
                        // A station at the same point as the home selection gets selected 1, and
                        // every other station gets 0. Without a home selection, each station keeps
                        // the flag it was parsed with.
                        if(homePoolSelectedStation != null) {
                            LatLng newNearPoint = new LatLng(stationModel.lat, stationModel.lng);
                            LatLng oldNearPoint = new LatLng(homePoolSelectedStation.lat, homePoolSelectedStation.lng);
                            if (GeoUtil.isSamePoint(newNearPoint, oldNearPoint)) {
                                stationModel.selected = 1;
                            } else {
                                stationModel.selected = 0;
                            }
                        }

                        // A selected station is inserted at the head and the others are appended.
                        // For stations A, B, C where B matches, the list becomes B, A, C; if
                        // several are selected, the last one ends up first.
                        if (1 == stationModel.selected) {
                            //如果是选中 放在list 首个位置
                            poolStationModelList.add(0, stationModel);
                        } else {
                            poolStationModelList.add(poolStationModelList.size(), stationModel);
                        }
                    }
                }
                // 将list 首个设置成被选中
                if (poolStationModelList.size() > 0 ) {
                    // Whatever ends up at the head is marked selected, so with no match A, B, C
                    // stays in order and A becomes selected.
                    poolStationModelList.get(0).selected = 1;
                }
            }
        }

        estimateId = object.optString("estimate_id");
        estimateTraceId = object.optString("estimate_trace_id");
        carTypeId = object.optInt("require_level");
    }

    public FlierPoolStationModel getSelectFlierStationModel() {
        // Returns the list head, which parse made the selected station, and only in the
        // station-carpool scene; otherwise null.
        if ((!isStationPoolScene() || null == poolStationModelList || 0 >= poolStationModelList.size())) {
            return null;
        }
        return poolStationModelList.get(0);
    }

    public RegionInfo getRegionInfo() {
        return regionInfo;
    }
    public void setRegionInfo(RegionInfo regionInfo) {
        this.regionInfo=regionInfo;
    }

    public int getIndex() {
        return index;
    }
    public void setIndex(int index) {
        this.index=index;
    }


    public boolean isExpired(){
        // True slightly before expertTime: with expertTime 1,120,000, the item reads as expired
        // once the clock passes 1,119,995.
        return expertTime<System.currentTimeMillis()+5;
    }

    public String toString(){
        return "CarExItemModel{"+"introMsg='" + introMsg + '\'' + ", buttonDes='" + buttonDes + '\'' + ", isCarPool=" + isCarPool +
                ", isDefault=" + isDefault + ", feeNumber=" + feeNumber +", estimateFee='"+estimateFee+ '\'' +", poolStationModelList=" + poolStationModelList +
                ", expertTime=" + expertTime +", index=" + index +", seatNums=" + seatNums +", regionInfo=" + regionInfo +", priceDesc='" + priceDesc + '\'' +
                ", descIcon='" + descIcon + '\'' + ", sceneType=" + sceneType + ", dynamicPriceInfo=" + dynamicPriceInfo +", pluginPageInfo=" +pluginPageInfo +", detailDataForH5='" +detailDataForH5 + '\'' +
                ", flierPoolStationModel=" +flierPoolStationModel + ", businessID=" + businessID + '}';
    }

    /**
     * 是否为顺路拼车场景，包括站点拼车
     */
    public boolean isCarPoolScene(){
        // Covers both plain carpool (8) and station carpool (16); isStationPoolScene below matches
        // only 16.
        return sceneType == SCENE_CARPOOL || sceneType == SCENE_CARPOOL_STATION;
    }

    /**
     * 只有站点拼车
     */
    public boolean isStationPoolScene() {
        return sceneType == SCENE_CARPOOL_STATION;
    }

    public static final Creator<CarExItemModel> CREATOR = new Creator<CarExItemModel>() {
        @Override
        public CarExItemModel createFromParcel(Parcel in) {
            return new CarExItemModel(in);
        }

        @Override
        public CarExItemModel[] newArray(int size) {
            return new CarExItemModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(introMsg);
        dest.writeString(buttonDes);
        dest.writeInt(isCarPool);
        dest.writeByte((byte) (isDefault ? 1 : 0));
        dest.writeFloat(feeNumber);
        dest.writeString(estimateFee);
        dest.writeLong(expertTime);
        dest.writeInt(index);
        dest.writeString(priceDesc);
        dest.writeString(descIcon);
        dest.writeInt(sceneType);
        dest.writeString(detailDataForH5);
    }


    /**
     * Two items are equal when isCarPool, sceneType, businessID and carTypeId all match; fees,
     * estimate ids and every other field are ignored.
     */
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        CarExItemModel other = (CarExItemModel)obj;
        return  (isCarPool == other.isCarPool) &&
                (sceneType == other.sceneType) &&
                (businessID == other.businessID ) &&
                (carTypeId == other.carTypeId);
    }

    /**
     * Stores the same four fields that equals compares, as a JSON string, so the item restored
     * later compares equal to a freshly parsed one.
     */
    public void saveSelection(){
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("isCarPool", isCarPool);
            jobj.put("sceneType", sceneType);
            jobj.put("businessID", businessID);
            jobj.put("carTypeId", carTypeId);
            ConfigStore.getInstance().setSelectBusinessItem(jobj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds a key-only item from the stored JSON. It returns null when the stored text does not
     * parse as JSON.
     */
    public static CarExItemModel getSelectBusinessItem() {
        String tmp = ConfigStore.getInstance().getSelectBusinessItem();
        try {
            JSONObject jobj = new JSONObject(tmp);
            CarExItemModel ret = new CarExItemModel();
            ret.isCarPool = jobj.optInt("isCarPool");
            ret.sceneType = jobj.optInt("sceneType");
            ret.businessID = jobj.optInt("businessID");
            ret.carTypeId = jobj.optInt("carTypeId");
            // All four fields being 0 is treated as nothing saved, so null is returned instead of
            // an item that could match a real zero-valued option.
            if(ret.isCarPool==0 && ret.sceneType==0 && ret.businessID == 0 && ret.carTypeId == 0){
                ret=null;
            }
            return ret;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
