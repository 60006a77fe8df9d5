/*
 * Runs the address search screen for four modes held in addressType: pick origin, pick
 * destination, set home and set company. onNewIntent reads the mode from the "address_type" extra.
 * onViewCreated or onCitySelected loads a recommended list, and onQueryChanged swaps it for
 * keyword results. The three list requests share the listRequest counter, so only the newest
 * success fills the list, and a failure stores a retry type that onDestroy replays. A chosen
 * address is stored in AddressStore, returned through restoreState and the
 * "com.didi.echo.action.SearchAddressResult" local broadcast, and onPause sends the same broadcast
 * with an empty address. Most user actions also send tracking events carrying the mode and the
 * page.
 */
package com.didi.echo.bussiness.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.didi.echo.R;
import com.didi.echo.bussiness.search.model.City;
import com.didi.echo.bussiness.search.model.CityGroup;
import com.didi.echo.bussiness.search.model.CityGroupList;
import com.didi.echo.bussiness.search.model.RecommendAddressList;
import com.didi.echo.bussiness.search.picker.SearchAddressLauncher;
import com.didi.echo.bussiness.search.net.SearchAddressRequest;
import com.didi.echo.component.departure.helper.DepartureAddressManager;
import com.didi.echo.lib.util.EventTracker;
import com.didi.echo.lib.util.StringUtil;
import com.didi.next.psnger.model.Address;
import com.didi.next.psnger.net.rpc.ResponseListener;
import com.didi.next.psnger.utils.LogUtil;
import com.didi.sdk.location.LocationPerformer;
import com.didi.sdk.lbs.UserLocationStore;
import com.didi.sdk.push.http.BaseObject;
import com.didi.sdk.util.MainHandler;
import com.didichuxing.bigdata.dp.locsdk.LocationInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchAddressPresenter implements SearchContract.Presenter {
    private final static String LOG_TAG = "b";

    /* 搜地点页面事件 */
    private final static String EVENT_CLEAR_QUERY = "tone_p_x_adrs_toclearquery_ck";

    /* 城市列表页面事件 */
    private final static String EVENT_SWITCH_CITY = "tone_p_x_adrs_swtcity_ck";
    private final static String EVENT_CITY_RECOMMEND_LIST = "tone_p_x_adrs_cityreclst_ck";
    private final static String EVENT_CITY_SUGGEST_LIST = "tone_p_x_adrs_citysuglst_ck";
    private final static String EVENT_CITY_QUERY_INPUT = "tone_p_x_adrs_cityqryinput_ck";

    /**
     * Set once handleCityGroups has shown the city list; from then on onBackPressed no longer
     * requests the city groups.
     */
    private boolean cityListLoaded;
    /**
     * Starts at 2, the TYPE_DESTINATION value, until onNewIntent replaces it with the intent
     * extra.
     */
    private int addressType = 2;
    /**
     * 选择上车地址
     */
    private final static String EVENT_FROM_HOME_ADDR = "tone_p_x_adrs_fromhmaddr_ck";
    /**
     * 选择下车地址
     */
    private final static String EVENT_TO_HOME_ADDR = "tone_p_x_adrs_tohmaddr_ck";
    /**
     * 选择公司地址
     */
    private final static String EVENT_FROM_WORK_ADDR = "tone_p_x_adrs_fromwkaddr_ck";
    private final static String EVENT_TO_WORK_ADDR = "tone_p_x_adrs_towkaddr_ck";

    /**
     * 推荐列表
     */
    private final static String EVENT_FROM_RECOMMEND_LIST = "tone_p_x_adrs_fromrecomlst_ck";
    /**
     * 到哪去推荐列表
     */
    private final static String EVENT_TO_RECOMMEND_LIST = "tone_p_x_adrs_torecomlst_ck";
    /**
     * 上车地址输入关键字
     */
    private final static String EVENT_FROM_QUERY_INPUT = "tone_p_x_adrs_fromqryinput_ck";
    /**
     * 到哪去输入关键字
     */
    private final static String EVENT_TO_QUERY_INPUT = "tone_p_x_adrs_toqryinput_ck";
    /**
     * 输入上车地址时点击返回
     */
    private final static String EVENT_FROM_ADDR_CANCEL = "tone_p_x_adrs_fromaddrcancl_ck";
    /**
     * 输入下车地址时点击返回
     */
    private final static String EVENT_TO_ADDR_CANCEL = "tone_p_x_adrs_toaddrcancl_ck";

    /**
     * 关键字搜索列表上车地址点击
     */
    private final static String EVENT_FROM_SUG_LIST = "tone_p_x_sug_fromsuglst_ck";
    /**
     * 关键字搜索列表下车地址点击
     */
    private final static String EVENT_TO_SUG_LIST = "tone_p_x_sug_tosuglst_ck";
    /**
     * 上车选择地点页面，点击返回
     */
    private final static String EVENT_SUG_FROM_ADDR_CANCEL = "tone_p_x_sug_fromaddrcancl_ck";
    /**
     * 输入下车地址时点击返回
     */
    private final static String EVENT_SUG_TO_ADDR_CANCEL = "tone_p_x_sug_toaddrcancl_ck";

    private Context context;
    private final SearchContract.View2 view;
    /**
     * Null until onNewIntent runs; onAddressSelected and onPause read its extras, so onNewIntent
     * must come first.
     */
    private Intent lastIntent;
    /**
     * City whose id is sent with recommend, search and history requests and whose id and name go
     * into the result JSON; onCitySelected replaces it.
     */
    private City currentCity = new City();

    // 搜索地区列表时，保存的上一次服务请求，用于重试
    private int retryType;
    /**
     * onDestroy reads these values; 0 means no failure has been recorded.
     */
    private static final int RETRY_CITY = 1;
    private static final int RETRY_RECOMMEND = 2;
    private static final int RETRY_SUGGEST = 3;

    /**
     * Search id of the last recommend list, sent with list-pick events; keyword searches do not
     * change it.
     */
    private String searchId;

    // 上一次输入的地址信息
    private String lastQuery;

    // 地址查询的开始时间
    private long queryStartTime;

    // 搜索结果是否来自关键字搜索
    private boolean isSuggestion;

    // The latest list request. An earlier request's answer is dropped, so a recommend list that
    // lands after the typed query's suggestions does not replace them.
    private int listRequest;

    // 从哪里进入搜索界面
    private final int TYPE_ORIGIN = 1;// 选择起始点
    private final int TYPE_DESTINATION = 2;// 选择终点
    private final int TYPE_SET_HOME = 3;// 设置家
    private final int TYPE_SET_COMPANY = 4;// 设置公司
    /**
     * The starting city comes from the departure settings address when one exists, and otherwise
     * from the user location store; the hint is shown only when that city has a name.
     */
    public SearchAddressPresenter(Context context, SearchContract.View2 view) {
        this.context = context;
        this.view = view;

        if (DepartureAddressManager.getInstance().getSettings() != null
                && DepartureAddressManager.getInstance().getSettings().getAddress() != null) {
            currentCity.setCityId(DepartureAddressManager.getInstance().getSettings().getAddress().getCityId());
            currentCity.setName(DepartureAddressManager.getInstance().getSettings().getAddress().getCityName());
        } else {
            currentCity.setCityId(UserLocationStore.getInstance().getCityId());
            currentCity.setName(UserLocationStore.getInstance().getCityName());
        }

        String cityName = currentCity.getName();
        if (!TextUtils.isEmpty(cityName)) {
            view.showHint(cityName);
        }
    }

    @Override
    public void onViewCreated() {
        view.hideProgress();
        view.setSearchEnabled(true);
        // Origin mode asks fetchRecommendBySoso with no city id, and every other mode asks for
        // recommendations by the current city id.
        if (addressType == TYPE_ORIGIN) {
            loadRecommendList();
        } else {
            loadAddressList(currentCity.getCityId());
        }
    }

    private void loadRecommendList() {
        SearchAddressRequest request = new SearchAddressRequest(context);
        // The request keeps its own number. For example, the recommend request is sent as 3 and
        // the user then types, which sends search 4; when the recommend answer arrives, 3 != 4, so
        // it is dropped.
        final int sent = ++listRequest;
        request.fetchRecommendBySoso(new ResponseListener<RecommendAddressList>() {
            @Override
            public void onSuccess(RecommendAddressList responseObject) {
                if (sent != listRequest) {
                    return;
                }
                isSuggestion = false;
                showAddressList(responseObject);
            }

            @Override
            public void onFail(RecommendAddressList responseObject) {
                // Records RETRY_CITY, which onDestroy handles exactly like RETRY_RECOMMEND, by
                // running onViewCreated again.
                showRetryPrompt(0, RETRY_CITY);
            }

            @Override
            public void onFinish(RecommendAddressList responseObject) {
                // Runs after success and after failure alike, switching off the search state that
                // onViewCreated switched on.
                view.setSearchEnabled(false);
            }
        });
    }

    private void showAddressList(RecommendAddressList responseObject) {
        // searchId is kept so that later picks from this list can report it.
        searchId = responseObject.getSearchId();
        view.showAddresses(responseObject.getAddrlist(), responseObject.isNeedDistance());
    }

    private void loadAddressList(int cityId) {
        SearchAddressRequest request = new SearchAddressRequest(context);
        final int sent = ++listRequest;
        request.fetchRecommendByCityId(cityId, addressType, new ResponseListener<RecommendAddressList>() {
            @Override
            public void onSuccess(RecommendAddressList addressList) {
                if (sent != listRequest) {
                    return;
                }
                isSuggestion = false;
                showAddressList(addressList);
            }

            @Override
            public void onFail(RecommendAddressList addressList) {
                showRetryPrompt(0, RETRY_RECOMMEND);
            }

            @Override
            public void onFinish(RecommendAddressList addressList) {
                view.setSearchEnabled(false);
            }
        });
    }

    private void showErrorMessage(RecommendAddressList addressList) {
        view.showCityName(addressList.getErrorMsg());
    }

    /**
     * A resId of 0 selects the generic retry text. searchAddress passes R.string.search_api_crash,
     * so a failed keyword search shows that message instead; either way it goes to the city-name
     * slot.
     */
    private void showRetryPrompt(int resId, int type) {
        String errorMessage = context.getString(R.string.search_api_crash_retry);
        String retryPrompt = resId == 0 ? errorMessage : context.getString(resId);
        retryType = type;

        view.showCityName(retryPrompt);
    }

    @Override
    public void onNewIntent(Intent intent) {
        lastIntent = intent;
        view.setListVisible(false);
        // A missing extra means destination. A value outside 1 to 4 matches no case, so the title
        // stays as it was.
        addressType = intent.getIntExtra("address_type", TYPE_DESTINATION);
        switch (addressType) {
            case 1:
                view.showTitleRes(R.string.search_address_where_you_departure);
                break;
            case 2:
                view.showTitleRes(R.string.search_address_where_to_go);
                break;
            case TYPE_SET_HOME:
                view.showTitleRes(R.string.search_address_set_home);
                break;
            case TYPE_SET_COMPANY:
                view.showTitleRes(R.string.search_address_set_company);
                break;
        }

        // The set-home and set-company modes disable the button and skip the home and company
        // shortcuts.
        boolean isSetting = isSettingType();
        view.setButtonEnabled(!isSetting);

        if (!isSetting) {
            // 设置家或者设置公司时不显示常用地点
            showDefaultAddresses();
        }
    }

    // 填充常用地点
    private void showDefaultAddresses() {

        Address homeAddress = AddressStore.getInstance().getHomeAddress();
        Address companyAddress = AddressStore.getInstance().getCompanyAddress();
        // Each shortcut shows the stored display name, or the default label when that slot is
        // empty or cannot be parsed.
        view.showLocation(homeAddress != null ? homeAddress.getDisplayname() : context.getString(R.string.search_default_home),
                companyAddress != null ? companyAddress.getDisplayname() : context.getString(R.string.search_default_company));


    }

    @Override
    public void onBackPressed() {
        // ========请求城市列表========
        EventTracker.newEvent(EVENT_SWITCH_CITY)
                .addParam("type_od", getOdType())
                .addParam("type_page", getPageName())
                .send();

        /* 显示城市列表 */
        view.setRefreshing(true);
        // The refresh and progress state is set on every call, even when the list has already
        // loaded and the method returns without a new request.
        view.showProgress();

        if (cityListLoaded) {
            return;
        }

        view.setEmptyVisible(true);
        SearchAddressRequest request = new SearchAddressRequest(context);

        request.fetchCityGroups(new ResponseListener<CityGroupList>() {
            @Override
            public void onSuccess(CityGroupList responseObject) {
                handleCityGroups(responseObject);
            }

            @Override
            public void onFail(CityGroupList responseObject) {
                // On failure the no-network message is written into the input field, and
                // cityListLoaded stays false, so the next call tries again.
                view.setInputText(context.getString(R.string.search_address_no_network));
            }

            @Override
            public void onFinish(CityGroupList responseObject) {
                // The empty view turned on before the request is turned off after both success and
                // failure.
                super.onFinish(responseObject);
                view.setEmptyVisible(false);
            }
        });
    }

    /**
     * Merges all groups into one flat list in which each city is tagged with its group name, then
     * shows the selected city and the list.
     */
    private void handleCityGroups(CityGroupList responseObject) {
        List<City> citiesGroups = new ArrayList<>();
        if (responseObject != null) {
            List<CityGroup> groups = responseObject.getGroups();
            if (groups != null && !groups.isEmpty()) {
                for (CityGroup group : groups) {
                    List<City> cities = group.getCities();
                    if (cities != null) {
                        List<City> groupCities = group.getCities();
                        String groupName = group.getName();
                        for (int i = 0; i < groupCities.size(); i++) {
                            City city = groupCities.get(i);
                            city.derivePinyin();
                            city.setGroup(groupName);
                            // Cities from ordinary groups are kept only when the default request
                            // code is 281 and the city's openUberPP flag is 1, so with any other
                            // request code these groups add nothing.
                            if (city != null
                                    && SearchAddressLauncher.getDefaultRequestCode() == 281
                                    && city.getOpenUberPP() == 1) {
                                citiesGroups.add(city);
                            }
                        }
                    } else {
                        // A group without a city list supplies a hot list chosen by request code,
                        // 281 or 328; with any other code, or when that list is null, the group is
                        // skipped.
                        List<City> hotCities = null;
                        if (SearchAddressLauncher.getDefaultRequestCode() == 281) {
                            hotCities = group.getUberPPHotCities();
                        } else if (SearchAddressLauncher.getDefaultRequestCode() == 328) {
                            hotCities = group.getUberXHotCities();
                        }

                        if (hotCities == null) {
                            continue;
                        }
                        String groupName = group.getName();
                        String starHotName = context.getString(R.string.search_hot_group_name_without_star);
                        String starredHotName = "\u2605" + starHotName;
                        for (int i = 0; i < hotCities.size(); i++) {
                            City city = hotCities.get(i);
                            city.derivePinyin();

                            // A group name equal to the prefixed form of the hot-group label is
                            // stored without the prefix; any other name is kept as it is.
                            if (groupName != null) {
                                city.setGroup(groupName.equals(starredHotName) ? starHotName : groupName);
                            }
                            citiesGroups.add(city);
                        }
                    }
                }
            }
        }
        if (currentCity != null) {
            view.showSelectedCity(currentCity);
        } else {
            view.clearInput();
        }
        view.showCities(citiesGroups);
        // Set only after the list is shown, so a response that throws before this point leaves the
        // next back press free to fetch again.
        cityListLoaded = true;
    }

    private String getPageName() {
        // 页面信息：home, company, rec, sug
        // rec 推荐地址
        // sug 搜索结果(非城市搜索结果)
        // home, company 不用说了
        String page = "rec";
        // Setting modes take precedence over isSuggestion: in mode 4 the page is "company" even
        // after a keyword search, and in mode 1 after keyword results it is "sug".
        if (addressType == TYPE_SET_COMPANY) {
            page = "company";
        } else if (addressType == TYPE_SET_HOME) {
            page = "home";
        } else if (isSuggestion) {
            page = "sug";
        }
        return page;
    }

    @NonNull
    private String getOdType() {
        return addressType == TYPE_ORIGIN ? "origin" : "dest";
    }

    @Override
    public void onCitySelected(City city, String query) {
        // ========切换城市========
        if (TextUtils.isEmpty(query)) {
            EventTracker.newEvent(EVENT_CITY_RECOMMEND_LIST)
                    .addParam("type_od", getOdType())
                    .addParam("type_page", getPageName())
                    .addParam("content", city.getName())
                    .send();
        } else {
            EventTracker.newEvent(EVENT_CITY_SUGGEST_LIST)
                    .addParam("type_od", getOdType())
                    .addParam("type_page", getPageName())
                    .addParam("content", city.getName())
                    .send();
        }
        currentCity = city;

        view.showHint(city.getName());
        view.setRefreshing(false);
        view.hideProgress();
        view.setSearchEnabled(true);

        loadAddressList(city.getCityId());
    }

    @Override
    public void onAddressSelected(Address address) {
        Bundle data;
        // lastIntent must already be set by onNewIntent, or this line throws.
        if (lastIntent.getExtras() == null) {
            data = new Bundle();
        } else {
            data = lastIntent.getExtras();
        }

        // 从设置界面回来，不用保存地址信息
        if (data.getBoolean("from_setting_activity", false)) {
            data.putSerializable("addressSerializable", address);
            view.restoreState(data);
            return;
        }

        // 保存起点和终点数据
        if (addressType == TYPE_ORIGIN) {
            AddressStore.getInstance().saveStartAddress(address);
        } else if (addressType == TYPE_DESTINATION) {
            AddressStore.getInstance().saveEndAddress(address);
        }

        // History is submitted only when both the start and end slots hold an address. These slots
        // persist in preferences, so once each has been set, every later pick is submitted.
        if (AddressStore.getInstance().getStartAddress() != null &&
                AddressStore.getInstance().getEndAddress() != null) {
            saveAddress(address);
        }

        // The area and city fields come from currentCity, not from the address. A JSONException is
        // ignored, so the keys put before the failure stay in the string.
        JSONObject addressJson = new JSONObject();
        try {
            addressJson.put("displayname", address.getDisplayname());
            addressJson.put("area", currentCity.getCityId());
            addressJson.put("city", currentCity.getName());
            addressJson.put("lng", address.getLng());
            addressJson.put("lat", address.getLat());
            addressJson.put("address", address.getAddress());
        } catch (JSONException e) {
        }

        data.putString("address", addressJson.toString());
        data.putSerializable("addressSerializable", address);
        data.putInt("address_type", addressType);

        view.restoreState(data);

        final Bundle resultBundle = data;
        // The broadcast is posted to the main thread and runs after restoreState has returned.
        MainHandler.postToMain(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("com.didi.echo.action.SearchAddressResult");
                intent.putExtras(resultBundle);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        });
    }

    private void saveAddress(Address address) {
        SearchAddressRequest request = new SearchAddressRequest(context);
        // The server's answer is only logged; neither success nor failure changes the screen.
        request.submitAddressHistory(currentCity.getCityId(), address, new ResponseListener<BaseObject>() {
            @Override
            public void onSuccess(BaseObject responseObject) {
                LogUtil.d(LOG_TAG, "onSuccess: ");
            }

            @Override
            public void onFail(BaseObject responseObject) {
                LogUtil.d(LOG_TAG, "onFail: ");
            }
        });
    }

    @Override
    public void onQueryChanged(String query) {

        // An empty query hides the result list and reloads the default list through onViewCreated,
        // which starts a new request and so makes any pending search answer stale.
        if (StringUtil.isEmpty(query)) {
            // 显示推荐常用地址
            view.setListVisible(false);
            onViewCreated();
            return;
        }

        view.setListVisible(true);
        // 显示搜索结果
        view.hideProgress();
        view.setSearchEnabled(true);

        searchAddress(currentCity.getCityId(), query);
    }

    private void searchAddress(int cityId, final String keyword) {

        // The start time and lastQuery are recorded before sending. lastQuery is later used by
        // suggestion-pick events and by the RETRY_SUGGEST replay.
        queryStartTime = System.currentTimeMillis();
        lastQuery = keyword;
        SearchAddressRequest request = new SearchAddressRequest(context);
        final int sent = ++listRequest;
        request.searchAddresses(cityId, addressType, keyword, new ResponseListener<RecommendAddressList>() {
            @Override
            public void onSuccess(RecommendAddressList addressList) {
                super.onSuccess(addressList);
                // Only the answer to the newest list request is shown; isSuggestion is set only
                // when it is.
                if (sent != listRequest) {
                    return;
                }
                isSuggestion = true;
                view.showAddresses(addressList.getAddrlist(), addressList.isNeedDistance());
            }

            @Override
            public void onFail(RecommendAddressList addressList) {
                showRetryPrompt(R.string.search_api_crash, RETRY_SUGGEST);
            }

            @Override
            public void onFinish(RecommendAddressList responseObject) {
                view.setSearchEnabled(false);
                // The response time is measured from the shared queryStartTime, which a newer
                // search resets. For example, a start at 1000 ms and a finish at 1350 ms send
                // "350".
                long end = System.currentTimeMillis();
                long offest = end - queryStartTime;
                if (addressType == TYPE_ORIGIN) {
                    buildAddressEvent(EVENT_FROM_QUERY_INPUT, -1, keyword, responseObject.getSearchId(), null)
                            .addParam("resp_time", "" + offest).send();
                } else {
                    buildAddressEvent(EVENT_TO_QUERY_INPUT, -1, keyword, responseObject.getSearchId(), null)
                            .addParam("resp_time", "" + offest).send();
                }
            }
        });
    }

    private boolean isSettingType() {
        return addressType == TYPE_SET_HOME || addressType == TYPE_SET_COMPANY;
    }

    @Override
    public void onFocusChanged(boolean hasFocus) {
        // true selects the home shortcut and false the company shortcut; a stored address is used
        // directly, as if the user had picked it.
        if (hasFocus) {
            Address address = AddressStore.getInstance().getHomeAddress();
            if (address != null) {
                onAddressSelected(address);
                if (addressType == TYPE_ORIGIN) {
                    trackContentEvent(EVENT_FROM_HOME_ADDR, address.getDisplayname());
                } else {
                    trackContentEvent(EVENT_TO_HOME_ADDR, address.getDisplayname());
                }
                return;
            }
        } else {
            Address address = AddressStore.getInstance().getCompanyAddress();
            if (address != null) {
                onAddressSelected(address);
                if (addressType == TYPE_ORIGIN) {
                    trackContentEvent(EVENT_FROM_WORK_ADDR, address.getDisplayname());
                } else {
                    trackContentEvent(EVENT_TO_WORK_ADDR, address.getDisplayname());
                }
                return;
            }
        }

        // With no stored address, this screen opens again in setting mode with request code 1. The
        // from_setting_activity flag makes that screen return the pick through restoreState
        // without storing it, and onActivityResult then saves it.
        int type = hasFocus ? TYPE_SET_HOME : TYPE_SET_COMPANY;
        Intent intent = new Intent("com.didi.echo.action.SearchAddress");
        intent.putExtra("address_type", type);
        intent.putExtra("from_setting_activity", true);
        view.startActivityForResult(intent, 1);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1, launched by onFocusChanged, is handled; any returned type other
        // than TYPE_SET_HOME is saved as the company address.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            int type = data.getIntExtra("address_type", TYPE_DESTINATION);
            Address address = (Address) data.getSerializableExtra("addressSerializable");
            if (address == null) {
                return;
            }

            boolean isHome = type == TYPE_SET_HOME;
            if (isHome) {
                AddressStore.getInstance().saveHomeAddress(address);
            } else {
                AddressStore.getInstance().saveCompanyAddress(address);

                // 更新公司地址名称
                SearchAddressRequest request = new SearchAddressRequest(context);
                request.updateFavoriteName(context.getString(R.string.search_company), address);
            }
            // Redraws the home and company shortcuts with the newly saved display name.
            showDefaultAddresses();
        }
    }

    @Override
    public void onAddressPicked(Address address, int position) {
        // Sends one of four events, chosen by origin versus other modes and by recommend versus
        // suggestion list; suggestion events also send srctag and the last query.
        if (addressType == TYPE_ORIGIN) {
            if (!isSuggestion) {
                trackAddressEvent(EVENT_FROM_RECOMMEND_LIST, position, address.getDisplayname(), searchId, address.getUid());
            } else {
                buildAddressEvent(EVENT_FROM_SUG_LIST, position, address.getDisplayname(), searchId, address.getUid())
                        .addParam("srctag", address.getSrctag())
                        .addParam("last_qur", lastQuery)
                        .send();
            }
        } else {
            if (!isSuggestion) {
                trackAddressEvent(EVENT_TO_RECOMMEND_LIST, position, address.getDisplayname(), searchId, address.getUid());
            } else {
                buildAddressEvent(EVENT_TO_SUG_LIST, position, address.getDisplayname(), searchId, address.getUid())
                        .addParam("srctag", address.getSrctag())
                        .addParam("last_qur", lastQuery)
                        .send();
            }
        }
    }

    @Override
    public void onPause() {
        // 回传空的地址结果
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Bundle data;
                if (lastIntent.getExtras() == null) {
                    data = new Bundle();
                } else {
                    data = lastIntent.getExtras();
                }

                data.putString("address", null);
                data.putSerializable("addressSerializable", null);
                data.putInt("address_type", addressType);

                Intent intent = new Intent("com.didi.echo.action.SearchAddressResult");
                intent.putExtras(data);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        });

        // A non-suggestion page sends the EVENT_SUG_* cancel event, and a suggestion page sends
        // EVENT_FROM_ADDR_CANCEL or EVENT_TO_ADDR_CANCEL.
        if (addressType == TYPE_ORIGIN) {
            if (!isSuggestion) {
                trackEvent(EVENT_SUG_FROM_ADDR_CANCEL);
            } else {
                trackEvent(EVENT_FROM_ADDR_CANCEL);
            }
        } else {
            if (!isSuggestion) {
                trackEvent(EVENT_SUG_TO_ADDR_CANCEL);
            } else {
                trackEvent(EVENT_TO_ADDR_CANCEL);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Replays the request type that last failed: city and recommend failures reload the
        // default list, and a suggestion failure repeats the last query; 0 does nothing.
        switch (retryType) {
            case RETRY_CITY:
            case RETRY_RECOMMEND:
                onViewCreated();
                break;
            case RETRY_SUGGEST:
                onQueryChanged(lastQuery);
                break;
        }
    }

    @Override
    public void onLocationRequested() {
        EventTracker.newEvent(EVENT_CLEAR_QUERY)
                .addParam("type_od", getOdType())
                .send();
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onKeywordEntered(String query) {
        // 提交关键词时 ，记录进入哪里、输入关键词
        EventTracker.newEvent(EVENT_CITY_QUERY_INPUT)
                .addParam("type_od", getOdType()) // 记录进入哪里 上车 or 下车
                .addParam("type_page", getPageName())
                .addParam("query", query) // 记录输入关键词
                .send();
    }

    private void trackEvent(String eventId) {
        EventTracker.trackEvent(eventId);
    }

    private void trackAddressEvent(String eventId, int position, String keyword, String searchId, String uid) {
        buildAddressEvent(eventId, position, keyword, searchId, uid).send();
    }

    /**
     * Returns an unsent builder, so the caller must call send, possibly after adding more
     * parameters. Empty strings are left out, and a position of -1 adds no rank, as in
     * searchAddress. The last known location is added when one exists.
     */
    private EventTracker.EventBuilder buildAddressEvent(
            String eventId, int position, String keyword, String searchId, String uid) {
        EventTracker.EventBuilder builder = EventTracker.newEvent(eventId);

        if (!TextUtils.isEmpty(keyword)) {
            builder.addParam("content", keyword);
        }

        if (!TextUtils.isEmpty(searchId)) {
            builder.addParam("searchID", searchId);
        }

        if (position != -1) {
            builder.addParam("rank", String.valueOf(position));
        }

        if (!TextUtils.isEmpty(uid)) {
            builder.addParam("uid", uid);
        }

        LocationInfo location = LocationPerformer.getInstance().getLastLocation();
        if (location != null) {
            builder.addParam("lng", String.valueOf(location.getLongitude()));
            builder.addParam("lat", String.valueOf(location.getLatitude()));
        }
        return builder;
    }

    /**
     * Sends only the event id and, when the text is non-empty, the content parameter, with no
     * location or rank.
     */
    private void trackContentEvent(String eventId, String keyword) {
        EventTracker.EventBuilder builder = EventTracker.newEvent(eventId);

        if (!TextUtils.isEmpty(keyword)) {
            builder.addParam("content", keyword);
        }
        builder.send();
    }
}
