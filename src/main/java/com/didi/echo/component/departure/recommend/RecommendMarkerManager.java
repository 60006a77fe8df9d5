/*
 * Owns the recommended-departure markers on the map. setData replaces the markers from the model's
 * cross list, skipping consecutive duplicates, and marks the selected one. It lays them out, which
 * drops colliding markers. If the selection is not locked, it moves the map to the nearest marker
 * within touch range, then installs a fresh click listener. refreshIfNeeded replays the stored
 * selection and model while keeping the previously selected point. findNearestAddress and the
 * click listener share the markers list and markerAddresses. markerAddresses is rebuilt only by
 * collectAddresses.
 */
package com.didi.echo.component.departure.recommend;

import android.graphics.PointF;

import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.didi.echo.component.departure.helper.DepartureMapPresenter;
import com.didi.echo.component.departure.model.AddressSelection;
import com.didi.echo.component.departure.model.DapartureAddressesModel;
import com.didi.echo.component.departure.util.GeoUtil;
import com.didi.hotpatch.Hack;
import com.didi.map.BaseMapView;
import com.didi.map.MapController;
import com.didi.map.MapMarker;
import com.didi.map.util.CoordinateConverterUtil;
import com.didi.next.psnger.model.Address;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.util.collection.CollectionUtils;
import com.didichuxing.omega.sdk.Omega;

import java.util.ArrayList;

public class RecommendMarkerManager {
    private BaseMapView mapView;
    private AddressSelection addressSelection;
    private MapController.MarkerClickListener clickListener;
    /**
     * Holds only the markers kept by layout, all of them RecommendMarker.
     */
    private ArrayList<MarkerItem> markers = new ArrayList<>();
    /**
     * Reused buffer. isNearAnyAddress reads it, so it reflects the last findNearestAddress call.
     */
    private ArrayList<Address> markerAddresses = new ArrayList<>();
    private DapartureAddressesModel data;

