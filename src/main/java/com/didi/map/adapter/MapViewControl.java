/*
 * Abstracts a Baidu map view so callers can use either a MapView or a TextureMapView through one
 * set of calls: the view itself, its size and padding, lifecycle forwarding, the BaiduMap used for
 * drawing, and control visibility.
 */
package com.didi.map.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;

/**
 * 地图控制器.
 */

public interface MapViewControl {

    public View getView();

    public int getWidth();

    public int getHeight();

    public void onCreate(Context context, Bundle savedInstanceState);

    public void onResume();

    public void onPause();

    public void onDestroy();

    public void onSaveInstanceState(Bundle outState);

    public BaiduMap getMap();

    public void showZoomControls(boolean show);

    public void showScaleControl(boolean show);

    public void setPadding(int left, int top, int right, int bottom);

    public int getPaddingTop();

    public int getPaddingBottom();

    public int getPaddingLeft();

    public int getPaddingRight();

    public void setZOrderMediaOverlay(boolean b);
}
