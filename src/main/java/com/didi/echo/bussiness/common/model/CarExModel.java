/*
 * Parses the estimate response into a list of CarExItemModel entries plus response-wide fields,
 * and offers lookups over that list. parse reads the "data" object and records the trace ID, also
 * saving it to ConfigStore when the update flag is 1. It then builds the items, stamps each with
 * the trace ID, fills missing region info from earlier items, sets the carpool flag, and drops
 * items whose business ID BusinessManager rejects. The getters split the remaining items into
 * carpool and non-carpool groups and pick a default; they read carExItemModelList as parse or
 * setCarExItemModelList left it, so call them after parsing.
 */
package com.didi.echo.bussiness.common.model;

import android.text.TextUtils;

import com.didi.echo.bussiness.common.BusinessManager;
import com.didi.echo.storage.ConfigStore;
import com.didi.hotpatch.Hack;
import com.didi.sdk.push.http.BaseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预估接口返回数据
 */
public class CarExModel extends BaseObject {

    /**
     * Copied into every parsed item and, when updateTraceIdTag is 1, saved to ConfigStore.
     */
    public String estimateTraceId;

    /**
     * 拼车可用标识
     */
    public boolean isCarPoolAvaliable = false;

    /**
     * Stays null when the response has no "estimate_data" array; every getter below treats null as
     * having no items.
     */
    public List<CarExItemModel> carExItemModelList;

    /**
     * 温馨提示
     */
    public String estimate_tips;

    /**
     * 数据区域
     */
    private RegionInfo regionInfo;

    /**
     * tips尾巴
     */
    public String etaSuffix = "";

    /**
     * 1为更新，0是不处理
     */
    public int updateTraceIdTag;

    /**
     * Only set when "transparent_data" holds a non-empty string that parses as JSON; otherwise it
     * keeps its earlier value.
     */
    public EstimateTransparentData transparentData;

    /**
     * Mirrors transparentData.requireLevel after a successful parse of the transparent data.
     */
    public int requireLevel;

