/*
 * Holds the app-wide current business line and the per-city business configuration behind one
 * eagerly created instance. The business id starts from the stored default and is written back
 * only by saveBusinessId; setting NO_BUSINESS_ID marks the state dirty. getConfig loads the
 * configuration lazily from ConfigStore, using the city of the start address or the current
 * location, and falls back to a default no-service config. Lookups such as the current info,
 * sub-businesses, car icons, passenger tags and the id string read from that config. Static
 * helpers map between business ids, product types, names, labels and server types.
 */
package com.didi.echo.bussiness.common;

import android.text.TextUtils;

import com.didi.echo.base.LocationHelper;
import com.didi.echo.bussiness.common.model.CarExItemModel;
import com.didi.echo.bussiness.diversion.PassengerTagConfig;
import com.didi.echo.bussiness.prehome.model.BusinessCarIcon;
import com.didi.echo.bussiness.prehome.model.BusinessConfig;
import com.didi.echo.bussiness.prehome.model.BusinessInfo;
import com.didi.echo.bussiness.prehome.model.SubBusinessInfo;
import com.didi.echo.storage.ConfigStore;
import com.didi.hotpatch.Hack;
import com.didi.next.psnger.model.Address;
import com.didi.next.psnger.model.HomeData;

import java.util.ArrayList;
import java.util.List;

public class BusinessManager {
    public BusinessManager() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public static final int NO_BUSINESS_ID = -100;
    /**
     * Built during class initialization, so the businessId initializer reads ConfigStore at that
     * moment.
     */
    private static final BusinessManager INSTANCE = new BusinessManager();
    public static final int UBER_BUSINESS_ID = 281;


    public static final int ENJOY_POOL_TYPE = 900;
    public static final int UBER_POOL_TYPE = 600;

    public static final String UBER_POOL_LABEL = "人民优步";
    public static final String POOL_LABEL = "拼车";
    public static final String STATION_POOL_LABEL = "站点拼车";
    public static final String UBER_POOL_NAME = "uberpp";

    public static final int ENJOY_BUSINESS_ID = 328;
    public static final String ENJOY_NAME = "enjoyment";
    public static final String ENJOY_LABEL = "优享";

    private int businessId = ConfigStore.getInstance().getDefaultBusinessId();

    private boolean dirty = false;

    public static BusinessManager getInstance() {
        return INSTANCE;
    }

    private ConfigListener listener;


    public void setBusinessId(int businessId) {
        this.businessId = businessId;
        // Only NO_BUSINESS_ID sets the dirty flag, and any other id clears it; for example,
        // setBusinessId(328) leaves dirty false.
        setDirty(this.businessId == NO_BUSINESS_ID);
    }

    public int getBusinessId() {
        return businessId;
    }

    /**
     * The pool product types map to fixed lines: 900 gives 328 and 600 gives 281. Any other
     * product id falls back to the current business id.
     */
    public int mapBusinessId(int productId) {
        if (productId == ENJOY_POOL_TYPE) {
            return ENJOY_BUSINESS_ID;
        } else if (productId == UBER_POOL_TYPE) {
            return UBER_BUSINESS_ID;
        }
        return getBusinessId();
    }

    public boolean isEnjoy() {
        return getBusinessId() == ENJOY_BUSINESS_ID;
    }

    public boolean isUber() {
        return getBusinessId() == UBER_BUSINESS_ID;
    }

