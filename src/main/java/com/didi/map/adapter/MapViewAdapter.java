/*
 * Lets callers drive a Baidu MapView through the MapViewControl interface, so code written against
 * that interface can swap in the texture-based adapter unchanged. Each method forwards straight to
 * the one wrapped view, which is the only state, and getView hands back that same view for adding
 * to a layout. The host has to relay its own lifecycle events (onCreate, onResume, onPause,
 * onSaveInstanceState, onDestroy), because the adapter adds no checks or buffering of its own.
 */
package com.didi.map.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.didi.hotpatch.Hack;

/**
 * 百度MapView适配
 */
public class MapViewAdapter implements MapViewControl {
    /**
     * Set once by the constructor and never replaced or null-checked, so a null argument surfaces
     * as a NullPointerException on the first forwarded call.
     */
    private MapView mapView;

    public MapViewAdapter(MapView mapView) {
        this.mapView = mapView;
        // never executed; only references Hack
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public View getView() {
        return mapView;
    }

    @Override
    public int getWidth() {
        return mapView.getWidth();
    }

    @Override
    public int getHeight() {
        return mapView.getHeight();
    }

    @Override
    public void onCreate(Context context, Bundle savedInstanceState) {
        mapView.onCreate(context, savedInstanceState);
    }

    @Override
    public void onResume() {
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public BaiduMap getMap() {
        return mapView.getMap();
    }

    @Override
    public void showZoomControls(boolean show) {
        mapView.showZoomControls(show);
    }

    @Override
    public void showScaleControl(boolean show) {
        mapView.showScaleControl(show);
    }

    @Override
    public int getPaddingTop() {
        return mapView.getPaddingTop();
    }

    @Override
    public int getPaddingBottom() {
        return mapView.getPaddingBottom();
    }

    @Override
    public int getPaddingLeft() {
        return mapView.getPaddingLeft();
    }

    @Override
    public int getPaddingRight() {
        return mapView.getPaddingRight();
    }

    /**
     * Unlike the texture adapter, which ignores it, this one passes the z-order flag through to
     * the view.
     */
    @Override
    public void setZOrderMediaOverlay(boolean b) {
        mapView.setZOrderMediaOverlay(b);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        mapView.setPadding(left, top, right, bottom);
    }
}
