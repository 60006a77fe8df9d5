/*
 * Builds parameter maps for the address-search service and sends them as RPCs for suggestions,
 * nearby recommendations, reverse-geocoded lists, city groups, history upload and favorite sync
 * and rename. Every public request starts from buildSearchParams, which adds device, app, login,
 * city and two coordinate pairs to the base class's common parameters. Each caller then adds or
 * overwrites its own keys. Suggestion, recommendation, reverse-geo and history calls go through
 * the proxy built once in the constructor, while city and favorite calls build a fresh proxy
 * against getCommonHost. Most results reach the caller's listener through wrapCallback, but
 * fetched favorites are parsed here and written into AddressStore.
 */
package com.didi.echo.bussiness.search.net;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.didi.echo.R;
import com.didi.echo.base.EchoApplicationDelegate;
import com.didi.echo.base.LocationHelper;
import com.didi.echo.bussiness.search.AddressStore;
import com.didi.echo.bussiness.search.model.CityGroupList;
import com.didi.echo.bussiness.search.model.RecommendAddressList;
import com.didi.echo.bussiness.search.picker.SearchAddressLauncher;
import com.didi.echo.component.departure.helper.DepartureAddressManager;
import com.didi.echo.lib.net.rpc.service.BaseRPCService;
import com.didi.echo.storage.ChannelInfo;
import com.didi.echo.test.devmode.DevModeChecker;
import com.didi.next.psnger.model.Address;
import com.didi.next.psnger.net.rpc.ResponseListener;
import com.didi.next.psnger.utils.LogUtil;
import com.didi.one.login.LegacyLoginFacade;
import com.didi.sdk.location.LocationPerformer;
import com.didi.sdk.push.http.BaseObject;
import com.didi.sdk.security.DeviceSigner;
import com.didi.sdk.util.SystemUtil;
import com.didichuxing.bigdata.dp.locsdk.LocationInfo;
import com.didichuxing.foundation.rpc.Rpc;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  Search address and sending the history to server.
 */
public class SearchAddressRequest extends BaseRPCService {

  /**
   * Wire names of the request parameters: the string value, not the constant name, is what the
   * server receives, so changing a value changes the request.
   */
  public static final String PLAT = "plat";
  public static final String PLNG = "plng";
  public static final String COTYPE = "cotype";
  public static final String UID = "uid";
  public static final String PRODUCT_LINE = "productline";
  public static final String ACCURACY = "accuracy";
  public static final String TOP_ONLY = "toponly";
  public static final String PRODUCT_ID = "productid";
  public static final String ACC_KEY = "acckey";
  public static final String CITY = "city";
  public static final String CITY_ID = "city_id";
  public static final String CITYID = "cityid";
  public static final String QUERY = "query";
  public static final String DEPARTURE_TIME = "departure_time";
  public static final String FROM = "from";
  public static final String TO = "to";
  public static final String AREA = "area";
  public static final String QTYPE = "qtype";
  public static final String FROM_LAT = "from_lat";
  public static final String FROM_LNG = "from_lng";
  public static final String DEBUG_KEY = "debug_key";
  public static final String GETCITY_VERSION = "getcity_version";
  public static final String TO_AREA = "to_area";
  public static final String INPUT_TIME = "inputtime";
  public static final String TIME = "time";
  public static final String ORDER_TYPE = "orderType";
  public static final String FROM_DISPLAYNAME = "from_displayname";
  public static final String FROM_ADDRESS = "from_address";
  public static final String TO_DISPLAYNAME = "to_displayname";
  public static final String TO_ADDRESS = "to_address";
  public static final String TO_LAT = "to_lat";
  public static final String TO_LNG = "to_lng";
  /**
   * The qtype values that mapQueryType returns for TYPE_ONE (0) and TYPE_TWO (1).
   */
  public static final int STATE_ON = 1;
  public static final int STATE_OFF = 0;
  public static final String ADDR = "addr";
  public static final String DISPLAYNAME = "displayname";
  public static final String TOKEN = "token";
  public static final String NAME = "name";