    /**
     * The express line, whose orders may be pooled (the Uber business).
     */
    public boolean isFlier() {
        return isUber();
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * Matches on the current businessId. Returns null when the config has no list or no entry
     * matches, so callers must check for null.
     */
    public BusinessInfo getCurrentBusinessInfo() {
        List<BusinessInfo> businessInfo = getConfig().businessInfoList;
        if (businessInfo == null || businessInfo.size() == 0) {
            return null;
        }
        for (BusinessInfo info : businessInfo) {
            if (info != null && info.businessId == businessId) {
                return info;
            }
        }
        return null;
    }


    /**
     * Collects, across all businesses, the sub-businesses whose strongDisplay equals 1. The result
     * is a new list, and it is empty when nothing qualifies.
     */
    public ArrayList<SubBusinessInfo> getSubBusinessInfos() {
        ArrayList<SubBusinessInfo> subBusinessInfoList = new ArrayList<>();
        List<BusinessInfo> businessInfo = getConfig().businessInfoList;
        if (businessInfo == null || businessInfo.size() == 0) {
            return subBusinessInfoList;
        }
        for (BusinessInfo info : businessInfo) {
            List<SubBusinessInfo> subBusinessInfos = info.subBusinessInfos;
            if (subBusinessInfos == null) {
                continue;
            }
            for (SubBusinessInfo subBusinessInfo : subBusinessInfos) {
                if (subBusinessInfo.strongDisplay == 1) {
                    subBusinessInfoList.add(subBusinessInfo);
                }
            }
        }
        return subBusinessInfoList;
    }

    public BusinessCarIcon getCarIcon(int businessId) {
        List<BusinessCarIcon> carIcons = getConfig().carIconList;
        if (carIcons == null || carIcons.size() == 0) {
            return null;
        }
        for (BusinessCarIcon carIcon : carIcons) {
            if (carIcon == null) {
                continue;
            }
            // Icons are keyed by business name and converted through getBusinessIdByName, so an
            // unrecognized name maps to 0.
            int id = BusinessManager.getBusinessIdByName(carIcon.businessIdString);
            if (id == businessId) {
                return carIcon;
            }
        }
        return null;
    }

    private BusinessConfig config;

    public void setConfig(BusinessConfig config) {
        // An equal config is ignored, so the listener and the store are touched only on a change.
        // A null config clears the cache without notifying anyone, and the next getConfig then
        // reloads it.
        if (this.config != null && this.config.equals(config)) {
            return ;
        }
        this.config = config;
        if (listener != null && config != null) {
            listener.onConfigChanged(config);
        }
        if (config == null) {
            return;
        }
        // Writes only when nothing is stored for this city or the stored copy differs. The key is
        // the city id as a string, for example "1" for city 1.
        BusinessConfig oldConfig = BusinessConfig.parseJsonStr(ConfigStore.getInstance().getBusinessConfig(config.cityId + ""));
        if (oldConfig == null || (config != null && oldConfig != null && !config.equals(oldConfig))) {
            ConfigStore.getInstance().setBusinessConfig(config.cityId + "", config.getObjJSonStr());
        }
    }

    /**
     * The city comes from the start address when one is set, otherwise from the location helper;
     * -1 skips the store lookup. If nothing parses, a default no-service config is cached and
     * stays until setConfig or resetConfig replaces it.
     */
    public BusinessConfig getConfig() {
        if (config == null) {
            int cityId = -1;
            Address addr = HomeData.getInstance().getStartAddress();
            if (addr != null) {
                cityId = addr.getCityId();
            } else {
                cityId = LocationHelper.getInstance().getCityId();
            }
        
            if (cityId != -1) {
                String configStr = ConfigStore.getInstance().getBusinessConfig(cityId + "");
                config = BusinessConfig.parseJsonStr(configStr);
            }
            
            if (config == null) {
                config = createDefaultConfig();
                
            }           
        }
        return config;
    }

    /**
     * Loads from the store when nothing is cached or the cached config belongs to another city.
     * The result replaces the shared cache, so later getConfig calls return this city's config.
     * With no cache and cityId -1, the default config is used.
     */
    public BusinessConfig getConfigForCity(int cityId) {
        if (config == null) {
            int curCityId = -1;
            Address addr = HomeData.getInstance().getStartAddress();
            if (addr != null) {
                curCityId = addr.getCityId();
            } else {
                curCityId = LocationHelper.getInstance().getCityId();
            }        
            if (cityId != -1) {
                String configStr = ConfigStore.getInstance().getBusinessConfig(cityId + "");
                config = BusinessConfig.parseJsonStr(configStr);
            }            
        } else {
            if (config.cityId != cityId) {
                String configStr = ConfigStore.getInstance().getBusinessConfig(cityId + "");
                config = BusinessConfig.parseJsonStr(configStr);
            }
        }
        
        if (config == null) {
            config = createDefaultConfig();
        }
        
        return config;
    }
    
    /**
     * Builds a one-entry config that lists only UBER_BUSINESS_ID and sets isNoService. It copies
     * the version and city of the config cached at call time, if there is one, so resetConfig
     * keeps them.
     */
    private BusinessConfig createDefaultConfig() {
        BusinessConfig tempConfig;
        tempConfig = new BusinessConfig();
        tempConfig.businessInfoList = new ArrayList<>();
        BusinessInfo info = new BusinessInfo();
        info.businessId = BusinessManager.UBER_BUSINESS_ID;
        tempConfig.businessInfoList.add(info);
        
        if (config != null) {
            tempConfig.currentVersion = config.currentVersion;
            tempConfig.cityId = config.cityId;
        }
        
        tempConfig.isNoService = true;
        
        return tempConfig;
    }

    public void resetConfig() {
        this.config = createDefaultConfig();;
    }

    /**
     * Any business other than 281, including NO_BUSINESS_ID, maps to the 900 pool type.
     */
    public int getPoolBusinessType() {
        if (businessId == UBER_BUSINESS_ID) {
            return UBER_POOL_TYPE;
        } else {
            return ENJOY_POOL_TYPE;
        }
    }

    public void saveBusinessId() {
        ConfigStore.getInstance().setDefaultBusinessId(businessId);
    }

    /**
     * Matching ignores case, so "UBERPP" also maps to 281; unknown or null names give 0.
     */
    public static int getBusinessIdByName(String name) {
        if (BusinessManager.UBER_POOL_NAME.equalsIgnoreCase(name)) {
            return UBER_BUSINESS_ID;
        } else if (BusinessManager.ENJOY_NAME.equalsIgnoreCase(name)) {
            return ENJOY_BUSINESS_ID;
        }
        return 0;
    }


    public String getCarExItemLabel(CarExItemModel item) {
        if (item == null) {
            throw new IllegalArgumentException("can`t be null");
        }
        switch (item.businessID) {
            case ENJOY_BUSINESS_ID:
                return BusinessManager.ENJOY_LABEL;
            case UBER_BUSINESS_ID:
                if (item.isCarPoolScene()) {
                    if (item.poolStationModelList != null) {
                        return BusinessManager.STATION_POOL_LABEL;
                    }
                    return BusinessManager.POOL_LABEL;
                } else {
                    return BusinessManager.UBER_POOL_LABEL;
                }
            default:
                return "";
        }
    }

    public String getBusinessName() {
        int id = getBusinessId();
        switch (id) {
            case ENJOY_BUSINESS_ID:
                return BusinessManager.ENJOY_NAME;
            case UBER_BUSINESS_ID:
                return BusinessManager.UBER_POOL_NAME;
            default:
                return "";
        }
    }

    /**
     * Never returns null: when the passengerTag config is missing, or it has no rule for the
     * current business name and product, a fresh empty rule is returned.
     */
    public PassengerTagConfig.PassengerTagRule getPassengerTag(String product) {
        PassengerTagConfig config = getConfig().passengerTag;
        if (config == null) {
            return new PassengerTagConfig.PassengerTagRule();
        }
        PassengerTagConfig.PassengerTagRule rule = config.getRule(getBusinessName(), product);
        if (rule == null) {
            return new PassengerTagConfig.PassengerTagRule();
        } else {
            return rule;
        }
    }

    /**
     * Joins the ids with a pipe in list order; for example, ids 281 and 328 give "281|328".
     */
    public String getBusinessIdsString() {
        String ids = "";
        List<BusinessInfo> info = getConfig().businessInfoList;
        if (info == null || info.isEmpty()) {
            return ids;
        }
        for (BusinessInfo i : info) {
            if (!TextUtils.isEmpty(ids)) {
                ids += "|";
            }
            ids += i.businessId;
        }
        return ids;
    }

    /**
     * Server types 20 and 4 map to 328 and 281, and anything else returns -1. toServerType below
     * is its inverse for these two pairs.
     */
    public static int fromServerType(int serverType) {
//        service_type	int	4,20
        if (serverType == 20) {
            return BusinessManager.ENJOY_BUSINESS_ID;
        } else if (serverType == 4) {
            return BusinessManager.UBER_BUSINESS_ID;
        }
        return -1;
    }

    public static int toServerType(int businessId) {
//        service_type	int	4,20
        if (businessId == BusinessManager.ENJOY_BUSINESS_ID) {
            return 20;
        } else if (businessId == BusinessManager.UBER_BUSINESS_ID) {
            return 4;
        }
        return -1;
    }

    public boolean isValidBusinessId(int businessId) {
        return businessId == ENJOY_BUSINESS_ID || businessId == UBER_BUSINESS_ID;
    }

    public final String getBusinessDisplayName(int businessId) {
        switch (businessId) {
            case ENJOY_BUSINESS_ID:
                return BusinessManager.ENJOY_LABEL;
            case UBER_BUSINESS_ID:
                return BusinessManager.UBER_POOL_LABEL;
        }
        return "";
    }

    public interface ConfigListener {
        void onConfigChanged(BusinessConfig config);
    }

    public void setListener(ConfigListener listener) {
        this.listener = listener;
    }
}