    public RecommendMarkerManager(BaseMapView mapView) {
        this.mapView = mapView;
        // 永不执行，仅引用 Hack 类
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Removes markers from the map but keeps the list and listener. A later setData removes them
     * again.
     */
    public void resetMarkers() {
        for (MarkerItem marker : markers) {
            ((RecommendMarker) marker).remove();
        }
    }

    private ArrayList<Address> collectAddresses() {
        markerAddresses.clear();
        for (MarkerItem marker : markers) {
            markerAddresses.add(((RecommendMarker) marker).getAddress());
        }
        return markerAddresses;
    }

    public Address findNearestAddress(LatLng center) {
        // By operator precedence this returns null when data exists with an empty cross list, or
        // when zoom is below 14. Null data alone does not return early.
        if (data != null && CollectionUtils.isEmpty(data.getCrossList()) || mapView.getMap().currentMapStatus().zoom < 14) {
            return null;
        }
        Address address = null;
        double nearestDist = Double.MAX_VALUE;

        for (Address addr : collectAddresses()) {
            LatLng latLng = new LatLng(addr.getLat(), addr.getLng());
            double dist = screenDistance(latLng, center);
            // Negative distance (no projection) is rejected. The nearest marker within 5% of the
            // screen width wins.
            if (isWithinTouchRadius(dist) && dist < nearestDist) {
                nearestDist = dist;
                address = addr;
            }
        }

        // Selection flags change only when a match is found.
        if (address != null) {
            for (MarkerItem item : markers) {
                RecommendMarker marker = (RecommendMarker) item;
                if (GeoUtil.isSamePoint(new LatLng(address.getLat(), address.getLng()), marker.getLatLng())) {
                    marker.setSelected(true);
                } else {
                    marker.setSelected(false);
                }
            }
        }

        return address;
    }

    private boolean isWithinTouchRadius(double distance) {
        if (distance < 0) {
            return false;
        }

        // Example: a 1080 px wide screen allows up to 54 px.
        return distance / SystemUtil.getScreenWidth() <= 0.05;
    }

    /**
     * Pixel distance between two points, or -1 when there is no projection.
     */
    private double screenDistance(LatLng pt1, LatLng pt2) {
        Projection projection = mapView.getMap().currentProjection();
        if (projection == null) {
            return -1f;
        }
        PointF p1 = new PointF(projection.toScreenLocation(pt1));
        PointF p2 = new PointF(projection.toScreenLocation(pt2));

        return Math.sqrt(Math.pow(Math.abs(p1.x - p2.x), 2) + Math.pow(Math.abs(p1.y - p2.y), 2));
    }

    /**
     * Passing null makes setData reuse the stored selection and model.
     */
    public void refreshIfNeeded(DepartureMapPresenter callback) {
        if (callback.isMapStable()) {
            setData(null, null, callback);
        }
    }

    public void setData(AddressSelection selection, DapartureAddressesModel model, DepartureMapPresenter callback) {
        boolean needRefresh = false;
        // A null selection means refresh mode. Stored state is used, and the currently selected
        // marker's point is carried over below.
        if (selection == null) {
            needRefresh = true;
            selection = addressSelection;
            model = data;
        }
        if (model == null) {
            return;
        }
        // 缩放层级小于最小显示层级，不渲染聚合点marker
        if (mapView.getMap().currentMapStatus().zoom < 15) {
            return;
        }
        addressSelection = selection;
        data = model;

        if (model.getCrossList() != null) {
            LatLng preSelectedAddress = null;
            // The selected point is read before removal so a refresh can reselect the same
            // location.
            for (MarkerItem item : markers) {
                if (needRefresh) {
                    RecommendMarker marker = (RecommendMarker) item;
                    if (marker.isSelected()) {
                        preSelectedAddress = marker.getLatLng();
                    }
                }
                ((RecommendMarker) item).remove();
            }
            // The old listener is removed so only one is registered after the new one is added.
            if (clickListener != null) {
                mapView.removeOnMarkerClickListener(clickListener);
            }
            markers.clear();
            ArrayList<Address> addresses = model.getCrossList();
            for (int i = 0; i < addresses.size(); i++) {
                Address address = addresses.get(i);
                // Only adjacent duplicates are skipped. Example: A, A, B gives two markers, but A,
                // B, A gives three.
                if (i - 1 >= 0 && GeoUtil
                        .isSameCoordinate(addresses.get(i - 1).getLat(), addresses.get(i - 1).getLng(),
                                address.getLat(), address.getLng())) {
                    // 与前一个地址坐标相同，跳过
                    continue;
                }
                RecommendMarker recommendMarker = new RecommendMarker(mapView);
                // setAddress must run first because it sets the latLng compared below.
                recommendMarker.setAddress(address);
                boolean isSelected;
                if (needRefresh && preSelectedAddress != null) {
                    isSelected = GeoUtil.isSamePoint(preSelectedAddress, recommendMarker.getLatLng());
                } else {
                    isSelected = GeoUtil.isSamePoint(selection.getLatLng(), recommendMarker.getLatLng());
                }
                recommendMarker.setSelected(isSelected);
                markers.add(recommendMarker);
            }

            int screenWidth = mapView.getContext().getResources().getDisplayMetrics().widthPixels;
            // layoutMarkers removes colliding markers from this list, so later lookups see only
            // the placed markers.
            MarkerLayoutUtil.layoutMarkers(markers, screenWidth);

            LatLng target;
            if (needRefresh && preSelectedAddress != null) {
                target = preSelectedAddress;
            } else {
                target = selection.getLatLng();
            }
            // This also sets the selection flags and refreshes markerAddresses for click matching.
            Address address = findNearestAddress(target);
            // A locked selection keeps the map where it is.
            if (address != null && !selection.isLocked()) {
                callback.moveMapTo(new LatLng(address.getLat(), address.getLng()), true);
            }

            clickListener = new PoiClickListener(callback);
            mapView.addOnMarkerClickListener(clickListener);
        }
    }

    /**
     * Marks the clicked marker as selected, moves the map to it, and logs a tracking event.
     */
    class PoiClickListener implements MapController.MarkerClickListener {
        private DepartureMapPresenter callback;

        public PoiClickListener(DepartureMapPresenter callback) {
            this.callback = callback;
            // 永不执行，仅引用 Hack 类
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public boolean onMarkerClick(MapMarker clickMarker) {
            if (clickMarker != null && callback != null) {
                // The clicked position is in Baidu coordinates, while marker latLng is not, so the
                // position is converted back before comparing.
                if (isNearAnyAddress(clickMarker.getPosition())) {
                    for (MarkerItem item : markers) {
                        RecommendMarker marker = (RecommendMarker) item;
                        LatLng gcjPoint = CoordinateConverterUtil.bd09ToGcj02(clickMarker.getPosition());
                        if (GeoUtil.isSamePoint(gcjPoint, marker.getLatLng())) {
                            marker.setSelected(true);
                        } else {
                            marker.setSelected(false);
                        }
                    }
                    callback.moveMapTo(CoordinateConverterUtil.bd09ToGcj02(clickMarker.getPosition()), true);
                    Omega.trackEvent("echo_rec_poi_ck");
                }
            }
            // Returns true for every click, including null or unmatched ones.
            return true;
        }

    }

    /**
     * Compares against markerAddresses converted to Baidu coordinates. That list is filled inside
     * findNearestAddress, not directly by setData.
     */
    private boolean isNearAnyAddress(LatLng point) {
        for (Address addr : markerAddresses) {
            LatLng latLng = CoordinateConverterUtil.toBaiduLatLng(addr.getLat(), addr.getLng());
            if (GeoUtil.isSamePoint(point, latLng)) {
                return true;
            }
        }
        return false;
    }
}
