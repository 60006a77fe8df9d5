/*
 * Drives the pre-order home screen on the map. It wires the activity's action bar, the
 * departure-point overlay, the location button and the map listeners, then reacts to pickup and
 * destination choices. The departure component reports pin states through DepartureCallback, which
 * keeps HomeData's start address, the overlay and the nearby cars in step. PreHomePresenter
 * supplies business config and ETA through the BusinessConfigListener callbacks. A confirm tap
 * goes to the confirm page when both addresses exist; otherwise it opens the destination picker,
 * and waitingDestination carries the flow on to onPlaceSelected. On each resume a throttled
 * request may fetch a guessed destination and show it as a popup on the place view.
 */
package com.didi.echo.bussiness.prehome.view.impl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.model.LatLng;
import com.didi.echo.R;
import com.didi.echo.base.EchoPlaceBaseFragment;
import com.didi.echo.bussiness.common.BusinessManager;
import com.didi.echo.bussiness.common.view.MainActivity;
import com.didi.echo.bussiness.common.view.custom.LocationButton;
import com.didi.echo.bussiness.common.view.impl.EchoCarActionBar;
import com.didi.echo.bussiness.confirm.EchoConfirmFragment;
import com.didi.echo.bussiness.diversion.DiversionSessionStore;
import com.didi.echo.bussiness.onservice.CancelTripHelper;
import com.didi.echo.bussiness.prehome.model.BusinessConfig;
import com.didi.echo.bussiness.prehome.presenter.PreHomePresenter;
import com.didi.echo.bussiness.prehome.view.BusinessConfigListener;
import com.didi.echo.bussiness.search.model.RecommendAddressList;
import com.didi.echo.bussiness.search.picker.SearchAddressLauncher;
import com.didi.echo.bussiness.search.net.SearchAddressRequest;
import com.didi.echo.component.departure.helper.DepartureListener;
import com.didi.echo.component.departure.helper.DepartureMapPresenter;
import com.didi.echo.component.departure.helper.DepartureQuery;
import com.didi.echo.component.departure.model.AddressSelection;
import com.didi.echo.component.departure.overlay.DepartureCriteria;
import com.didi.echo.lib.util.DensityUtil;
import com.didi.echo.lib.util.EventTracker;
import com.didi.echo.pop.dialog.EchoDialogFragment;
import com.didi.echo.storage.ConfigStore;
import com.didi.echo.storage.WebLauncher;
import com.didi.map.MapController;
import com.didi.map.MapMarker;
import com.didi.next.psnger.model.Address;
import com.didi.next.psnger.model.HomeData;
import com.didi.next.psnger.net.rpc.ResponseListener;
import com.didi.next.psnger.utils.LogUtil;
import com.didi.one.login.LegacyLoginFacade;
import com.didi.sdk.location.LocationListeners;
import com.didi.sdk.location.LocationPerformer;
import com.didi.sdk.push.http.BaseObject;
import com.didi.sdk.util.AppUtil;
import com.didichuxing.bigdata.dp.locsdk.LocationInfo;

import java.util.HashMap;
import java.util.Map;

public class PreHomeFragment extends EchoPlaceBaseFragment implements BusinessConfigListener {

    /**
     * Equals 10010. onActivityResult pushes the confirm page only for a result that carries this
     * code together with RESULT_OK.
     */
    private static final int REQUEST_CODE_CONFIRM = 1001 * 10;

    /**
     * Event ids for the guessed-destination flow, sent by requestRecommendAddress,
     * reportRecommendClick and reportRecommendNotice.
     */
    public static final String EVENT_GUESS_DESTINATION_REQUEST = "requireDig_guessDestination_request";
    public static final String EVENT_GUESS_DESTINATION_CLICK = "requireDlg_guessDestination_ck";
    public static final String EVENT_GUESS_DESTINATION_NOTICE = "requireDig_guessDestination_ntf";

    private PreHomePresenter presenter;
    private View contentView;
    private EchoCarActionBar actionBar;

    // 是否正在等待终点选择
    private boolean waitingDestination = false;

    /**
     * Set once the my-location marker has been tapped, so the show event goes out only on the
     * first tap. Any map click clears it again.
     */
    private boolean myLocationShown = false;

    private SearchAddressRequest recommendRequest;

    /**
     * Wall-clock time of the last request that isRequestThrottled allowed. Zero means no request
     * has gone out yet.
     */
    private long lastRequestTime;