    public CarExModel() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected void parse(JSONObject jsonData) {
        super.parse(jsonData);
        if (jsonData == null) {
            return;
        }
        // Read from the top-level object rather than from "data", so it is set even when "data" is
        // missing.
        estimate_tips = jsonData.optString("estimate_tips");

        JSONObject dataObject = jsonData.optJSONObject("data");
        if (dataObject == null) return;

        estimateTraceId = dataObject.optString("estimate_trace_id");
        // optInt yields 0 for a missing key, so ConfigStore is only written when the server
        // explicitly sends 1.
        updateTraceIdTag = dataObject.optInt("carpool_trace_id_update");
        if(updateTraceIdTag == 1){
            ConfigStore.getInstance().setEstimateTraceId(estimateTraceId);
        }
        if (dataObject.has("estimate_data")) {
            JSONArray itemArray = dataObject.optJSONArray("estimate_data");
            if (itemArray != null) {
                // A new list replaces any earlier one; if a JSONException stops the loop, the
                // items parsed before the bad entry are kept.
                carExItemModelList = new ArrayList<>();
                try {
                    for (int i = 0; i < itemArray.length(); i++) {
                        JSONObject estimateItemDataObject = itemArray.getJSONObject(i);
                        CarExItemModel carExItemModel = new CarExItemModel();
                        carExItemModel.parse(estimateItemDataObject);
                        carExItemModelList.add(carExItemModel);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (carExItemModelList != null && carExItemModelList.size() > 0) {
                    // Holds indexes in carExItemModelList; the removal waits until the loop ends
                    // so indexes stay stable while iterating.
                    List<Integer> invalidBusinessIds = new ArrayList<>();
                    for (int i = 0; i < carExItemModelList.size(); i++) {
                        CarExItemModel carExItemModel = carExItemModelList.get(i);

                        carExItemModel.estimateTraceId = estimateTraceId;

                        //记录不支持的业务位置，循环结束后移除
                        if (!BusinessManager.getInstance().isValidBusinessId(carExItemModel.businessID)) {
                            invalidBusinessIds.add(i);
                        }

                        // Region info flows forward: an item without one gets the last region seen
                        // at an earlier index, so regions [A, null, B, null] become [A, A, B, B].
                        // Items before the first region get whatever regionInfo the model already
                        // held, and the field ends as the last non-null region.
                        if (carExItemModel.getRegionInfo() != null) {
                            regionInfo = carExItemModel.getRegionInfo();
                        } else {
                            carExItemModel.setRegionInfo(regionInfo);
                        }

                        // This also runs for items later removed as unsupported, so the flag can
                        // be true with no carpool item left in the list.
                        if (carExItemModel.isCarPoolScene()) {
                            isCarPoolAvaliable = true;
                        }
                    }

                    // Removing from the highest index down keeps the lower stored indexes valid;
                    // with indexes [1, 3] in a five-item list, index 3 goes first, then 1. The int
                    // cast selects List.remove(int index) instead of remove(Object), which would
                    // look for an Integer element and remove nothing.
                    for (int j = invalidBusinessIds.size() - 1; j >= 0; j--) {
                        carExItemModelList.remove((int) invalidBusinessIds.get(j));
                    }
                }
            }
        }

        if (dataObject.has("transparent_data")) {
            // The value is JSON text inside a string, so it is parsed a second time here; a parse
            // failure leaves transparentData and requireLevel unchanged.
            String transparentString = dataObject.optString("transparent_data");
            if (!TextUtils.isEmpty(transparentString)) {
                JSONObject object = null;
                try {
                    object = new JSONObject(transparentString);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (object != null) {
                    transparentData = new EstimateTransparentData();
                    transparentData.parse(object);
                    requireLevel = transparentData.requireLevel;
                }
            }
        }
    }

    /**
     * 默认选项
     */
    public CarExItemModel getDefaultItem() {
        // Order of choice: the last item flagged isDefault (the loop does not stop at the first
        // match), then the first non-carpool item, then the first item; null when the list is null
        // or empty.
        CarExItemModel defaultModel = null;
        //以服务端标记的默认项为准
        if (carExItemModelList != null) {

            for (CarExItemModel carExItemModel : carExItemModelList) {
                if (carExItemModel.isDefault) {
                    defaultModel = carExItemModel;
                }
            }

            if (defaultModel == null) {
                defaultModel = getNormalItem();
            }

            //如果依然是null，取列表里第一个
            if (defaultModel == null && carExItemModelList.size() > 0) {
                defaultModel = carExItemModelList.get(0);
            }
        }

        return defaultModel;
    }

    /**
     * Returns a new list on each call, empty rather than null when there are no items, keeping
     * list order apart from the business ID 328 moves below.
     */
    public ArrayList<CarExItemModel> getNormalItems() {

        ArrayList<CarExItemModel> normalExItemList = new ArrayList<>();
        if (carExItemModelList != null) {
            for (CarExItemModel carExItemModel : carExItemModelList) {
                if (!carExItemModel.isCarPoolScene()) {
                    //业务id为328的放在第一位
                    if (carExItemModel.businessID == 328) {
                        // Each such item is inserted at index 0, so several 328 items end up in
                        // reverse of their list order: 328a, x, 328b gives 328b, 328a, x.
                        normalExItemList.add(0, carExItemModel);
                    } else {
                        normalExItemList.add(carExItemModel);
                    }
                }
            }
        }

        return normalExItemList;
    }

    public ArrayList<CarExItemModel> getCarPoolItems() {

        ArrayList<CarExItemModel> carPoolExItemList = new ArrayList<>();
        if (carExItemModelList != null) {
            for (CarExItemModel carExItemModel : carExItemModelList) {
                if (carExItemModel.isCarPoolScene()) {
                    carPoolExItemList.add(carExItemModel);
                }
            }
        }
        return carPoolExItemList;
    }

    /**
     * Returns the first carpool item or null; hasCarPoolFlierStation relies on this, so only that
     * first carpool item is checked there.
     */
    public CarExItemModel getCarPoolItem() {
        if (carExItemModelList != null) {
            for (CarExItemModel carExItemModel : carExItemModelList) {
                if (carExItemModel.isCarPoolScene()) {
                    return carExItemModel;
                }
            }
        }
        return null;
    }

    /**
     * First non-carpool item in list order, without the business ID 328 reordering that
     * getNormalItems applies; getDefaultItem uses it as its second choice.
     */
    public CarExItemModel getNormalItem() {
        if (carExItemModelList != null) {
            for (CarExItemModel carExItemModel : carExItemModelList) {
                if (!carExItemModel.isCarPoolScene()) {
                    return carExItemModel;
                }
            }
        }
        return null;
    }

    /**
     * 拼车接飞机线路有没有车站
     */
    public boolean hasCarPoolFlierStation() {
        CarExItemModel carExItemModel = getCarPoolItem();

        // True only when the first carpool item has sceneType 16 and a selected flier station
        // model; false when there is no carpool item.
        if (carExItemModel != null && carExItemModel.sceneType == 16) {
            if (carExItemModel.getSelectFlierStationModel() != null) {
                return true;
            }
        }

        return false;
    }

    public String getEstimateTraceId() {
        return estimateTraceId;
    }

    public void setEstimateTraceId(String estimateTraceId) {
        this.estimateTraceId = estimateTraceId;
    }

    public EstimateTransparentData getTransparentData() {
        return transparentData;
    }

    public void setTransparentData(EstimateTransparentData transparentData) {
        this.transparentData = transparentData;
    }

    public boolean isCarPoolAvaliable() {
        return isCarPoolAvaliable;
    }

    public void setCarPoolAvaliable(boolean carPoolAvaliable) {
        isCarPoolAvaliable = carPoolAvaliable;
    }

    public List<CarExItemModel> getCarExItemModelList() {
        return carExItemModelList;
    }

    public void setCarExItemModelList(List<CarExItemModel> carExItemModelList) {
        this.carExItemModelList = carExItemModelList;
    }

    public int getRequireLevel() {
        return requireLevel;
    }

    public void setRequireLevel(int requireLevel) {
        this.requireLevel = requireLevel;
    }

    public String getEstimate_tips() {
        return estimate_tips;
    }

    public void setEstimate_tips(String estimate_tips) {
        this.estimate_tips = estimate_tips;
    }

    public String getEtaSuffix() {
        return etaSuffix;
    }

    public void setEtaSuffix(String etaSuffix) {
        this.etaSuffix = etaSuffix;
    }

    public RegionInfo getRegionInfo() {
        return regionInfo;
    }

    public void setRegionInfo(RegionInfo regionInfo) {
        this.regionInfo = regionInfo;
    }

    public int getUpdateTraceIdTag() {
        return updateTraceIdTag;
    }

    public void setUpdateTraceIdTag(int updateTraceIdTag) {
        this.updateTraceIdTag = updateTraceIdTag;
    }
    @Override
    public String toString() {
        return "CarExModel{" +
                ", estimateTraceId='" + estimateTraceId + '\'' +
                ", isCarPoolAvaliable=" + isCarPoolAvaliable +
                ", carExItemModelList=" + carExItemModelList +
                ", requireLevel=" + requireLevel +
                '}';
    }
}
