/*
 * Map "my location" button: each click asks the shared location performer for one fix, then
 * centers the bound map on it. bindMap stores the map and installs a ClickWrapper. The overridden
 * setOnClickListener hands any ClickWrapper this button's own update listener, so wrapped click
 * handlers also trigger the recentering. Clicks do nothing until bindMap has run, because the
 * listener exits while no map is set.
 */
package com.didi.echo.bussiness.common.view.custom;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.didi.map.BaseMapView;
import com.didi.map.MapCameraUtils;
import com.didi.next.psnger.utils.LogUtil;
import com.didi.sdk.location.LocationListeners;
import com.didi.sdk.location.LocationPerformer;
import com.didichuxing.bigdata.dp.locsdk.LocationInfo;

public class LocationButton extends AppCompatImageView {

    public LocationButton(Context context) {
        super(context);
    }

    public LocationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocationButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private BaseMapView map;
    /**
     * This is a one-shot listener. It unregisters itself on the first callback, even when that fix
     * is rejected, so each click gives at most one camera move.
     */
    LocationListeners.LocationUpdateListener locationListener = new LocationListeners.LocationUpdateListener() {

        @Override
        public void onLocation(LocationInfo location) {
            LocationPerformer.getInstance().removeLocationListener(this);
            // A latitude of 0, a negative one or NaN fails the > 0 test, so such a fix is dropped
            // and the user has to click again.
            if (map == null || location == null || !(location.getLatitude() > 0)) {
                return;
            }
            LogUtil.d(" lat=" + location.getLatitude() + " lng=" + location.getLongitude());
            MapCameraUtils.moveTo(map, new LatLng(location.getLatitude(), location.getLongitude()), true, 17f);
        }
    };

    public static class ClickWrapper implements OnClickListener {

        private OnClickListener clickListener;
        private LocationListeners.LocationUpdateListener bridgeListener;

        public ClickWrapper(OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public void setBridgeListener(LocationListeners.LocationUpdateListener listener) {
            bridgeListener = listener;
        }

        @Override
        public void onClick(View v) {
            // The listener is registered before the wrapped handler runs; either part is skipped
            // when it is null.
            if (bridgeListener != null)
                LocationPerformer.getInstance().addLocationListener(bridgeListener);
            if (clickListener != null)
                clickListener.onClick(v);
        }
    }

    public void bindMap(BaseMapView map) {
        this.map = map;
        setOnClickListener(new ClickWrapper(null));
        setContentDescription("我的位置");
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        if (l instanceof ClickWrapper) {
            ((ClickWrapper)l).setBridgeListener(locationListener);
        }
        super.setOnClickListener(l);
    }

}