    /**
     * Last guessed-destination response that held a suggestion. showHomeEndPoiPopup shows nothing
     * while this is null, and resetPlaces clears it.
     */
    private RecommendAddressList recommendList;

    private RelativeLayout mapOverlay;

    /**
     * One-shot listener used when no last location is known. It is non-null only until the first
     * fix arrives or until the view is destroyed.
     */
    private LocationListeners.LocationUpdateListener locationListener;

    /**
     * Guide bubble that showRecommendPopup inflates and adds to mapOverlay. Map movement hides it.
     */
    private View recommendPopupView;

    /**
     * Static, so it outlives this fragment instance. Once it is true, business config is requested
     * again only when the version is empty or the city changes.
     */
    public static boolean cityConfigLoaded;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        actionBar = (EchoCarActionBar) activity.findViewById(R.id.custom_action_bar);
        actionBar.setStatusVisible(R.drawable.ub_titlebar_drawer, true);
        actionBar.showOrderStatus(R.drawable.ub__logo_appbar_simplified_chinese, "", 0);
        actionBar.setLeftContentDescription("菜单");
        actionBar.showTipText("", 0, false);
        actionBar.setOnItemClickListener(new EchoCarActionBar.OnItemClickListener() {

            @Override
            public void onItemClick(View parent, View view, int id) {
                if (view.getId() == R.id.echo_action_bar_left) {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
            }
        });
        actionBar.bringToFront();
        mapOverlay = (RelativeLayout) activity.findViewById(R.id.map_overlay);
        contentView = inflater.inflate(R.layout.echo_car_service_view, container, false);
        // Created here so that requestRecommendAddress can run from onResume; that method returns
        // early while this is null.
        recommendRequest = new SearchAddressRequest(activity);
        if (((MainActivity) activity).presenter != null) {
            ((MainActivity) activity).presenter.onStart();
        }
        return contentView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        map.setZoomLevel(17f);
        map.setTrafficEnabled(false);
        presenter = new PreHomePresenter(activity, null, map, this);
        HomeData.getInstance().setExtData("estimateDyFlag", "estimateDyFlag", 0);
        DepartureQuery query = new DepartureQuery.DepartureQueryBuilder().withEnabled(HomeData.getInstance().getEndAddress() == null)
                .withCriteria(new DepartureCriteria.Builder().withType(20)
                        .withTitle("").withUnit("").build())
                .build();
        if (mapOverlay != null) {
            departureComponent.attachOverlay(mapOverlay, query, new DepartureCallback());
        }
        LocationButton locationButton = (LocationButton) contentView.findViewById(R.id.btn_location);
        locationButton.bindMap(map);
        locationButton.setOnClickListener(new LocationButton.ClickWrapper(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Address startAddress = HomeData.getInstance().getStartAddress();
                // The tap is tracked with the current pickup name when one is set, then the
                // departure component's zoom is set to 0f.
                Map<String, Object> params = EventTracker.getCommonParams();
                if (startAddress != null) {
                    params.put("addr", startAddress.getDisplayname());
                }
                EventTracker.trackEvent("gulf_p_u_home_location_ck", "", params);
                departureComponent.setZoom(0f);
            }
        }));
        map.addOnMarkerClickListener(mapLocationListener);
        map.addOnMapClickListener(mapClickListener);
        // 产品线选择初始化
        handleServiceChanged(BusinessManager.getInstance().getBusinessId());
        DiversionSessionStore.getInstance(activity).endSession("uberpp");
    }

    @Override
    protected void resetPlaces() {
        super.resetPlaces();
        recommendList = null;
    }

    @Override
    public void onStop() {
        // Hides the guide bubble and unhooks its map listener before the presenter stops, so map
        // movement no longer reaches that listener.
        super.onStop();
        hideRecommendPopup();
        if (presenter != null) {
            presenter.onStop();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restores the place view if it was left GONE, then restarts the presenter.
        if (carPlaceView != null && carPlaceView.getVisibility() == View.GONE) {
            carPlaceView.setVisibility(View.VISIBLE);
        }
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume may fetch a guessed destination; isRequestThrottled limits this to one
        // request per three minutes.
        requestHomeEndPoi();
    }


    /**
     * When false, showHomeEndPoiPopup does nothing.
     */
    private boolean popupEnabled = true;

    private void showHomeEndPoiPopup() {
        // Makes the destination popup visible only when three things hold: the popup is enabled,
        // no destination is set yet, and a suggestion is stored in recommendList. handleRecommend
        // fills in the popup's content.
        if (!popupEnabled) {
            return;
        }
        if (carPlaceView.hasEndAddress()) {
            return;
        }
        if (recommendList == null) {
            return;
        }
        if (carPlaceView.getHomeEndPoiPopupView().getVisibility() == View.GONE) {
            carPlaceView.getHomeEndPoiPopupView().setVisibility(View.VISIBLE);
        }
    }

    private void handleServiceChanged(int newProductId) {
        // The id -100 marks the business as dirty, which makes the confirm paths show a join tip
        // or open a web page instead of ordering. The departure session is cleared and the map
        // forced stable before the id is stored. For -100 the method returns before it sets the
        // search request code to 281.
        BusinessManager.getInstance().setDirty(newProductId == -100);
        if (departureComponent != null) {
            departureComponent.clearSession();
            departureComponent.forceMapStable();
        }
        LogUtil.d("lmf handleServiceChanged to ");
        presenter.stopCarMove();
        BusinessManager.getInstance().setBusinessId(newProductId);
        if (newProductId == -100) {
            return;
        }
        SearchAddressLauncher.setDefaultRequestCode(281);
    }

    @Override
    public void onItemSelected(int eta) {
        // Shows the ETA on the departure overlay once a pickup is known. With a dirty business a
        // join tip appears instead. A positive eta such as 5 becomes title "5" with unit 分钟 and a
        // confirm click; zero or a negative eta shows the nearby-car tip.
        if (HomeData.getInstance().getStartAddress() == null) {
            return;
        }
        if (BusinessManager.getInstance().isDirty()) {
            showDepartureTip(activity.getString(R.string.business_name_join));
        } else {
            if (eta > 0) {
                DepartureCriteria a = new DepartureCriteria.Builder().withType(10)
                        .withTitle(eta + "").withUnit("分钟").withClickListener(new ConfirmClickListener()).build();
                departureComponent.showOverlayData(a);
                EventTracker.trackEvent("gulf_p_u_home_mapeta_sw", "", EventTracker.getCommonParams());
            } else {
                showDepartureTip("车就在附近，尝试叫车");
            }
        }
    }

    private void showDepartureTip(String title) {
        // Builds a message overlay whose tap runs the same confirm flow as the ETA overlay.
        DepartureCriteria b = new DepartureCriteria.Builder().withType(30).withMessage(title)
                .withClickListener(new ConfirmClickListener()).build();
        departureComponent.showOverlayData(b);
    }

    private void onConfirmClick() {
        // Needs a pickup address. A dirty business opens a web page. With a destination it goes to
        // confirm. Without one it sets waitingDestination and opens the destination picker; the
        // pick then returns through onPlaceSelected and finishes the trip to confirm.
        if (HomeData.getInstance().getStartAddress() == null) {
            return;
        }
        if (BusinessManager.getInstance().isDirty()) {
            WebLauncher.openWebPage(activity, "https://promo.example/?b=29004&c=29000&d=100");
        } else {
            if (HomeData.getInstance().getEndAddress() != null)

            {
                if (HomeData.getInstance().getStartAddress() != null) {
                    goToConfirm();
                }

            } else {
                if (carPlaceView != null) {
                    waitingDestination = true; // 设置成待终点输入
                    carPlaceView.clickEndPlace();
                }
            }
        }
    }

    private void showNoServiceDialog() {
        // Message dialog with a single OK button and no confirm handler.
        EchoDialogFragment.Builder dialogBuilder = new EchoDialogFragment.Builder(getContext());
        dialogBuilder.setMessage(activity.getString(R.string.dialog_msg_no_service)).setConfirmButton(
                activity.getString(R.string.alert_ok), null);
        final EchoDialogFragment dialog = dialogBuilder.build();
        dialog.show(getActivity().getSupportFragmentManager(), "");
    }

    /**
     * 地图弹窗
     */
    private void showRecommendPopup() {
        // The flag is stored before the bubble is shown, so the guide appears at most once while
        // the stored flag stays true. The map status listener is registered first, so the first
        // map movement hides the bubble.
        if (!ConfigStore.getInstance().isHomeRecommondGuideFlag()) {
            if (recommendPopupView != null && recommendPopupView.getVisibility() == View.VISIBLE) {
                return;
            }
            mapStatusListener = new MapStatusListener();
            map.addOnMapStatusChangeListener(mapStatusListener);
            ConfigStore.getInstance().setHomeRecommondGuideFlag(true);
            recommendPopupView = LayoutInflater.from(activity).inflate(R.layout.recommond_notice_popo_layout, null);
            if (recommendPopupView == null) return;

            BitmapDescriptor viewDescriptor = BitmapDescriptorFactory.fromView(recommendPopupView);
            DisplayMetrics dm = activity.getApplicationContext().getResources().getDisplayMetrics();

            Point point = map.getMap().currentMapStatus().targetScreen;

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(activity, 180), DensityUtil.dip2px(activity, 62));
            // The bubble is 180 by 62 dp. It sits left of the map target point by the bitmap width
            // plus 19 dp, and 14 dp above the vertical middle of the screen. For example, with
            // target x 540 px, a 300 px bitmap and density 2, leftMargin is 540 - 300 - 8 - 30 =
            // 202.
            params.leftMargin = point.x - viewDescriptor.getBitmap().getWidth() - DensityUtil.dip2px(activity, 4) - DensityUtil.dip2px(getContext(), 15);
            params.topMargin = dm.heightPixels / 2 - DensityUtil.dip2px(activity, 14);

            mapOverlay.addView(recommendPopupView, params);
        }

    }

    /**
     * Hides the guide bubble as soon as the map starts to move; change and finish events are
     * ignored.
     */
    class MapStatusListener implements BaiduMap.OnMapStatusChangeListener {
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {
            LogUtil.i("public void onMapStatusChangeStart(MapStatus mapStatus)");
            if (recommendPopupView != null) {
                if (recommendPopupView.getVisibility() == View.VISIBLE) {
                    recommendPopupView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {
        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {

        }

        /**
         * Hides the bubble in the same way as onMapStatusChangeStart, for a start callback that
         * also carries a reason.
         */
        public void onMapStatusChangeStartReason(MapStatus status, int reason) {
            LogUtil.i("public void onMapStatusChangeStart(MapStatus mapStatus,int)");
            if (recommendPopupView != null) {
                if (recommendPopupView.getVisibility() == View.VISIBLE) {
                    recommendPopupView.setVisibility(View.GONE);
                }
            }
        }
    }

    private MapStatusListener mapStatusListener;

    private void hideRecommendPopup() {
        // Called from onStop and onDestroyView. It unregisters the map status listener when a map
        // exists and hides the bubble, but leaves the bubble attached to mapOverlay.
        if (mapStatusListener != null) {
            if (map != null) {
                map.removeOnMapStatusChangeListener(mapStatusListener);
            }
        }
        if (recommendPopupView != null) {
            if (recommendPopupView.getVisibility() == View.VISIBLE) {
                recommendPopupView.setVisibility(View.GONE);
            }
        }
    }

    private boolean isRequestThrottled() {
        // Allows one request per 180000 ms window. The first call, with lastRequestTime 0, stores
        // now and returns false. A call 60 s later returns true and leaves the time alone. A call
        // 200 s after the stored time returns false and restarts the window.
        long now = System.currentTimeMillis();
        if (lastRequestTime > 0 && (now - lastRequestTime) < 3 * 60 * 1000) {
            return true;
        } else {
            lastRequestTime = now;
            return false;
        }
    }


    private MapController.MarkerClickListener mapLocationListener = new MapController.MarkerClickListener() {
        @Override
        public boolean onMarkerClick(MapMarker mapMarker) {
            String eventId = "";
            if (map != null && map.isMyLocationMarker(mapMarker)) {
                eventId = "gulf_p_u_home_maploc_ck";
                trackEvent(eventId);

                map.locateToMyLocation();
                if (!myLocationShown) {
                    eventId = "gulf_p_u_home_mapmyloc_sw";
                    trackEvent(eventId);
                }
                myLocationShown = true;
            }
            return false;
        }
    };

    private BaiduMap.OnMapClickListener mapClickListener = new BaiduMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
            if (map != null && map.getMap() != null) {
                map.getMap().hideInfoWindow();
                myLocationShown = false;
            }
        }

        @Override
        public boolean onMapPoiClick(MapPoi mapPoi) {
            return false;
        }
    };

    private void requestHomeEndPoi() {

        // The throttle is checked first, so a call skipped because a destination exists still
        // starts a new window. With a cached location the request goes out at once; otherwise a
        // one-shot listener waits for the first fix.
        if (isRequestThrottled()) {
            return;
        }

        if (carPlaceView.hasEndAddress()) {
            return;
        }
        LocationInfo locationInfo = LocationPerformer.getInstance().getLastLocation();
        if (locationInfo != null) {
            LogUtil.d("HomeEndPoiRequest", "use lastLocation");
            requestRecommendAddress(locationInfo);
        } else {
            locationListener = new LocationListeners.LocationUpdateListener() {
                @Override
                public void onLocation(LocationInfo locationInfo) {
                    LogUtil.d("HomeEndPoiRequest", "use location from listener");
                    // The null check makes the listener act only once, even if more fixes arrive
                    // before it is removed. Clearing the field also tells onDestroyView that
                    // nothing is left to remove.
                    if (locationListener != null) {
                        requestRecommendAddress(locationInfo);
                        LocationPerformer.getInstance().removeLocationListener(this);
                        locationListener = null;
                    }
                }
            };
            LocationPerformer.getInstance().addLocationListener(locationListener);
        }
    }

    private void requestRecommendAddress(LocationInfo location) {
        // The request event is tracked even when the method then returns early because the
        // activity or the request object is gone.
        EventTracker.trackEvent(EVENT_GUESS_DESTINATION_REQUEST);
        if (activity == null || recommendRequest == null) { // 视图已发生变化,不需要刷新
            return;
        }
        // Responses are cast to RecommendAddressList. Only onSuccess updates the popup; onFail
        // ignores the result, and onFinish passes it to the base listener.
        recommendRequest.fetchRecommendByLocation(location, new ResponseListener() {

            @Override
            public void onFail(BaseObject baseObject) {
                RecommendAddressList list = (RecommendAddressList) baseObject;
                handleFail(list);
            }

            @Override
            public void onFinish(BaseObject baseObject) {
                RecommendAddressList list = (RecommendAddressList) baseObject;
                handleFinish(list);
            }

            @Override
            public void onSuccess(BaseObject baseObject) {
                RecommendAddressList list = (RecommendAddressList) baseObject;
                handleRecommend(list);
            }

            public void handleRecommend(RecommendAddressList recommendAddressList) {
                // Callbacks can arrive after the view is gone, and in that case nothing is
                // touched.
                if (isViewDestroyed()) return;
                // A suggestion needs pushtop 1 and a non-empty list, and the first address is
                // used. recommendList must be stored before showHomeEndPoiPopup, which returns
                // while it is null. Without a suggestion the stored list is dropped and the popup
                // hidden. The notice event is reported in both cases.
                if (recommendAddressList.getPushtop() == 1 && recommendAddressList.getAddrlist() != null &&
                        recommendAddressList.getAddrlist().size() > 0) {// 有推荐
                    final Address address = recommendAddressList.getAddrlist().get(0);
                    recommendList = recommendAddressList;
                    // The hide callback lets the place view close the popup through
                    // hideHomeEndPoi.
                    carPlaceView.setHomeEndPoiPopupHideCallback(new Runnable() {

                        @Override
                        public void run() {
                            hideHomeEndPoi();
                        }
                    });
                    carPlaceView.setHomeEndPoiPopupAddress(address.getDisplayname(SearchAddressLauncher.getDefaultRequestCode()));
                    carPlaceView.getHomeEndPoiPopupView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) { // 用户点击了弹窗,将地址设置成目的地址并进入预览页
                            reportRecommendClick();
                            applyAddress(address, false, false);
                            onConfirmClick();
                        }
                    });
                    showHomeEndPoiPopup();
                } else { // 不需要显示推荐
                    recommendList = null;
                    hideHomeEndPoi();
                }
                reportRecommendNotice(recommendAddressList); // 上报推荐状态变更
            }

            public void handleFinish(RecommendAddressList recommendAddressList) {
                super.onFinish(recommendAddressList);
            }

            public void handleFail(RecommendAddressList address) {
            }

        });

    }

    private void reportRecommendNotice(RecommendAddressList recommendAddressList) {
        // Details are added only when errorCode is 0: the pushtop value, 1 or 0 for whether a
        // destination is set, and the search id. If the list has an address, the first one's name,
        // address and uid are added too. With any other code the event is sent without extra
        // params.
        EventTracker.EventBuilder build = EventTracker.newEvent(EVENT_GUESS_DESTINATION_NOTICE);
        Map<String, Object> rec = new HashMap<>();
        if (recommendAddressList.getErrorCode() == 0) {
            build.addParam("isRecommended", recommendAddressList.getPushtop() + "");
            build.addParam("isDestaddre", carPlaceView.hasEndAddress() ? 1 + "" : 0 + "");
            build.addParam("guessDesid", recommendAddressList.getSearchId() + "");
            if (recommendAddressList.getAddrlist() != null && recommendAddressList.getAddrlist().size() > 0) {
                Address address = recommendAddressList.getAddrlist().get(0);

                rec.put("name", address.getDisplayname());
                rec.put("address", address.getAddress());
                rec.put("rec-id", address.getUid());
            }
        }
        build.addParams(rec);
        build.send();
    }

    private void reportRecommendClick() {
        // Reads the stored suggestion, so it must run while recommendList still holds the list;
        // with no suggestion the event is sent bare. It uses getName, while the notice event uses
        // getDisplayname.
        EventTracker.EventBuilder builder = EventTracker.newEvent(EVENT_GUESS_DESTINATION_CLICK);
        if (recommendList != null) {
            RecommendAddressList recommendAddressList = recommendList;
            if (recommendAddressList.getAddrlist().size() > 0) {
                Address address = recommendAddressList.getAddrlist().get(0);
                builder.addParam("name", address.getName());
                builder.addParam("address", address.getAddress());
                builder.addParam("rec-id", address.getUid());
            }
            builder.addParam("guessDesid", recommendList.getSearchId() + "");
        }
        builder.send();
    }

    private void updateCityConfig(boolean isPlace, Address startAddress) {
        // Acts only for a pickup that has an address. Business config is requested when none was
        // loaded yet, when the stored version is empty, or when the stored city id differs from
        // the pickup's (stored city 1, pickup city 2, for example). Calling tips are requested on
        // each call that passes the guards.
        if (!isPlace) {
            return;
        }

        if (startAddress == null) {
            return;
        }

        BusinessConfig config = BusinessManager.getInstance().getConfig();

        if (!cityConfigLoaded || TextUtils.isEmpty(config.currentVersion) || config.cityId != startAddress.getCityId()) {
            cityConfigLoaded = true;
            presenter.requestBusinessConfig();
        }
        presenter.requestCallingTips(281, contentView, startAddress.getCityId());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hideRecommendPopup();

        if (locationListener != null) {
            LocationPerformer.getInstance().removeLocationListener(locationListener);
        }

        map.removeOnMarkerClickListener(mapLocationListener);
        map.removeOnMapClickListener(mapClickListener);
        map.getMap().hideInfoWindow();

        if (presenter != null) {
            presenter.onDestroy();
        }

        if (departureComponent != null) {
            departureComponent.detach();
        }
    }

    /**
     * 隐藏终点地址poi
     */
    private void hideHomeEndPoi() {
        if (carPlaceView.getHomeEndPoiPopupView().getVisibility() == View.VISIBLE) {
            carPlaceView.getHomeEndPoiPopupView().setVisibility(View.GONE);
        }
    }

    /**
     * Receives pin states from the departure component and keeps HomeData's start address, the
     * place view label and the overlay in step with them.
     */
    class DepartureCallback implements DepartureListener {

        @Override
        public void onPoiLoading() {
            HomeData.getInstance().setStartAddress(null);
            carPlaceView.setStartAddress("选择上车点");
            if (BusinessManager.getInstance().isDirty()) {
                showDepartureTip(activity.getString(R.string.business_name_join));
            } else {
                if (AppUtil.isNetworkAvailable(activity)) {
                    DepartureCriteria loadingCriteria = new DepartureCriteria.Builder().withType(20)
                            .withTitle("").withUnit("").withClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                }
                            }).build();

                    departureComponent.showOverlayData(loadingCriteria);
                }
            }
            LogUtil.i("DepartureConfig", "onStartDragging");
        }

        @Override
        public void onPoiLoaded(AddressSelection selection) {
            LogUtil.d("lmf  onLoaded");
            if (selection == null) {
                return;
            }
            LogUtil.i("DepartureConfig", String.valueOf(selection.getAddress()));
            if (BusinessManager.getInstance().isDirty()) {
                showDepartureTip(activity.getString(R.string.business_name_join));
            } else {
                DepartureCriteria a = new DepartureCriteria.Builder().withType(20)
                        .withTitle("").withUnit("").withClickListener(new ConfirmClickListener()).build();
                departureComponent.showOverlayData(a);
            }

            if (carPlaceView != null && selection != null) {
                if (selection.getAddress() != null) {

                    Address address = selection.getAddress();
                    HomeData.getInstance().setStartAddress(address);
                    carPlaceView.setStartAddress(address.getDisplayname());
                    Map<String, Object> params = EventTracker.getCommonParams();
                    params.put("addr", address.getDisplayname());
                    EventTracker.trackEvent("gulf_p_u_home_mapdrag_ck", "", params);
                }
            }
            if (presenter != null && activity != null) {
                presenter.showNearCars(activity, PreHomeFragment.this);
            }

            if (selection.isRecommended()) {
                showRecommendPopup();
            }
            updateCityConfig(true, selection.getAddress());
        }

        @Override
        public void onPoiFailed() {
            LogUtil.i("DepartureConfig", "onLoading");
        }

        @Override
        public void onPoiCleared() {
            carPlaceView.setStartAddress("当前位置");
            LogUtil.i("DepartureConfig", "onLoadFailed");
        }
    }

    /**
     * Shared by the ETA, tip and loaded overlays, so each of those taps goes through
     * onConfirmClick.
     */
    private class ConfirmClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            onConfirmClick();
        }
    }

    @Override
    public void onDestroy() {
        if (activity != null) {
            activity.findViewById(R.id.echo_action_bar_left_red).setVisibility(View.GONE);
        }
        super.onDestroy();
        if (getContext() != null) {
            CancelTripHelper.getInstance(getContext()).reset();
        }
    }

    /**
     * 返回键处理
     */
    @Override
    public boolean handleBack() {
        // Finishes the whole activity and reports the back press as handled.
        activity.finish();
        return true;
    }

    /**
     * 上车点、终点地址选择回调
     */
    @Override
    public void onPlaceSelected(boolean isPlace, Address address) {
        // A chosen destination hides the guessed-destination popup.
        if (!isPlace) {
            if (address != null) { // 终点不等于nil，则隐藏气泡
                hideHomeEndPoi();
            }
        }
        if (isPlace && address != null) { // 只有上车点才能更新
            if (departureComponent != null) {
                // Stores the chosen pickup on the departure presenter, then animates the map to
                // its coordinates.
                DepartureMapPresenter.setPendingAddress(address);
                departureComponent.moveMapTo(new LatLng(address.getLat(), address.getLng()), true);
            }
        }
        // After a confirm click without a destination, a non-null destination selection goes to
        // confirm.
        if (waitingDestination && !isPlace && address != null) {
            goToConfirm();
        } else {
            // Otherwise a new pickup refreshes the nearby cars.
            if (presenter != null && activity != null && isPlace) {
                presenter.showNearCars(activity, this);
            }
            if (!isPlace) {
                updateCityConfig(isPlace, address);
            }
        }
    }

    private void goToConfirm() {
        // Clears the pending-destination flag before pushing, so a later destination pick does not
        // push the confirm page again.
        waitingDestination = false;
        push(EchoConfirmFragment.class);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result with code 10010 leads to the confirm page, through the same steps as
        // goToConfirm.
        if (resultCode == Activity.RESULT_OK) {
            if (REQUEST_CODE_CONFIRM == requestCode) {
                waitingDestination = false;
                push(EchoConfirmFragment.class);
            }
        }
    }

    @Override
    public void onConfigSelected(BusinessConfig config) {
        // The config is stored even if the activity is gone. A null or empty business list stops
        // car movement and shows the no-service tip; otherwise the cars are redrawn for the new
        // config.
        BusinessManager.getInstance().setConfig(config);
        if (activity == null) {
            return;
        }
        if (config.businessInfoList == null || config.businessInfoList.size() == 0) {
            // 没有服务
            presenter.stopCarMove();
            showDepartureTip(activity.getString(R.string.infowindow_msg_no_service));
        } else {
            presenter.stopCarMove();
            presenter.showNearCars(activity, this);
        }
    }

    private void trackEvent(String event) {
        // Adds the pid, the phone and the current product id to each event sent through this
        // method.
        EventTracker.EventBuilder builder = EventTracker.newEvent(event);
        // 埋点统一增加的信息
        builder.addParam("pid", "" + LegacyLoginFacade.getPid());
        builder.addParam("phone", "" + LegacyLoginFacade.getPhone());
        builder.addParam("product_id", BusinessManager.getInstance().getBusinessId() + "");
        builder.send();
    }
}
