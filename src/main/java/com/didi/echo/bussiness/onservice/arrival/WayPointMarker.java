/*
 * Marker for one route point. setPosition must be called before createIcon, because createIcon
 * picks the drawable from the point's type and then adds the marker to the map.
 */
package com.didi.echo.bussiness.onservice.arrival;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.model.LatLng;
import com.didi.echo.R;
import com.didi.echo.bussiness.onservice.model.FlierPosition;
import com.didi.map.BaseMapView;
import com.didi.map.marker.BaseMarker;

/**
 * 路径中的点的位置
 */
public class WayPointMarker extends BaseMarker {
    private FlierPosition position;

    public WayPointMarker(BaseMapView map, LatLng currentPosition, int zIndex) {
        super(map, currentPosition, zIndex);
    }

    public void setPosition(FlierPosition position) {
        this.position = position;
    }

    public void createIcon() {
        // Type 0 gets the midway drawable and type 1 the endway drawable. For any other type no
        // icon is set, but the marker is still added.
        if (position.type == 0) {
            options.icon(BitmapDescriptorFactory
                    .fromResource(R.drawable.ub_map_midway));
        } else if (position.type == 1) {
            options.icon(BitmapDescriptorFactory
                    .fromResource(R.drawable.ub_map_endway));
        }
        addToMap();
    }
}
