/*
 * Draws a carpool station as a map marker. The constructor stores the station, renders a view
 * showing its name into the icon, and places the marker at the station's coordinates, anchored at
 * horizontal centre near the bottom edge. Without a station the marker falls back to the device's
 * current location.
 */
package com.didi.echo.bussiness.onservice.arrival;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.didi.echo.R;
import com.didi.echo.base.LocationHelper;
import com.didi.echo.bussiness.common.model.FlierPoolStationModel;
import com.didi.map.BaseMapView;
import com.didi.map.marker.BaseMarker;

public class StationMarker extends BaseMarker {

    private FlierPoolStationModel station;

    public StationMarker(BaseMapView map, FlierPoolStationModel model) {
        super(map);
        this.station = model;
        options = new MarkerOptions();
        // The anchor and position methods run inside this chain, so station must already be
        // assigned.
        options.anchor(getAnchorX(), getAnchorY())
                .icon(createStationIcon(model))
                .position(getCurrentPosition());

    }

    public BitmapDescriptor createStationIcon(FlierPoolStationModel model) {
        // Inflates with no parent view, sets the station name and renders the view to a bitmap. It
        // reads the map's context, so it needs super(map) to have run first.
        LayoutInflater inflater = LayoutInflater.from(map.getContext());
        View markerView = inflater.inflate(R.layout.station_pool_on_service_marker, null);

        TextView stationView = (TextView) markerView.
                findViewById(R.id.station_pool_on_service_station_name);
        stationView.setText(model.name);

        return BitmapDescriptorFactory.fromView(markerView);
    }

    @Override
    protected float getAnchorX() {
        return 0.5F;
    }

    @Override
    protected float getAnchorY() {
        // With 0.95 the marker's point sits just above the bottom edge of the icon.
        return 0.95F;
    }


    @Override
    public void addToMap() {
        super.addToMap();
    }

    @Override
    public LatLng getCurrentPosition() {
        // A null station makes the marker follow LocationHelper's latest latitude and longitude.
        if (station != null) {
            return new LatLng(station.lat, station.lng);
        }

        return new LatLng(LocationHelper.getInstance().getLatitude(),
                LocationHelper.getInstance().getLongitude());
    }

    @Override
    public void remove() {
        super.remove();
    }
}
