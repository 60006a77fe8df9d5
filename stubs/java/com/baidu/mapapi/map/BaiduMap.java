// Stand-in for the Baidu map SDK's map controller. A plain map: it keeps the camera (centre and
// zoom), the overlays and the info window, projects them onto its view, and fires the listeners
// the app sets (camera changes after each move, taps, long presses, marker taps, the first layout
// as "map loaded"). It draws no tiles, traffic, buildings or heat map.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaiduMap {
    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 21f;

    private final PlainMapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Overlay> overlays = new ArrayList<>();
    private LatLng target = new LatLng(39.915, 116.404);
    private float zoom = 12f;
    private InfoWindow infoWindow;
    private boolean traffic;

    private OnMapTouchListener touchListener;
    private OnMapClickListener clickListener;
    private OnMapStatusChangeListener statusChangeListener;
    private OnMarkerDragListener markerDragListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapLoadedCallback loadedCallback;
    private OnMapLongClickListener longClickListener;
    private OnMapDoubleClickListener doubleClickListener;

    BaiduMap(PlainMapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public MapStatus getMapStatus() {
        return new MapStatus(target, zoom, new Point(view.getWidth() / 2, view.getHeight() / 2));
    }

    public Projection getProjection() {
        return new Projection(getMapStatus());
    }

    public void setMapStatus(MapStatusUpdate update) {
        moveCamera(update.apply(getMapStatus()));
    }

    public void animateMapStatus(MapStatusUpdate update) {
        // Moves at once with no animation, whereas Baidu's map animates the camera to the new
        // status.
        setMapStatus(update);
    }

    /** Moves the camera now and reports the move (start, change, finish) from the main thread. */
    private void moveCamera(MapStatus to) {
        target = to.target;
        zoom = to.zoom;
        invalidate();
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnMapStatusChangeListener l = statusChangeListener;
                if (l != null) {
                    MapStatus status = getMapStatus();
                    // All three callbacks fire together after the move. Baidu's map reports start,
                    // progress and finish separately as a gesture or animation runs.
                    l.onMapStatusChangeStart(status);
                    l.onMapStatusChange(status);
                    l.onMapStatusChangeFinish(status);
                }
            }
        });
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay();
        overlay.map = this;
        overlays.add(overlay);
        sortOverlays();
        invalidate();
        return overlay;
    }

    public List<Marker> getMarkersInBounds(LatLngBounds bounds) {
        List<Marker> found = new ArrayList<>();
        for (Overlay o : overlays) {
            if (o instanceof Marker && bounds.contains(((Marker) o).position)) {
                found.add((Marker) o);
            }
        }
        return found;
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        this.infoWindow = infoWindow;
        invalidate();
    }

    public void hideInfoWindow() {
        infoWindow = null;
        invalidate();
    }

    public void setTrafficEnabled(boolean enabled) {
        traffic = enabled;
    }

    public boolean isTrafficEnabled() {
        return traffic;
    }

    /** No buildings, heat map or compass are drawn on the plain map. */
    public void setBuildingsEnabled(boolean enabled) {
    }

    public void setBaiduHeatMapEnabled(boolean enabled) {
    }

    public void addHeatMap(HeatMap heatMap) {
    }

    public void setCompassPosition(Point point) {
    }

    public void setCompassIcon(Bitmap icon) {
    }

    /**
     * Always null here, so no indoor map is ever focused. Baidu's map returns the focused
     * building's indoor info when there is one.
     */
    public MapBaseIndoorMapInfo getFocusedBaseIndoorMapInfo() {
        return null;
    }

    public MapBaseIndoorMapInfo.SwitchFloorError switchBaseIndoorMapFloor(String floor, String id) {
        // Always reports a focus error whatever floor is asked for, whereas Baidu's map switches
        // the floor of the focused indoor map.
        return MapBaseIndoorMapInfo.SwitchFloorError.FOCUSED_ID_ERROR;
    }

    public boolean isBaseIndoorMapMode() {
        return false;
    }

    public void setOnMapTouchListener(OnMapTouchListener l) {
        touchListener = l;
    }

    public void setOnMapClickListener(OnMapClickListener l) {
        // onMapPoiClick is never called by this stub because it has no POIs; Baidu's map calls it
        // when a POI label is tapped.
        clickListener = l;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener l) {
        statusChangeListener = l;
    }

    /**
     * The drag listener is kept but never called here. Baidu's map calls it while a draggable
     * marker is dragged.
     */
    public void setOnMarkerDragListener(OnMarkerDragListener l) {
        markerDragListener = l;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener l) {
        markerClickListener = l;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback l) {
        loadedCallback = l;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener l) {
        longClickListener = l;
    }

    public void setOnMapDoubleClickListener(OnMapDoubleClickListener l) {
        doubleClickListener = l;
    }

    void sortOverlays() {
        Collections.sort(overlays, new Comparator<Overlay>() {
            @Override
            public int compare(Overlay a, Overlay b) {
                return Integer.compare(a.zIndex, b.zIndex);
            }
        });
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        invalidate();
    }

    void bringToTop(Overlay overlay) {
        if (overlays.remove(overlay)) {
            overlays.add(overlay);
            sortOverlays();
            invalidate();
        }
    }

    void invalidate() {
        view.postInvalidate();
    }

    void clear() {
        overlays.clear();
        infoWindow = null;
    }

    void draw(Canvas canvas) {
        Projection projection = getProjection();
        for (Overlay o : new ArrayList<>(overlays)) {
            if (o.visible) {
                o.draw(canvas, projection);
            }
        }
        Rect r = infoWindowBounds(projection);
        if (r != null) {
            canvas.save();
            canvas.translate(r.left, r.top);
            if (infoWindow.view != null) {
                infoWindow.view.draw(canvas);
            } else {
                canvas.drawBitmap(infoWindow.bitmap.getBitmap(), 0, 0, null);
            }
            canvas.restore();
        }
    }

    /** The info window's place on screen: centred above its point; a view is laid out first. */
    private Rect infoWindowBounds(Projection projection) {
        if (infoWindow == null || infoWindow.position == null) {
            return null;
        }
        int w, h;
        if (infoWindow.view != null) {
            int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            infoWindow.view.measure(unspecified, unspecified);
            w = infoWindow.view.getMeasuredWidth();
            h = infoWindow.view.getMeasuredHeight();
            infoWindow.view.layout(0, 0, w, h);
        } else if (infoWindow.bitmap != null && infoWindow.bitmap.getBitmap() != null) {
            w = infoWindow.bitmap.getBitmap().getWidth();
            h = infoWindow.bitmap.getBitmap().getHeight();
        } else {
            return null;
        }
        Point p = projection.toScreenLocation(infoWindow.position);
        int bottom = p.y + infoWindow.yOffset;
        return new Rect(p.x - w / 2, bottom - h, p.x - w / 2 + w, bottom);
    }

    void onLoaded() {
        if (loadedCallback != null) {
            loadedCallback.onMapLoaded();
        }
    }

    void onTouch(MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouch(event);
        }
    }

    /** A tap goes to the info window, else to the topmost marker under it, else to the map. */
    void onTap(Point point) {
        Projection projection = getProjection();
        Rect info = infoWindowBounds(projection);
        if (info != null && info.contains(point.x, point.y)) {
            if (infoWindow.listener != null) {
                infoWindow.listener.onInfoWindowClick();
            }
            return;
        }
        for (int i = overlays.size() - 1; i >= 0; i--) {
            Overlay o = overlays.get(i);
            if (o instanceof Marker && o.visible) {
                Rect r = ((Marker) o).bounds(projection);
                if (r != null && r.contains(point.x, point.y)) {
                    if (markerClickListener != null) {
                        markerClickListener.onMarkerClick((Marker) o);
                    }
                    return;
                }
            }
        }
        if (clickListener != null) {
            clickListener.onMapClick(projection.fromScreenLocation(point));
        }
    }

    void onLongPress(Point point) {
        if (longClickListener != null) {
            longClickListener.onMapLongClick(getProjection().fromScreenLocation(point));
        }
    }

    void onDoubleTap(Point point) {
        if (doubleClickListener != null) {
            doubleClickListener.onMapDoubleClick(getProjection().fromScreenLocation(point));
        }
    }

    /** A drag moves the centre with the finger; the move is reported when the finger lifts. */
    boolean onScroll(float dx, float dy) {
        if (!uiSettings.scrollGestures) {
            return false;
        }
        Point c = getMapStatus().targetScreen;
        target = getProjection().fromScreenLocation(new Point(Math.round(c.x + dx), Math.round(c.y + dy)));
        invalidate();
        return true;
    }

    void onScrollEnd() {
        moveCamera(getMapStatus());
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerDragListener {
        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);

        void onMarkerDragStart(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnMapDoubleClickListener {
        void onMapDoubleClick(LatLng latLng);
    }
}