  public static final String APP_VERSION = "appversion";
  public static final String MODEL = "model";
  public static final String OS = "os";
  public static final String IMEI = "imei";
  public static final String SUUID = "suuid";
  public static final String CHANNEL = "channel";
  public static final String DATA_TYPE = "datatype";
  public static final String CANCEL = "cancel";
  public static final String VCODE = "vcode";
  public static final String DEVICE_ID = "dviceid";
  private static final String IF_VERSION = "if_version";
  private static final String PASSENGER_ID = "passengerid";
  private static final String PHONE = "phone";
  private static final String LANG = "lang";
  private static final String FROM_UID = "from_uid";
  private static final String TO_UID = "to_uid";
  private static final String SDK_MAP_TYPE = "sdkmaptype";
  private static final String MAP_TYPE = "maptype";


  /**
   * Proxy bound to getPoiHost when the object is constructed, and reused by every POI request
   * here.
   */
  SearchApi searchApi;

  public SearchAddressRequest(Context context) {
    super(context);
    searchApi = new RpcServiceFactory(context)
        .newRpcService(SearchApi.class, getPoiHost());
  }

  /**
   * 获取推荐搜索, queryType
   *
   * @param cityId
   * @param query_type
   * @param listener
   */
  public void fetchRecommendByCityId(int cityId, int query_type, ResponseListener<RecommendAddressList> listener) {

    // buildSearchParams already put a CITYID from getCityId; the put below replaces it with the
    // caller's cityId, while city_id keeps the computed value.
    HashMap<String, Object> param = buildSearchParams();

    param.put(QTYPE, mapQueryType(query_type));
    param.put(CITYID, cityId);
    param.put(IF_VERSION, 1);
    // Milliseconds here, unlike inputtime in submitAddressHistory, which is sent in seconds.
    param.put(DEPARTURE_TIME, System.currentTimeMillis());

    Address start = AddressStore.getInstance().getStartAddress();
    // fillFromLocation already set from_lat/from_lng; only for TYPE_TWO, and only when a start
    // address is stored, are they replaced with that address.
    if (start != null && query_type == SearchAddressLauncher.TYPE_TWO) {
      param.put(FROM_LAT, start.getLat());
      param.put(FROM_LNG, start.getLng());
    }

    searchApi.recommendAddress(param, wrapCallback(listener, new RecommendAddressList()));
  }

  public void fetchRecommendByLocation(LocationInfo info, ResponseListener<RecommendAddressList> listener) {

    // qtype is fixed to mapQueryType(TYPE_TWO) = STATE_ON = 1; if info is null, from_lat/from_lng
    // keep the values fillFromLocation chose.
    HashMap<String, Object> param = buildSearchParams();

    param.put(IF_VERSION, 1);
    param.put(QTYPE, mapQueryType(SearchAddressLauncher.TYPE_TWO));
    param.put(DEPARTURE_TIME, System.currentTimeMillis());

    if (info != null) {
      param.put(FROM_LAT, info.getLatitude());
      param.put(FROM_LNG, info.getLongitude());
    }
    searchApi.recommendAddress(param, wrapCallback(listener, new RecommendAddressList()));
  }

  /**
   * 使用soso的地址过来
   *
   * @param listener
   */
  public void fetchRecommendBySoso(ResponseListener<RecommendAddressList> listener) {

    // Sends no qtype or departure_time, unlike the other recommendation calls, and posts to
    // reverseGeoList rather than recommendAddress.
    HashMap<String, Object> param = buildSearchParams();

    param.put(IF_VERSION, 1);
    param.put(SDK_MAP_TYPE, "soso");

    searchApi.reverseGeoList(param, wrapCallback(listener, new RecommendAddressList()));
  }

  private String getPoiHost() {
    return DevModeChecker.isDevEnvironment(mContext) ? "https://poi.example" : "https://poi.example";
  }

  /**
   * In dev mode the city and favorite requests go to the test host, otherwise to the production
   * host.
   */
  private String getCommonHost() {
    return DevModeChecker.isDevEnvironment(mContext) ? "https://common-test.example/rd" : "https://common.example/";
  }

