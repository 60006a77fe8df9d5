/*
 * Abstract fragment base that links the start/end place view to the address search screen and to
 * the shared HomeData state. When the view is created, it shows the stored destination, builds the
 * departure map presenter through an adapter that sends map listener calls back to this fragment,
 * attaches clean and click listeners, and registers a local broadcast receiver for search results.
 * A place click opens the search screen. The chosen address returns by broadcast and goes through
 * applyAddress, which updates the view and HomeData, tracks the pick and then calls the subclass's
 * onPlaceSelected. onStop stores a time ten minutes ahead, and onStart resets the departure
 * recommendation once that time has passed.
 */
package com.didi.echo.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.didi.echo.R;
import com.didi.echo.bussiness.prehome.view.custom.EchoCarPlaceView;
import com.didi.echo.bussiness.search.picker.SearchAddressLauncher;
import com.didi.echo.component.departure.helper.DepartureMapPresenter;
import com.didi.echo.lib.util.EventTracker;
import com.didi.echo.storage.ConfigStore;
import com.didi.next.psnger.model.Address;
import com.didi.next.psnger.model.HomeData;

import java.util.Map;

public abstract class EchoPlaceBaseFragment extends EchoBizBaseFragment {

    /**
     * Holds the place view found at onViewCreated and stays null before then, which is why
     * showPlaces, hidePlaces and resetPlaces check it.
     */
    protected EchoCarPlaceView carPlaceView;

    // 接收地址搜索结果的广播
    private BroadcastReceiver addressReceiver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Local reference, separate from the field, used only to fill the end label from HomeData;
        // with no stored destination the label is set to empty text.
        EchoCarPlaceView carPlaceView = (EchoCarPlaceView) activity.findViewById(R.id.echo_place_view);
        Address downAddress = HomeData.getInstance().getEndAddress();

        if (null != downAddress) {
            carPlaceView.setEndAddress(downAddress.getDisplayname());
        } else {
            carPlaceView.setEndAddress("");
        }
        // 地址选择组件
        departureComponent = DepartureMapPresenter.create(getContext(), map, new DepartureMapPresenter.MapSupport() {

            @Override
            public void addMapLoadedCallback(BaiduMap.OnMapLoadedCallback callback) {
                EchoPlaceBaseFragment.this.addMapLoadedCallback(callback);
            }

            @Override
            public void removeMapLoadedCallback(BaiduMap.OnMapLoadedCallback callback) {
                EchoPlaceBaseFragment.this.removeMapLoadedCallback(callback);
            }

            @Override
            public void addMapStatusListener(BaiduMap.OnMapStatusChangeListener listener) {
                EchoPlaceBaseFragment.this.addMapStatusChangeListener(listener);
            }

            @Override
            public void removeMapStatusListener(BaiduMap.OnMapStatusChangeListener listener) {
                EchoPlaceBaseFragment.this.removeMapStatusChangeListener(listener);
            }

            @Override
            public void addMapTouchListener(BaiduMap.OnMapTouchListener listener) {
                EchoPlaceBaseFragment.this.addMapTouchListener(listener);
            }

            @Override
            public void removeMapTouchListener(BaiduMap.OnMapTouchListener listener) {
                EchoPlaceBaseFragment.this.removeMapTouchListener(listener);
            }

            @Override
            public int getCityId() {
                return LocationHelper.getInstance().getCityId();
            }

            @Override
            public String getCityName() {
                return LocationHelper.getInstance().getCityName();
            }
        });

        this.carPlaceView = (EchoCarPlaceView) activity.findViewById(R.id.echo_place_view);
        this.carPlaceView.setRealTimePrice(null);
        this.carPlaceView.setEndForzen(false);
        this.carPlaceView.setOnCleanListener(new EchoCarPlaceView.CleanListener() {

            @Override
            public void onCleanClicked() {
                // The destination is dropped from HomeData first, so the subclass sees the cleared
                // state when it is told of the end-place deselection (false, null) and then of the
                // clear.
                HomeData.getInstance().setEndAddress(null);
                onPlaceSelected(false, null);
                onPlaceCleared();
            }
        });

