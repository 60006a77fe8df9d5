/*
 * Builds a map marker for one pool station. The constructor fills the marker options with anchor,
 * icon and position taken from the station model. A station whose selected flag is 1 gets an icon
 * inflated from a layout and triggers its info window. Any other station gets a plain drawable.
 * The info window shows the model's recommendation reason, or a fixed default text, placed at the
 * station's coordinates converted for the Baidu map.
 */
package com.didi.echo.bussiness.stationpool.marker;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.didi.echo.R;
import com.didi.echo.bussiness.common.model.FlierPoolStationModel;
import com.didi.echo.lib.util.DensityUtil;
import com.didi.map.BaseMapView;
import com.didi.map.marker.BaseMarker;
import com.didi.map.util.CoordinateConverterUtil;

public class StationMarker extends BaseMarker {

    private FlierPoolStationModel stationModel;

    public StationMarker(BaseMapView mapView, FlierPoolStationModel stationModel) {
        super(mapView);
        this.stationModel = stationModel;
        // options must exist before the chain below; createIcon runs during construction, so a
        // selected station asks for its info window before addToMap is ever called.
        options = new MarkerOptions();
        options.anchor(getAnchorX(), getAnchorY())
                .icon(createIcon(stationModel.selected == 1))
                .position(getCurrentPosition());
    }

    public BitmapDescriptor createIcon(boolean selected) {
        if (selected) {
            showInfoWindow();

            return BitmapDescriptorFactory.fromView(LayoutInflater.from(map.getContext())
                    .inflate(R.layout.station_pool_select_marker, null));
        } else {
            return BitmapDescriptorFactory.fromResource(R.drawable.flier_station_pool_no_select);
        }
    }

    @Override
    protected InfoWindow createInfoWindow() {
        View view = LayoutInflater.from(map.getContext()).inflate(R.layout.station_pool_select_info_window, null);
        TextView textView = (TextView) view.findViewById(R.id.station_pool_select_info_content);
        // Default text, kept when the model is null or its recomReason is empty.
        String infoContent = "这是附近最优的站点";
        if (stationModel != null && !TextUtils.isEmpty(stationModel.recomReason)) {
            infoContent = stationModel.recomReason;
        }
        textView.setText(infoContent);

        // The window is anchored at the station converted to Baidu coordinates and given a y
        // offset of -43 dp so it does not cover the marker icon.
        return new InfoWindow(view, CoordinateConverterUtil.toBaiduLatLng(new LatLng(stationModel.lat, stationModel.lng)), -DensityUtil.dip2px(map.getContext(), 43));
    }

    @Override
    public LatLng getCurrentPosition() {
        if (stationModel != null) {
            return new LatLng(stationModel.lat, stationModel.lng);
        }

        // With no model the marker falls back to (0, 0).
        return new LatLng(0, 0);
    }

    @Override
    protected float getAnchorX() {
        return 0.5f;
    }

    @Override
    protected float getAnchorY() {
        // 0.95 puts the anchor near the bottom edge of the icon, so the icon's tip marks the
        // station.
        return 0.95f;
    }

    @Override
    public void addToMap() {
        super.addToMap();
    }

    @Override
    public void remove() {
        super.remove();
    }

    public boolean isSelected() {
        // Only the exact value 1 counts as selected; every other value is treated as unselected.
        return stationModel.selected == 1;
    }
}
