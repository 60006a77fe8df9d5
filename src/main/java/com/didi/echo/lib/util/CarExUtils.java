/*
 * Keeps the car-type item list of a CarExModel response in line with the sub-business
 * configuration, and converts between two numbering schemes for ride kinds. applyResponse passes
 * the model to mergeItems, which appends missing strongly displayed entries, renames matching ones
 * and makes sure at least one item is marked default. Items and configuration entries are compared
 * as triples of business id, car type id and combo type; an item's scene flag is first turned into
 * a combo type by sceneToCombo. The user's stored choice is read from HomeData under
 * SELECTED_BCC_KEY as a ComboOption.
 */
package com.didi.echo.lib.util;

import android.text.TextUtils;

import com.didi.echo.bussiness.common.BusinessManager;
import com.didi.echo.bussiness.common.model.CarExItemModel;
import com.didi.echo.bussiness.common.model.CarExModel;
import com.didi.echo.bussiness.prehome.model.SubBusinessInfo;
import com.didi.next.psnger.model.HomeData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CarExUtils {

    /**
     * Scene flags carried in CarExItemModel.sceneType. sceneToCombo maps each single flag to a
     * COMBO_ value, and any other value, including combined bits, maps to COMBO_NONE.
     */
    public static final int FLAG_NONE = 0x0000;
    public static final int FLAG_ONE = 0x0001;
    public static final int FLAG_TWO = 0x0002;
    public static final int FLAG_FOUR = 0x0004;
    public static final int FLAG_EIGHT = 0x0008;
    public static final int FLAG_SIXTEEN = 0x0010;
    public static final int FLAG_THIRTY_TWO = 0x0020;
    public static final int FLAG_256 = 256;
    public static final int FLAG_1024 = 1024;

    /**
     * Passed as both the key and the second argument when reading the selected ComboOption from
     * HomeData ext data.
     */
    public static final String SELECTED_BCC_KEY = "home_data_key_user_selecte_bcc";

    /**
     * Combo types used by SubBusinessInfo and ComboOption; the two converters below also use
     * SCENE_302 as a combo value.
     */
    public static final int COMBO_NONE = 0;
    public static final int COMBO_FLASH = 1;
    public static final int COMBO_DACHE = 2;
    public static final int COMBO_PREMIUM = 3;
    public static final int COMBO_FOUR = 4;

    public static final int SCENE_302 = 302;
    public static final int SCENE_303 = 303;
    public static final int SCENE_308 = 308;



    /**
     * Null input is ignored. Both errno branches run the same merge, and the boolean that
     * mergeItems returns is dropped here.
     */
    public static void applyResponse(CarExModel data) {
        if(data == null) {
            return;
        }
        if(data.errno == 0) {
            mergeItems(data, false);
        } else {
            mergeItems(data, true);
        } 
    }

    /**
     * Equal only when business id, require level and combo type all match. isDefault is not
     * compared, and a null on either side gives false.
     */
    public static boolean isSameCombo(ComboOption opt0, ComboOption opt1) {
        if (opt0 == null || opt1 == null) {
            return false;
        }
        return opt0.businessId == opt1.businessId && opt0.requireLevel == opt1.requireLevel && opt0.comboType == opt1.comboType;
    }

    /**
     * Returns true when at least one strongly displayed entry was appended. The model's item list
     * is changed in place; if the list is missing, it is created and stored back on the model
     * first.
     */
    private static boolean mergeItems(CarExModel carExModel, boolean errorResponse) {
        boolean isAddStrongItem = false;
        // The stored list is cast to ArrayList, so it must be an ArrayList or null.
        ArrayList<CarExItemModel> list = (ArrayList) carExModel.carExItemModelList;
        if (list == null) {
            list = new ArrayList();
            carExModel.carExItemModelList = list;
        }
        List<SubBusinessInfo> subBusinessInfoList = BusinessManager.getInstance().getSubBusinessInfos();
        if(!com.didi.sdk.util.collection.CollectionUtils.isEmpty(subBusinessInfoList)){
            // Resolved once before the loop so every appended item is checked against the same
            // selection. The selection may be null; matchesItem then returns false and no appended
            // item becomes default.
            ComboOption selected = getSelectedOrDefault(carExModel.getDefaultItem());
            for(SubBusinessInfo subBusinessInfo : subBusinessInfoList){
                // A strong entry that matches no existing item on business id, car type and combo
                // type is appended. It gets a fixed fee text and a scene flag converted back from
                // the entry's combo type.
                if(subBusinessInfo.strongDisplay == 1){
                    boolean isContained = false;
                    for (CarExItemModel carExItemModel : list){
                        if (subBusinessInfo.menuNumId == carExItemModel.businessID && subBusinessInfo.subId == carExItemModel.carTypeId
                                && subBusinessInfo.comboType == CarExUtils.sceneToCombo(carExItemModel.sceneType)){
                            isContained = true;
                            break;
                        }
                    }
                    if (!isContained){
                        CarExItemModel carExItemModel = new CarExItemModel();
                        carExItemModel.isShowByStrong = true;
                        carExItemModel.introMsg = subBusinessInfo.subName;
                        carExItemModel.businessID = subBusinessInfo.menuNumId;
                        carExItemModel.carTypeId = subBusinessInfo.subId;
                        carExItemModel.estimateFee = "￥ - 元";
                        carExItemModel.sceneType = CarExUtils.comboToScene(subBusinessInfo.comboType);
                        carExItemModel.isDefault = matchesItem(carExItemModel,selected);
                        list.add(carExItemModel);
                        isAddStrongItem = true;
                    }
                }else {
                    // For other entries, only the first matching item gets its intro text
                    // replaced. COMBO_FOUR entries and entries with an empty name leave items
                    // untouched.
                    if (subBusinessInfo.comboType != COMBO_FOUR && !TextUtils.isEmpty(subBusinessInfo.subName)) {
                        for (CarExItemModel carExItemModel : list) {
                            if (subBusinessInfo.menuNumId == carExItemModel.businessID && subBusinessInfo.subId == carExItemModel.carTypeId
                                    && subBusinessInfo.comboType == CarExUtils.sceneToCombo(carExItemModel.sceneType)) {
                                carExItemModel.introMsg = subBusinessInfo.subName;
                                break;
                            }
                        }
                    }

                }
            }

        }

        // Makes sure a default exists. If no item is flagged, the first item is marked. If the
        // list is empty, a fixed item with business id 281 and car type id 600 is added as
        // default, so the list never ends empty.
        boolean has = false;
        Iterator iterator = list.iterator();
        while(iterator.hasNext()) {
            CarExItemModel item = (CarExItemModel)iterator.next();
            has |= item.isDefault;
        }

        if(!has) {
            if(list.size() > 0) {
                list.get(0).isDefault = true;
            } else {
                CarExItemModel carExItemModel = new CarExItemModel();
                carExItemModel.isShowByStrong = true;
                carExItemModel.introMsg = "";
                carExItemModel.businessID = 281;
                carExItemModel.carTypeId = 600;
                carExItemModel.isDefault = true;
                carExItemModel.estimateFee = "￥ - 元";
                list.add(carExItemModel);

            }
        } 
        return isAddStrongItem;
    }

    /**
     * Compares the item's converted combo type, so an item with sceneType FLAG_SIXTEEN matches an
     * option whose comboType is COMBO_FOUR (4).
     */
    public static boolean matchesItem(CarExItemModel item, ComboOption option) {
        if (item == null || option == null) {
            return false;
        }

        return item.businessID == option.businessId
                && item.carTypeId == option.requireLevel
                && sceneToCombo(item.sceneType) == option.comboType;
    }

    public static ComboOption comboFromInfo(SubBusinessInfo info) {
        if (info == null) {
            return null;
        }

        ComboOption out = new ComboOption();
        out.businessId = info.menuNumId;
        out.requireLevel = info.subId;
        out.comboType = info.comboType;
        return out;
    }


    /**
     * Builds an option from an item, converting its scene flag. isDefault stays false whatever the
     * item's own flag is.
     */
    public static ComboOption comboFromItem(CarExItemModel item) {
        if (item == null) {
            return null;
        }

        ComboOption out = new ComboOption();
        out.businessId = item.businessID;
        out.requireLevel = item.carTypeId;
        out.comboType = sceneToCombo(item.sceneType);
        return out;
    }

    /**
     * Prefers the option stored in HomeData, otherwise derives one from the given default item,
     * and returns null when neither exists. The stored value is cast, so any other type under that
     * key throws ClassCastException.
     */
    public static ComboOption getSelectedOrDefault(CarExItemModel defaultItem) {

        ComboOption selected = (ComboOption)
                HomeData.getInstance().getExtData(SELECTED_BCC_KEY, SELECTED_BCC_KEY);
        if (selected != null) {
            return selected;
        }
        ComboOption defaultCombo = comboFromItem(defaultItem);
        if (defaultCombo != null) {
            return defaultCombo;
        }

        return null;
    }

    /**
     * FLAG_EIGHT and FLAG_SIXTEEN both give COMBO_FOUR, so the mapping cannot be reversed exactly:
     * comboToScene(sceneToCombo(16)) returns 8. FLAG_THIRTY_TWO (32) gives 302.
     */
    public static int sceneToCombo(int sceneType) {
        int comboType;
        switch (sceneType) {
            case FLAG_ONE:
                comboType = COMBO_DACHE;
                break;
            case FLAG_TWO:
                comboType = COMBO_PREMIUM;
                break;
            case FLAG_FOUR:
                comboType = COMBO_FLASH;
                break;
            case FLAG_EIGHT:
                comboType = COMBO_FOUR;
                break;
            case FLAG_SIXTEEN:
                comboType = COMBO_FOUR;
                break;
            case FLAG_THIRTY_TWO:
                comboType = SCENE_302;
                break;
            default:
                comboType = COMBO_NONE;
        }
        return comboType;
    }

    /**
     * Runs in the opposite direction to sceneToCombo. COMBO_FOUR always returns FLAG_EIGHT, and
     * unknown combo types, including COMBO_NONE, return FLAG_NONE.
     */
    public static int comboToScene(int comboType) {
        int sceneType;
        switch (comboType) {
            case COMBO_DACHE:
                sceneType = FLAG_ONE;
                break;
            case COMBO_PREMIUM:
                sceneType = FLAG_TWO;
                break;
            case COMBO_FLASH:
                sceneType = FLAG_FOUR;
                break;
            case COMBO_FOUR:
                sceneType = FLAG_EIGHT;
                break;
            case SCENE_302:
                sceneType = FLAG_THIRTY_TWO;
                break;
            default:
                sceneType = FLAG_NONE;
        }
        return sceneType;
    }

}
