/*
 * Adapts a Baidu TextureMapView to MapViewControl with the same forwarding pattern as the MapView
 * adapter, so code can pick either view type and drive it the same way. Every call but one passes
 * straight to the wrapped view; setZOrderMediaOverlay is accepted and ignored. The host must
 * forward lifecycle events itself, and the adapter keeps no state beyond the view.
 */
package com.didi.map.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.TextureMapView;
import com.didi.hotpatch.Hack;

/**
 * baidu TextureMapView适配
 */
public class TextureMapViewAdapter implements MapViewControl {
    /**
     * The only state; it is assigned in the constructor with no null check, so a null view fails
     * at the first forwarded call rather than at construction.
     */
    private TextureMapView textureMapView;

    public TextureMapViewAdapter(TextureMapView textureMapView) {
        this.textureMapView = textureMapView;
        // never executed; only references Hack
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public View getView() {
        return textureMapView;
    }

    @Override
    public int getWidth() {
        return textureMapView.getWidth();
    }

    @Override
    public int getHeight() {
        return textureMapView.getHeight();
    }

    @Override
    public void onCreate(Context context, Bundle savedInstanceState) {
        textureMapView.onCreate(context, savedInstanceState);
    }

    @Override
    public void onResume() {
        textureMapView.onResume();
    }

    @Override
    public void onPause() {
        textureMapView.onPause();
    }

    @Override
    public void onDestroy() {
        textureMapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        textureMapView.onSaveInstanceState(outState);
    }

    @Override
    public BaiduMap getMap() {
        return textureMapView.getMap();
    }

    @Override
    public void showZoomControls(boolean show) {
        textureMapView.showZoomControls(show);
    }

    @Override
    public void showScaleControl(boolean show) {
        textureMapView.showScaleControl(show);
    }

    @Override
    public int getPaddingTop() {
        return textureMapView.getPaddingTop();
    }

    @Override
    public int getPaddingBottom() {
        return textureMapView.getPaddingBottom();
    }

    @Override
    public int getPaddingLeft() {
        return textureMapView.getPaddingLeft();
    }

    @Override
    public int getPaddingRight() {
        return textureMapView.getPaddingRight();
    }

    /**
     * A no-op that drops the flag, so a z-order request made through the interface has no effect
     * while this adapter is in use.
     */
    @Override
    public void setZOrderMediaOverlay(boolean b) {
        // do nothing
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        textureMapView.setPadding(left, top, right, bottom);
    }
}