  public void fetchCityGroups(ResponseListener<CityGroupList> listener) {

    // The cityid sent stays the one from getCityId, because no caller value overrides it here.
    HashMap<String, Object> param = buildSearchParams();
    param.put(IF_VERSION, 1);

    // A new proxy is created on every call rather than reusing searchApi, because these endpoints
    // live on the common host.
    new RpcServiceFactory(mContext)
        .newRpcService(SearchApi.class, getCommonHost())
        .getCities(param, wrapCallback(listener, new CityGroupList()));
  }

  /**
   * 上传历史的接口
   *
   * @param cityId
   * @param address
   * @param listener
   */
  public void submitAddressHistory(int cityId, Address address, ResponseListener<BaseObject> listener) {

    // Both blocks below overwrite or add keys on top of the base parameters; if start is null,
    // from_lat/from_lng keep the fillFromLocation values and the from_displayname, from_address
    // and from_uid keys are absent; if address is null, no to_* keys are sent.
    HashMap<String, Object> param = buildSearchParams();

    Address start = AddressStore.getInstance().getStartAddress();

    if (start != null) {
      param.put(FROM_DISPLAYNAME, start.getDisplayname());
      param.put(FROM_ADDRESS, start.getAddress());
      param.put(FROM_LAT, start.getLat());
      param.put(FROM_LNG, start.getLng());
      param.put(FROM_UID, start.getUid());
    }

    if (address != null) {
      param.put(TO_DISPLAYNAME, address.getDisplayname());
      param.put(TO_ADDRESS, address.getAddress());
      param.put(TO_LAT, address.getLat());
      param.put(TO_LNG, address.getLng());
      param.put(TO_UID, address.getUid());
    }

    param.put(CITYID, cityId);
    // Integer division truncates to whole seconds, for example 12345678 ms becomes 12345.
    param.put(INPUT_TIME, System.currentTimeMillis() / 1000);

    searchApi.sendAddressHistory(param, wrapCallback(listener, new BaseObject()));
  }

  @NonNull
  private HashMap<String, Object> buildSearchParams() {
    // Order matters because later puts win: callers overwrite keys such as cityid, qtype or
    // from_lat after this returns. addLocationParams and fillFromLocation write different key
    // pairs (plat/plng and from_lat/from_lng) with different priorities.
    HashMap<String, Object> param = buildCommonParams();
    param.put(PRODUCT_ID, SearchAddressLauncher.getDefaultRequestCode());
    param.put(ACC_KEY, SearchAddressLauncher.getApiKey());
    param.put(VCODE, SystemUtil.getVersionCode());
    param.put(DEVICE_ID, DeviceSigner.getDeviceId());
    param.put(APP_VERSION, SystemUtil.getVersionName());
    param.put(MODEL, SystemUtil.getModel());
    param.put(OS, Build.VERSION.RELEASE);
    param.put(IMEI, SystemUtil.getIMEI());
    param.put(SUUID, DeviceSigner.getAppInfo());
    param.put(DATA_TYPE, 1);
    // cityid and city_id both carry getCityId.
    param.put(CITYID, getCityId());
    param.put(PASSENGER_ID, LegacyLoginFacade.getUid());
    param.put(LANG, "zh-CN");
    param.put(CHANNEL, ChannelInfo.getChannel());
    addLocationParams(param);
    fillFromLocation(param);

    param.put(MAP_TYPE, SearchAddressLauncher.getMapSource());
    param.put(PRODUCT_LINE, 10);
    param.put(TOP_ONLY, 0);
    param.put(ACCURACY, 40.0);
    param.put(CITY_ID, getCityId());
    return param;
  }

