/*
 * Shows pool stations as map markers and draws a dotted line from the user's last location to the
 * selected station, redrawn on every location update. showStationPoolMarkers first clears earlier
 * state, then builds one StationMarker per model when BusinessManager reports isUber, keeps the
 * selected marker at index 0 and registers a click listener. clearMarkers undoes all of this:
 * markers, route line, location listener and click listener. Clicking a station other than the
 * first swaps it to position 0 of the shared stationModels list and marks it selected. It also
 * stores that station in HomeData under MODEL_KEY and notifies the SelectionListener. Location
 * updates always route to stationModels.get(0), so index 0 acts as the selected station.
 */
package com.didi.echo.bussiness.stationpool.marker;

import android.graphics.Color;

import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.didi.echo.bussiness.common.BusinessManager;
import com.didi.echo.bussiness.common.model.FlierPoolStationModel;
import com.didi.echo.component.departure.util.GeoUtil;
import com.didi.map.BaseMapView;
import com.didi.map.MapController;
import com.didi.map.MapMarker;
import com.didi.map.MapOverlay;
import com.didi.map.util.CoordinateConverterUtil;
import com.didi.next.psnger.model.HomeData;
import com.didi.next.psnger.utils.LogUtil;
import com.didi.sdk.location.LocationListeners;
import com.didi.sdk.location.LocationPerformer;
import com.didichuxing.bigdata.dp.locsdk.LocationInfo;

import java.util.ArrayList;
import java.util.List;

public class StationPoolOverlay {

    private BaseMapView mapView;
    /**
     * Shared list that the click listener reorders in place so index 0 holds the selected station;
     * updateStationModels can swap in a new list without redrawing.
     */
    private List<FlierPoolStationModel> stationModels;
    /**
     * Selected marker first, the rest in input order.
     */
    private ArrayList<StationMarker> markers;
    private SelectionListener selectionListener;
    private StationMarkerClickListener markerClickListener;
    private MapOverlay routeLine;
    /**
     * Non-null only while registered with LocationPerformer; drawRouteLine registers it lazily and
     * clearMarkers unregisters it.
     */
    private LocationListeners.LocationUpdateListener locationListener;

    public static final String MODEL_KEY = "flier_station_pool_model";

    public StationPoolOverlay(BaseMapView mapView) {
        this.mapView = mapView;
    }

    // 展示flier拼车站点
    public void showStationPoolMarkers(List<FlierPoolStationModel> stationModels) {
        LogUtil.i("showStationPoolMarker stationModels =" + (stationModels == null ? null : stationModels.size()));
        // Clearing runs before the business check, so when isUber is false the map is left with no
        // station markers.
        clearMarkers();

        if (!BusinessManager.getInstance().isUber()) {
            return;
        }

        this.stationModels = stationModels;
        markers = new ArrayList<>();

        if (stationModels != null && !stationModels.isEmpty()) {
            LatLng selectLatLng = null;
            for (FlierPoolStationModel poolStation : stationModels) {
                LogUtil.i("FlierPoolStationModel name = " + poolStation.name + " select = " + poolStation.selected);
                // Once the map is destroyed no markers are created, so markers can end up shorter
                // than stationModels; the click listener treats that as a signal to redraw.
                if (!mapView.isDestroyed()) {
                    StationMarker stationMarker = new StationMarker(mapView, poolStation);
                    stationMarker.addToMap();
                    if (stationMarker.isSelected()) {
                        stationMarker.bringToTop();
                    }
                    // The selected marker is inserted at 0 and the others are appended. Example:
                    // models [A, B, S, C] with S selected give [A], [A, B], [S, A, B], [S, A, B,
                    // C].
                    markers.add(stationMarker.isSelected() ? 0 : markers.size(), stationMarker);

                    if (stationMarker.isSelected()) {
                        // If several models are selected, the last one decides where the route
                        // line ends.
                        selectLatLng = new LatLng(poolStation.lat, poolStation.lng);
                    }
                }
            }

            // When no station is selected, end is null: no line is drawn, but the location
            // listener is still registered.
            drawRouteLine(selectLatLng);
        } else {
            clearMarkers();
        }

        // A fresh listener on every call; the clearMarkers at the top already removed the previous
        // one.
        markerClickListener = new StationMarkerClickListener();
        mapView.addOnMarkerClickListener(markerClickListener);
    }

    public void updateStationModels(List<FlierPoolStationModel> stationModels) {
        this.stationModels = stationModels;
    }

    /**
     * The start point comes from LocationPerformer's last location. end is passed in raw
     * coordinates and converted here, so callers must not convert it first.
     */
    public void drawRouteLine(LatLng end) {
        if (mapView.isDestroyed()) {
            return;
        }
        if (routeLine != null) {
            routeLine.remove();
        }

        // Registers only once; later updates arrive through LocationChangeListener and
        // drawRouteLineFromLocation.
        if (locationListener == null) {
            locationListener = new LocationChangeListener();
            LocationPerformer.getInstance().addLocationListener(locationListener);
        }

        LatLng start = null;
        LocationInfo location = LocationPerformer.getInstance().getLastLocation();
        if (location != null) {
            start = CoordinateConverterUtil.toBaiduLatLng(location.getLatitude(), location.getLongitude());
        }

        if (start != null && end != null) {
            end = CoordinateConverterUtil.toBaiduLatLng(end);
            List<LatLng> latLngList = new ArrayList<>();
            latLngList.add(start);
            latLngList.add(end);
            latLngList.add(end);

            PolylineOptions options = new PolylineOptions().points(latLngList)
                    .color(Color.parseColor("#ff1facc7"))
                    .dottedLine(true);
            routeLine = mapView.getMap().addOverlayWrapper(options);
        } else if (routeLine != null) {
            routeLine.remove();
        }
    }

