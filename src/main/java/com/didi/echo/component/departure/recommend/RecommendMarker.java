/*
 * Map marker for one recommended departure address. setAddress stores the address and builds the
 * marker options. It projects the coordinates to a screen point and inflates a left or right
 * layout by alignment. It renders the formatted name into a bitmap and records that bitmap's size
 * and anchors. MarkerLayoutUtil reads the screen position and size, and sets the linkedMarker
 * chain. setAlignment rebuilds the icon, while updateAlignment only stores the value, leaving the
 * icon as it was until setAddress or refresh.
 */
package com.didi.echo.component.departure.recommend;

import android.graphics.PointF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.didi.echo.R;
import com.didi.hotpatch.Hack;
import com.didi.map.BaseMapView;
import com.didi.map.marker.BaseMarker;
import com.didi.map.util.CoordinateConverterUtil;
import com.didi.next.psnger.model.Address;

public class RecommendMarker extends BaseMarker implements MarkerItem {
    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_RIGHT = 1;
    private Address address;
    private LatLng latLng;
    /**
     * Width and height stay 0 until updateMarker runs with a non-null address.
     */
    private float markerWidth = 0;
    private float markerHeight = 0;
    /**
     * The anchor fields are recomputed for each icon in createMarkerIcon. getAnchorY returns
     * anchorX, and getAnchorX derives from anchorY.
     */
    private float anchorX = 0.3f;
    private float anchorY = 0.078f;
    private PointF screenPoint = new PointF();
    private int alignment = ALIGN_RIGHT;
    private boolean selected;
    private RecommendMarker linkedMarker;

    public RecommendMarker(BaseMapView map) {
        super(map);
        options = new MarkerOptions();
        // 永不执行，仅引用 Hack 类
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Right alignment anchors anchorY of the width in from the left edge; left alignment mirrors
     * this to the right edge. Example: 16 px / 200 px gives 0.08, mirrored to 0.92.
     */
    @Override
    protected float getAnchorX() {
        if (alignment == ALIGN_RIGHT) {
            return anchorY;
        } else {
            return 1 - anchorY;
        }
    }

    @Override
    protected float getAnchorY() {
        return anchorX;
    }

    /**
     * A null address changes nothing. createMarkerIcon must run before options.anchor because it
     * sets the anchor fields. The screen point is a snapshot of the projection at this call.
     */
    private void updateMarker(Address address) {
        if (address != null) {
            latLng = new LatLng(address.getLat(), address.getLng());
            screenPoint = new PointF(
                    map.getMap().currentProjection().toScreenLocation(CoordinateConverterUtil.toBaiduLatLng(latLng)));
            BitmapDescriptor icon = createMarkerIcon(address);
            markerWidth = icon.getBitmap().getWidth();
            markerHeight = icon.getBitmap().getHeight();
            options.anchor(getAnchorX(), getAnchorY()).icon(icon).position(latLng);
        }
    }

    private BitmapDescriptor createMarkerIcon(Address address) {
        LayoutInflater inflater = LayoutInflater.from(map.getContext());
        View iconView = inflater.inflate(
                alignment == ALIGN_RIGHT ? R.layout.recommond_marker_right : R.layout.recommond_marker_left, null);
        // Both layouts are read through the same view id.
        TextView textView = (TextView) iconView.findViewById(R.id.recommond_marker_left_content);
        textView.setGravity(Gravity.LEFT);
        // The line count written into temp is not used here.
        int[] temp = new int[1];
        textView.setText(AddressTextFormatter.format(address.getDisplayname(), temp));
        BitmapDescriptor icon = BitmapDescriptorFactory.fromView(iconView);

        // Converts 9.9 dp and 8 dp into fractions of the bitmap. Example: density 3 and height 150
        // give 29.7 / 150 = 0.198.
        anchorX = iconView.getContext().getResources().getDisplayMetrics().density * 9.9f / icon.getBitmap().getHeight();
        anchorY = iconView.getContext().getResources().getDisplayMetrics().density * 8f / icon.getBitmap().getWidth();

        return icon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public Address getAddress() {
        return address;
    }

    /**
     * Returns the label's left edge: a left-aligned label extends left of the point. Example: x
     * 300, width 120, left alignment gives 180.
     */
    @Override
    public double getScreenX() {
        if (screenPoint == null) {
            return 0;
        }
        if (alignment == ALIGN_LEFT) {
            return screenPoint.x - markerWidth;
        }
        return screenPoint.x;
    }

    @Override
    public double getScreenY() {
        if (screenPoint == null) {
            return 0;
        }
        return screenPoint.y;
    }

    @Override
    public float getMarkerWidth() {
        return markerWidth;
    }

    @Override
    public float getMarkerHeight() {
        return markerHeight;
    }

    @Override
    public void addToMap() {
        super.addToMap();
        bringToTop();
    }

    /**
     * Rebuilding through updateMarker keeps the width and anchors in line with the new side, which
     * the layout retest depends on.
     */
    @Override
    public void setAlignment(int align) {
        alignment = align;
        updateMarker(address);
    }

    /**
     * 移除后按当前地址重新生成图标并添加到地图
     */
    @Override
    public void refresh() {
        // Removes the marker, rebuilds the options from the current alignment and projection, then
        // adds it again.
        if (address != null) {
            remove();
            setAddress(address);
            addToMap();
            bringToTop();
        }
    }

    @Override
    public int getAlignment() {
        return alignment;
    }

    /**
     * Stores the value only; the icon, width and anchors keep their old state.
     */
    @Override
    public void updateAlignment(int align) {
        alignment = align;
    }

    public void setAddress(Address address) {
        this.address = address;
        updateMarker(address);
    }

    public RecommendMarker getLinkedMarker() {
        return linkedMarker;
    }

    public void setLinkedMarker(RecommendMarker marker) {
        this.linkedMarker = marker;
    }

}
