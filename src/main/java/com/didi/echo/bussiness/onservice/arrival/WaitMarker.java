/*
 * Map marker showing an ETA number inside a circle, green for the normal state and red otherwise,
 * anchored at its bottom centre. The layout is inflated, measured, laid out and copied from its
 * drawing cache into a bitmap, which becomes the marker icon. The constructor builds the marker
 * options with the first icon, and setEta rebuilds the icon and hands it to both the options and
 * any live marker. remove drops the cached icon.
 */
package com.didi.echo.bussiness.onservice.arrival;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.model.LatLng;
import com.didi.echo.R;
import com.didi.map.BaseMapView;
import com.didi.map.marker.BaseMarker;
import com.didi.next.psnger.utils.LogUtil;

/**
 * 等待接车的圆圈Marker
 */
public class WaitMarker extends BaseMarker {
    /**
     * Only STATE_NORMAL gives the green circle; STATE_WARNING and any other value give red.
     */
    public static final int STATE_NORMAL = 30;
    public static final int STATE_WARNING = 50;

    public int state = STATE_NORMAL;

    private Context context;
    private View markerView;
    private BitmapDescriptor icon;
    /**
     * The number drawn in the circle; it starts at 1 until setEta changes it.
     */
    private int eta = 1;
    private TextView etaText;
    private TextView unitText;
    private BaseMapView overlay;

    /**
     * 等待接车的Marker
     *
     * @param context
     * @param overlay
     * @param latLng
     * @param state
     */
    public WaitMarker(Context context, BaseMapView overlay, LatLng latLng, int state) {
        super(overlay);
        this.overlay = overlay;
        this.context = context;
        // The state must be set before createIcon runs, because the circle colour is chosen from
        // it.
        this.state = state;
        buildOptions(latLng, createIcon());
    }

    @Override
    protected float getAnchorX() {
        // Anchor (0.5, 1) places the bottom centre of the icon on the marker's position.
        return 0.5f;
    }

    @Override
    protected float getAnchorY() {
        return 1f;
    }

    public View createMarkerView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View markerView = inflater.inflate(R.layout.view_wait_marker, null);
        ImageView ivCircle = (ImageView) markerView.findViewById(R.id.iv_circle);
        if (state == STATE_NORMAL) {
            ivCircle.setImageResource(R.drawable.ub_map_waittime_green);
        } else {
            ivCircle.setImageResource(R.drawable.ub_map_waittime_red);
        }
        etaText = (TextView) markerView.findViewById(R.id.tv_eta);
        unitText = (TextView) markerView.findViewById(R.id.tv_unit);
        etaText.setText("" + eta);
        markerView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // An UNSPECIFIED measure lets the view take its natural size, and the layout call fixes
        // that size so the drawing cache has real dimensions.
        int spec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        markerView.measure(spec, spec);
        markerView.layout(0, 0, markerView.getMeasuredWidth(),
                markerView.getMeasuredHeight());
        return markerView;
    }

    private BitmapDescriptor createIcon() {
        View markerView = createMarkerView();
        markerView.setDrawingCacheEnabled(true);
        // If the cache gives null, a fixed drawable is used instead; an Error or exception from
        // either path leaves null as the result.
        Bitmap markerBitmap = markerView.getDrawingCache();
        LogUtil.d(" markerBitmap is null ? " + (markerBitmap == null));
        BitmapDescriptor tmpIcon = null;
        try {
            if (markerBitmap != null) {
                tmpIcon = BitmapDescriptorFactory.fromBitmap(markerBitmap);
            } else {
                tmpIcon = BitmapDescriptorFactory
                        .fromResource(R.drawable.ub_map_underway);
            }
        } catch (OutOfMemoryError | Exception ex) {

        }
        return tmpIcon;
    }

    /**
     * 设置ETA时间
     *
     * @param eta
     */
    public void setEta(int eta) {
        // The icon is rebuilt only for a new value other than -1: going from 1 to 3 rebuilds it,
        // while 3 to 3 or 3 to -1 does nothing.
        if (this.eta != eta && eta != -1) {
            this.eta = eta;
            updateIcon();
            if (null != icon) {
                if (null != marker) {
                    // The live marker, if one exists, gets the new icon now; updateIcon has
                    // already put it into the options for later builds.
                    marker.setIcon(icon);
                }
            }
        }
    }

    public BitmapDescriptor getIcon() {
        // Each call renders a fresh bitmap rather than returning the cached icon field.
        return createIcon();
    }

    /**
     * 更新图标
     */
    private void updateIcon() {
        icon = createIcon();
        options.icon(icon);
    }

    /**
     * 生成Marker属性
     *
     * @param latLng
     * @param icon
     */
    @Override
    protected void buildOptions(LatLng latLng, BitmapDescriptor icon) {
        super.buildOptions(latLng, icon);
        // The z-index is set after super has filled the options, so it is applied to them.
        options.zIndex(14);
    }


    /**
     * 移除Marker，并将创建的icon置为null
     */
    @Override
    public void remove() {
        super.remove();
        // The icon reference is dropped after removal; the next setEta call rebuilds it.
        icon = null;
    }

}
