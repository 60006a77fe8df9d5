/*
 * Base for fragments that work on the shared main map. onViewCreated looks up the
 * EchoBaseMapFragment with id fragment_mainmap through getFragmentManager, keeps its BaseMapView
 * in map, hides the zoom controls and turns on my-location. Every other method forwards to that
 * map view and does nothing while map is null, which holds before onViewCreated and when no map
 * fragment is found.
 */
package com.didi.echo.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.didi.echo.component.departure.helper.DepartureMapPresenter;
import com.didi.map.BaseMapView;
import com.didi.map.EchoBaseMapFragment;

/**
 * Echo应用共用基类
 */
public class EchoBizBaseFragment extends EchoBaseFragment {
    private final String tag = "EchoBizBaseFragment";

    protected BaseMapView map;

    protected DepartureMapPresenter departureComponent;

    public EchoBizBaseFragment() {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast throws if the fragment under that id is of another type; a missing fragment
        // just leaves map null.
        EchoBaseMapFragment fragment = (EchoBaseMapFragment) getFragmentManager().findFragmentById(com.didi.echo.R.id.fragment_mainmap);
        if (fragment != null) {
            map = fragment.getMapView();
            map.setZoomControlsEnable(false);
        }
        //default enable location
        enableMyLocation(true);
    }

    protected void enableMyLocation(boolean enable){
        if(map != null){
            map.setMyLocationEnable(enable);
        }
    }

    protected void enableMapGestures(boolean enable){
        if(map != null){
            map.setAllGesturesEnabled(enable);
        }
    }

    /**
     * 以下方法是留给子fragment使用到地图监听的api
     * 这些方法必须在调用子fragment的onViewCreated()之后调用
     */
    public void addMapTouchListener(BaiduMap.OnMapTouchListener listener) {
        if (map != null) {
            map.addOnMapTouchListener(listener);
        }
    }

    public void removeMapTouchListener(BaiduMap.OnMapTouchListener listener) {
        if (map != null) {
            map.removeOnMapTouchListener(listener);
        }
    }

    public void addMapStatusChangeListener(BaiduMap.OnMapStatusChangeListener listener) {
        if (map != null) {
            map.addOnMapStatusChangeListener(listener);
        }
    }

    public void removeMapStatusChangeListener(BaiduMap.OnMapStatusChangeListener listener) {
        if (map != null) {
            map.removeOnMapStatusChangeListener(listener);
        }
    }

    public void addMapLoadedCallback(BaiduMap.OnMapLoadedCallback callback) {
        if (map != null) {
            map.addOnMapLoadedCallback(callback);
        }
    }

    public void removeMapLoadedCallback(BaiduMap.OnMapLoadedCallback callback) {
        if (map != null) {
            map.removeOnMapLoadedCallback(callback);
        }
    }
}