        PlaceClickListener placeClickListener = new PlaceClickListener();
        if (null != this.carPlaceView) {
            this.carPlaceView.setStartAdressListener(placeClickListener);
            this.carPlaceView.setEndAdressListener(placeClickListener);
        }

        addressReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Address address = SearchAddressLauncher.getAddressFromIntent(intent);
                // The extra value 1 marks a start address; any other value, or a missing extra
                // (default 2), is treated as the destination.
                boolean isStart = intent.getIntExtra("address_type", 2) == 1;
                // Passes needTracker as true, so destinations picked on the search screen are
                // always tracked.
                applyAddress(address, isStart, true);
            }
        };
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(addressReceiver,
                new IntentFilter("com.didi.echo.action.SearchAddressResult"));
    }

    @Override
    public void onStart() {
        super.onStart();

        // onStop sets the timestamp to the stop time plus 600000 ms. Coming back after 11 minutes
        // passes the check and resets the recommendation and the map; coming back after 3 minutes
        // keeps them.
        if (null != departureComponent && System.currentTimeMillis() >= ConfigStore.getInstance().getBackgroundTimestamp()) {
            departureComponent.resetRecommend();
            departureComponent.forceMapStable();
        }

    }

    @Override
    public void onStop() {
        super.onStop();

        //切后台10分钟后重置地址推荐
        ConfigStore.getInstance().setBackgroundTimestamp(System.currentTimeMillis() + 10 * 60 * 1000);
    }

    /**
     * A null address leaves the view, HomeData and tracking untouched, but onPlaceSelected is
     * still called with null. A start pick is always tracked; an end pick is tracked only when
     * needTracker is true.
     */
    protected void applyAddress(Address address, boolean isForStart, boolean needTracker) {
        if (isForStart && null != address) {
            String name = address.getDisplayname();
            carPlaceView.setStartAddress(name);
            HomeData.getInstance().setStartAddress(address);

            Map<String, Object> params = EventTracker.getCommonParams();
            params.put("addr", address.getDisplayname());
            EventTracker.trackEvent("gulf_p_u_home_fromaddr_ck", "", params);
        }
        if (!isForStart && null != address) {
            String name = address.getDisplayname();
            carPlaceView.setEndAddress(name);
            HomeData.getInstance().setEndAddress(address);
            if (needTracker) {
                Map<String, Object> params = EventTracker.getCommonParams();
                params.put("addr", address.getDisplayname());
                EventTracker.trackEvent("gulf_p_u_home_toaddr_ck", "", params);
            }
        }

        onPlaceSelected(isForStart, address);
    }

    @Override
    public void onDestroyView() {
        // Unregistered before super.onDestroyView so no search result reaches a fragment whose
        // view is gone.
        if (null != addressReceiver) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(addressReceiver);
        }

        super.onDestroyView();
    }

    public void showPlaces() {
        if (null != carPlaceView)
            carPlaceView.clickStartPlace();
    }

    public void hidePlaces() {
        if (null != carPlaceView)
            carPlaceView.clickEndPlace();
    }

    /**
     * Forgets the destination: the end place shows empty again and HomeData holds none.
     */
    protected void resetPlaces() {
        HomeData.getInstance().setEndAddress(null);
        if (null != carPlaceView)
            carPlaceView.setEndAddress("");
    }

    /**
     * Empty hook for subclasses, run after onPlaceSelected(false, null) when the clean button is
     * pressed.
     */
    protected void onPlaceCleared() {
    }

    /**
     * Called from applyAddress for every search result and from the clean listener with a null end
     * address.
     */
    public abstract void onPlaceSelected(boolean isForStart, Address address);

    /**
     * One instance serves both labels. Start opens the search screen with type 1 and end opens it
     * with the default type, which the receiver reads back as "address_type" to tell the two
     * apart.
     */
    public class PlaceClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.echo_start_place) {
                new SearchAddressLauncher(getActivity()).setAddressType(1)
                        .start();
                EventTracker.trackEvent("gulf_p_u_home_from_ck", "", EventTracker.getCommonParams());
            } else if (v.getId() == R.id.echo_end_place) {
                EventTracker.trackEvent("gulf_p_u_home_to_ck", "", EventTracker.getCommonParams());
                new SearchAddressLauncher(getActivity()).start();
            }
        }
    }

}