  /**
   * Fills plat/plng. The last fix from LocationPerformer wins. Without one, the selected departure
   * address is used, then the cached location, and finally 0,0 if none exists.
   */
  private void addLocationParams(HashMap<String, Object> param) {
    LocationInfo locationInfo = LocationPerformer.getInstance().getLastLocation();
    if (locationInfo != null) {
      double plat = locationInfo.getLatitude();
      double plng = locationInfo.getLongitude();
      param.put(PLAT, plat);
      param.put(PLNG, plng);
    } else {
      double plat = 0;
      double plng = 0;

      if (DepartureAddressManager.getInstance().getSettings() == null || DepartureAddressManager.getInstance().getSettings ().getSelected() == null) {
        LocationInfo cLocation = LocationPerformer.getInstance().getCachedLocation(mContext);
        if (cLocation != null) {
          plat = cLocation.getLatitude();
          plng = cLocation.getLongitude();
        }
      } else {
        // The coordinate getters take the shared default request code as their argument.
        plat = DepartureAddressManager.getInstance().getSettings().getSelected().getLat(SearchAddressLauncher.getDefaultRequestCode());
        plng = DepartureAddressManager.getInstance().getSettings().getSelected().getLng(SearchAddressLauncher.getDefaultRequestCode());
      }
      param.put(PLAT, plat);
      param.put(PLNG, plng);
    }
  }

  /**
   * Unlike addLocationParams, a selected departure address wins here even over a live fix. Without
   * a selection, the cached location comes before the last fix, and 0,0 is sent when both are
   * null.
   */
  private void fillFromLocation(HashMap<String, Object> param) {
    /**
     * 如果已经选择了地址，那么将选中的地址的坐标给from_lat， from_lng
     */
    double lat = 0;
    double lng = 0;
    if (DepartureAddressManager.getInstance().getSettings() == null || DepartureAddressManager.getInstance().getSettings().getSelected() == null) {
      LocationInfo info = LocationPerformer.getInstance().getLastLocation();
      LocationInfo cLocation = LocationPerformer.getInstance().getCachedLocation(mContext);
      if (cLocation != null) {
        // 未选择地址时优先使用缓存定位
        lat = cLocation.getLatitude();
        lng = cLocation.getLongitude();
      } else if (info != null) {
        lat = info.getLatitude();
        lng = info.getLongitude();
      }
    } else {
      lat = DepartureAddressManager.getInstance().getSettings().getSelected().getLat(SearchAddressLauncher.getDefaultRequestCode());
      lng = DepartureAddressManager.getInstance().getSettings().getSelected().getLng(SearchAddressLauncher.getDefaultRequestCode());
    }

    param.put(FROM_LAT, lat);
    param.put(FROM_LNG, lng);
  }

  /**
   * The selected departure address's city wins; otherwise the city id cached by LocationHelper is
   * used.
   */
  private int getCityId() {
    return DepartureAddressManager.getInstance().getSettings() != null
        && DepartureAddressManager.getInstance().getSettings().getSelected() != null
        ? DepartureAddressManager.getInstance().getSettings().getSelected().getCityId()
        : LocationHelper.getInstance().getCachedCityId();
  }

  /**
   * 使用suggestion地址,只有query有变化
   *
   * @param cityId
   * @param query_type
   * @param key
   * @param listener
   */
  public void searchAddresses(int cityId, int query_type, String key, ResponseListener<RecommendAddressList> listener) {

    // Same base parameters as the recommendation calls, plus orderType 0 and the typed query text
    // under query.
    HashMap<String, Object> param = buildSearchParams();

    param.put(QTYPE, mapQueryType(query_type));
    param.put(IF_VERSION, 1);
    param.put(CITYID, cityId);
    param.put(ORDER_TYPE, 0);
    param.put(QUERY, key);

    searchApi.getSuggestion(param, wrapCallback(listener, new RecommendAddressList()));
  }