    /**
     * Same drawing as drawRouteLine, but it takes the start from the given update and never
     * registers a listener.
     */
    public void drawRouteLineFromLocation(LocationInfo location, LatLng end) {
        if (mapView.isDestroyed()) {
            return;
        }

        if (routeLine != null) {
            routeLine.remove();
        }

        LatLng start = null;
        if (location != null) {
            start = CoordinateConverterUtil.toBaiduLatLng(location.getLatitude(), location.getLongitude());
        }

        if (start != null && end != null) {
            end = CoordinateConverterUtil.toBaiduLatLng(end);
            List<LatLng> latLngList = new ArrayList<>();
            latLngList.add(start);
            latLngList.add(end);
            latLngList.add(end);

            PolylineOptions options = new PolylineOptions().points(latLngList)
                    .color(Color.parseColor("#ff1facc7"))
                    .dottedLine(true);
            routeLine = mapView.getMap().addOverlayWrapper(options);
        } else if (routeLine != null) {
            routeLine.remove();
        }
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Station coordinates are converted to Baidu coordinates before being compared with the
     * clicked point. stationModels must be non-null; the only caller checks this first.
     */
    private boolean isNearStation(LatLng point) {
        for (FlierPoolStationModel model : stationModels) {
            LatLng stationPoint = CoordinateConverterUtil.toBaiduLatLng(model.lat, model.lng);
            if (GeoUtil.isSamePoint(point, stationPoint)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Safe to call repeatedly; each step checks its own reference. The click listener is only
     * unregistered while the map is still alive.
     */
    public void clearMarkers() {
        if (locationListener != null) {
            LocationPerformer.getInstance().removeLocationListener(locationListener);
            locationListener = null;
        }

        if (markers != null) {
            for (StationMarker marker : markers) {
                marker.remove();
            }

            markers.clear();
        }

        if (routeLine != null) {
            routeLine.remove();
        }

        if (!mapView.isDestroyed() && markerClickListener != null) {
            mapView.removeOnMarkerClickListener(markerClickListener);
        }
    }

    class StationMarkerClickListener implements MapController.MarkerClickListener {
        @Override
        public boolean onMarkerClick(MapMarker marker) {
            // Only clicks on a station position are handled. Every path returns false, so the
            // click is never consumed.
            if (stationModels != null && !stationModels.isEmpty() && isNearStation(marker.getPosition())) {
                int modelSize = stationModels.size();
                LogUtil.i("modelSize =" + modelSize);
                LogUtil.i("markers =" + markers.size());
                // Equal sizes mean the markers match the current list, so selection is swapped in
                // place. Otherwise the list was replaced or markers were skipped, so everything is
                // redrawn.
                if (modelSize == markers.size()) {
                    // 需要切换select的状态
                    LogUtil.i("modelSize == markers.size()");

                    // Clicking the first station, which is already selected, changes nothing.
                    if (GeoUtil.isSamePoint(marker.getPosition(), CoordinateConverterUtil.toBaiduLatLng(stationModels.get(0).lat, stationModels.get(0).lng))) {
                        return false;
                    }

                    // Scanning starts at 1 because index 0 was ruled out above; if several
                    // stations match the clicked point, the last one wins.
                    int clickIndex = 0;
                    for (int i = 1; i < stationModels.size(); i++) {
                        FlierPoolStationModel poolModel = stationModels.get(i);
                        if (GeoUtil.isSamePoint(marker.getPosition(), CoordinateConverterUtil.toBaiduLatLng(poolModel.lat, poolModel.lng))) {
                            clickIndex = i;
                        }
                    }

                    // Example with [S, A, B] and a click on B: remove(2) gives [S, A]; remove(0)
                    // gives [A]; appending S gives [A, S]; inserting B gives [B, A, S]. clickIndex
                    // is at least 1, so removing it first leaves index 0 unchanged.
                    FlierPoolStationModel selectModel = stationModels.remove(clickIndex);
                    selectModel.selected = 1;
                    FlierPoolStationModel unSelectModel = stationModels.remove(0);
                    unSelectModel.selected = 0;

                    stationModels.add(stationModels.size(), unSelectModel);
                    stationModels.add(0, selectModel);
                    LogUtil.i("selectModel = " + selectModel.name);
                    LogUtil.i("unSelectModel = " + unSelectModel.name);

                    // This branch rebuilds neither the markers nor the route line; it only
                    // reorders the list, stores the choice and notifies.
                    HomeData.getInstance().setExtData(MODEL_KEY, MODEL_KEY, selectModel);
                    if (!mapView.isDestroyed() && selectionListener != null) {
                        selectionListener.onStationSelected(selectModel);
                    }
                } else {
                    // 需要重新展示maker
                    LogUtil.i("modelSize ！= markers.size()");

                    clearMarkers();
                    // Redraws from the current list; this also registers a new click listener.
                    showStationPoolMarkers(stationModels);
                }
            }

            return false;
        }
    }

    class LocationChangeListener implements LocationListeners.LocationUpdateListener {

        @Override
        public void onLocation(LocationInfo location) {
            LogUtil.i("onLocationChanged location =" + location.toString());

            if (stationModels != null && !stationModels.isEmpty()) {
                // Index 0 is kept as the selected station by the click handling, so the line
                // follows the current selection.
                drawRouteLineFromLocation(location, new LatLng(stationModels.get(0).lat, stationModels.get(0).lng));
            }
        }
    }

    public interface SelectionListener {

        /**
         * Called with the station just moved to index 0.
         */
        void onStationSelected(FlierPoolStationModel model);

    }
}