  public void syncFavorites() {
    HashMap<String, Object> param = buildSearchParams();
    // The favorite endpoints get the string version "2.0.1" instead of the integer 1 used
    // elsewhere.
    param.put(IF_VERSION, "2.0.1");

    new RpcServiceFactory(mContext)
        .newRpcService(SearchApi.class, getCommonHost())
        .getFavorites(param, param, new Rpc.RpcCallback<String>() {
          @Override
          public void onSuccess(String result) {
            parseFavorites(result);
          }

          /**
           * 解析获取的常用地址
           * @param result
           */
          public void parseFavorites(String result) {
            try {

              // getJSONArray throws when addrlist is missing; any exception inside the loop is
              // caught below and only logged, so entries saved before the failure stay saved.
              JSONObject jsonObject = new JSONObject(result);
              JSONArray encryptArray = jsonObject.getJSONArray("addrlist");
              for (int i = 0; i < encryptArray.length(); i++) {
                JSONObject jsonObj = (JSONObject) encryptArray.opt(i);
                Address address = new Address();
                address.fromJsonObj(jsonObj);
                // optDouble yields NaN for a missing or non-numeric area, and (int) NaN is 0; a
                // value of 12.0 becomes city id 12.
                address.setCityId((int) jsonObj.optDouble("area"));
                address.setCityName(jsonObj.optString("cityname"));
                String srctag = jsonObj.optString("srctag");
                String name = jsonObj.optString("name");
                address.setName(name);
                Gson gson = new Gson();
                // Only a name equal to the localized search_home string is saved as home; every
                // other name, including an empty one, is saved as company, and the uid is cleared
                // in both cases.
                if (EchoApplicationDelegate.getAppContext().getString(R.string.search_home).equals(name)) {
                  address.setSrctag("home");
                  address.setUid(null);
                  AddressStore.getInstance().saveHomeAddress(address, false);

                } else {
                  address.setSrctag("company");
                  address.setUid(null);
                  AddressStore.getInstance().saveCompanyAddress(address, false);
                }
              }
            } catch (Exception e) {
              LogUtil.e("SearchAddressRequest", "getFav error" + e );
            }
          }

          @Override
          public void onFailure(IOException reason) {

          }
        });
  }

  public void updateFavoriteName(final String name, final Address address) {
    LogUtil.e("name = " + name + " address =" + address);
    // A null address sends nothing.
    if (address == null) {
      return;
    }
    SearchApi searchService = new RpcServiceFactory(mContext).newRpcService(SearchApi.class, getCommonHost());
    HashMap<String, Object> param = buildSearchParams();
    param.put(IF_VERSION, "2.0.1");

    String addr = address.getAddress();
    // Falls back to the display name when the address text is null or empty.
    param.put(ADDR, TextUtils.isEmpty(address.getAddress()) ? address.getDisplayname() : addr);
    // city_id and cotype are sent as strings, replacing the integer city_id set by
    // buildSearchParams.
    param.put(CITY_ID, String.valueOf(address.getCityId()));
    param.put(COTYPE, String.valueOf(address.getCotype()));
    param.put(DISPLAYNAME, address.getDisplayname());
    param.put(NAME, name);
    param.put(UID, address.getUid());
    // The outcome is only printed; no caller is told of success or failure.
    searchService.updateFavorite(param, new Rpc.RpcCallback<String>() {

      @Override
      public void onSuccess(String result) {
        System.out.println("updateFav updateFav succ:" + result);
      }

      @Override
      public void onFailure(IOException reason) {
        System.out.println("updateFav updateFav fail:" + reason.getMessage());
      }
    });
  }

  /**
   * Maps TYPE_ONE to 0, TYPE_TWO to 1, TYPE_THREE to 4 and TYPE_FOUR to 5; any other value, such
   * as TYPE_ZERO, also maps to 5.
   */
  public static int mapQueryType(int query_type) {
    if (query_type == SearchAddressLauncher.TYPE_ONE) {
      return STATE_OFF;
    } else if (query_type == SearchAddressLauncher.TYPE_TWO) {
      return STATE_ON;
    } else if (query_type == SearchAddressLauncher.TYPE_THREE) {
      return SearchAddressLauncher.MODE_FOUR;
    } else if (query_type == SearchAddressLauncher.TYPE_FOUR) {
      return SearchAddressLauncher.MODE_FIVE;
    }
    return SearchAddressLauncher.MODE_FIVE;
  }
}
