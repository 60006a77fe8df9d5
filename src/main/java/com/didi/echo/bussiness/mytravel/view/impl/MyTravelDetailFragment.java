/*
 * Shows the detail screen for one past trip. onCreate reads the trip summary and order from the
 * arguments. onCreateView hides the host activity's place view and action bar, fills its own
 * action bar and address labels, takes the map view from the shared map fragment and draws start
 * and end markers on it. The FeeDetailPresenter built in onViewCreated reports through
 * showFeeDetail, which hands the fee data to the parent view. Drag events from the parent view
 * shift the map and fade an overlay, and onDestroyView restores what creation hid and removes the
 * markers.
 */
package com.didi.echo.bussiness.mytravel.view.impl;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.echo.R;
import com.didi.echo.base.EchoBaseFragment;
import com.didi.echo.bussiness.common.model.Order;
import com.didi.echo.bussiness.common.view.impl.EchoCarActionBar;
import com.didi.echo.bussiness.confirm.SendOrderInterceptWebActivity;
import com.didi.echo.bussiness.mytravel.model.TravelModel;
import com.didi.echo.bussiness.mytravel.presenter.FeeDetailPresenter;
import com.didi.echo.bussiness.mytravel.view.FeeDetailCallback;
import com.didi.echo.bussiness.mytravel.view.ViewClickListener;
import com.didi.echo.bussiness.mytravel.view.custom.TravelDetailParentView;
import com.didi.echo.bussiness.prehome.view.custom.EchoCarPlaceView;
import com.didi.echo.bussiness.travelend.view.impl.TravelEndFragment;
import com.didi.echo.bussiness.travelend.web.WebLauncher;
import com.didi.echo.storage.CommonUtil2;
import com.didi.echo.lib.util.DensityUtil;
import com.didi.echo.lib.util.EventTracker;
import com.didi.echo.lib.util.StringUtil;
import com.didi.map.BaseMapView;
import com.didi.map.EchoBaseMapFragment;
import com.didi.map.MapCameraUtils;
import com.didi.map.marker.DepartureEndMarker;
import com.didi.map.marker.DepartureOriginMarker;
import com.didi.next.psnger.business.onservice.model.ScarBaseFeeDetail;
import com.didi.next.psnger.model.Address;
import com.didi.sdk.webview.WebViewModel;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;
import java.util.Map;

public class MyTravelDetailFragment extends EchoBaseFragment implements ViewClickListener, TravelDetailParentView
        .DragListener, FeeDetailCallback {
    private EchoCarActionBar travelActionBar;
    private TravelModel.ParseData travelData;
    private RelativeLayout addressLayout;
    private TravelDetailParentView parentView;
    private View boundsView;

    private BaseMapView mapView;
    private Order order;

    private DepartureOriginMarker originMarker;
    private DepartureEndMarker endMarker;

    private EchoCarPlaceView placeView;
    private EchoCarActionBar customActionBar;

    private FeeDetailPresenter presenter;

    private boolean flag = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both the "data" and "order" entries are put by MyTravelFragment.showOrder; travelData is
        // used without a null check in onCreateView, so the "data" entry must be present.
        Bundle args = getArguments();
        travelData = (TravelModel.ParseData) args.getSerializable("data");
        order = (Order) args.getSerializable("order");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The host activity's shared place view and action bar are hidden while this screen shows;
        // onDestroyView makes both visible again.
        customActionBar = (EchoCarActionBar) activity.findViewById(R.id.custom_action_bar);
        placeView = (EchoCarPlaceView) activity.findViewById(R.id.echo_place_view);
        if (placeView != null) {
            placeView.setVisibility(View.GONE);
        }
        if (customActionBar != null) {
            customActionBar.setVisibility(View.GONE);
        }

        View view = inflater.inflate(R.layout.ub_my_travel_detail_layout, null);

        travelActionBar = (EchoCarActionBar) view.findViewById(R.id.travel_custom_action_bar);
        // The title is the trip time, formatted with year, month, day, hour and minute.
        travelActionBar.showOrderStatusAnimated(0, CommonUtil2.formatDate("yyyy年MM月dd日 HH:mm", travelData.mTravelTime), 0,
                false);
        travelActionBar.setStatusVisible(R.drawable.echo_action_bar_back_selector, true);
        travelActionBar.showTipText("", 0, false);
        travelActionBar.setLeftContentDescription("返回");
        travelActionBar.setOnItemClickListener(new EchoCarActionBar.OnItemClickListener() {
            @Override
            public void onItemClick(View actionBar, View itemView, int type) {
                if (itemView.getId() == R.id.echo_action_bar_left) {
                    closeDetail();
                }
            }
        });
        // Brought to front so the action bar draws above its sibling views in this layout.
        travelActionBar.bringToFront();

        addressLayout = (RelativeLayout) view.findViewById(R.id.travel_detail_address_linear);
        TextView startAddrTv = (TextView) view.findViewById(R.id.travel_detail_start_addr);
        TextView endAddrTv = (TextView) view.findViewById(R.id.travel_detail_end_addr);
        startAddrTv.setText(travelData.mStartAdr);
        endAddrTv.setText(travelData.mEndAdr);

        parentView = (TravelDetailParentView) view.findViewById(R.id.travel_detail_parent_view);
        parentView.setDragView(this);
        parentView.setClickCallback(this);
        boundsView = view.findViewById(R.id.travel_bounds_view);
        // The overlay starts fully transparent; onDrag later sets its alpha from the drag ratio.
        boundsView.setAlpha(0.0f);

        // The map belongs to a fragment of the activity, not to this layout. If that fragment is
        // absent, mapView stays null and the map steps in onDrag, closeDetail, onDestroy and
        // onDestroyView are skipped.
        EchoBaseMapFragment mapFragment = (EchoBaseMapFragment) getFragmentManager()
                .findFragmentById(R.id.fragment_mainmap);
        if (mapFragment != null) {
            mapView = mapFragment.getMapView();
        }

        if (order != null) {
            drawRoute(order.getStartPlace(), order.getEndPlace());
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Raised here, once the whole view tree exists, so the address block draws above the
        // draggable parent view.
        addressLayout.bringToFront();
        // The presenter reports back through showFeeDetail; onRetry asks it to fetch the fee
        // detail again.
        presenter = new FeeDetailPresenter(getActivity(), order, this, travelData);
    }

    @Override
    public void showFeeDetail(ScarBaseFeeDetail data) {
        parentView.bindData(travelData.mTravelType, order, data);
    }

    @Override
    public void onRetry() {
        presenter.fetchFeeDetail();
    }

    @Override
    public void onDrag(int moving, int height) {
        // Worked example: moving = -150 and height = 300 give ratio 0.5. With an address block 100
        // px high, the map moves up 50 px and the overlay alpha becomes 0.5. At moving = 0 the map
        // is raised by the full address height and the overlay is opaque. Only the size of moving
        // counts, not its sign.
        int addrHeight = addressLayout.getHeight();

        // 按拖动比例平移地图、调整遮罩透明度
        float ratio = Math.abs(moving * 1.0f) / (height * 1.0f) * 1.0f;
        float fade = ratio * 1.0f * 1.0f;
        if (mapView != null) {
            mapView.setTranslationY(-(addrHeight * (1.0f - ratio)));
        }
        boundsView.setAlpha(1.0f - fade);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Re-enables the zoom controls that drawRoute turned off, then pops this fragment.
        travelActionBar.dismiss();
        if (mapView != null) {
            mapView.setZoomControlsEnable(true);
        }
        popTop();
    }

    /**
     * Resets the vertical offset set by onDrag before popping, because the map view belongs to the
     * activity's map fragment and stays after this screen closes.
     */
    public void closeDetail() {
        if (mapView != null) {
            mapView.setTranslationY(0);
        }
        popTop();
    }

    @Override
    protected boolean handleBack() {
        closeDetail();
        return true;
    }

    @Override
    public void onClick(View view) {
        if (order == null) {
            return;
        }
        // Clicks are routed first by the view's string tag, then by id for views whose tag matches
        // neither value.
        String tag = (String) view.getTag();
        if ("evaluate".equalsIgnoreCase(tag)) {
            Bundle args = new Bundle();
            // The end-of-trip price is the basic fee value, or "0" when there is no fee detail or
            // the value is empty. It is written into the order before the order is passed under
            // KEY_ORDER.
            order.cTravelEndDisPrice = ((order.feeDetail != null) && !StringUtil.isEmpty(order.feeDetail.basicFeeValue) ? order
                    .feeDetail.basicFeeValue : "0");
            args.putSerializable("KEY_ORDER", order);
            pushFrom(TravelEndFragment.class, args);
            EventTracker.trackEvent("gulf_p_u_menu_mytripeva_ck");
        } else if ("need_help".equalsIgnoreCase(tag)) {
            WebLauncher.openOrder(getContext(), order.oid,
                    "https://help.service.example/static/uberOrderDetail.html", "app_uberck_xybz", order.businessId);
            EventTracker.trackEvent("gulf_p_u_menu_mytriphelp_ck");
        } else {
            // Opens an alarm web page for this order in SendOrderInterceptWebActivity, passing the
            // model as an intent extra.
            if (view.getId() == R.id.travel_end_police_detail) {
                // 一键报警
                WebViewModel webViewModel = new WebViewModel();
                webViewModel.isSupportCache = true;
                webViewModel.isPostBaseParams = true;
                webViewModel.title = "";
                // 埋点
                Map<String, Object> parms = new HashMap<>();
                // The tracking event carries action id 4 and the order id.
                parms.put("action_id", 4);
                parms.put("order_id", order.oid);

                webViewModel.url = Uri.parse("https://page.service.example/public-biz/call-alarm/index.html#/")
                        .buildUpon().appendQueryParameter("oid", order.oid).toString();
                OmegaSDK.trackEvent("driverCard_action_ck", parms);
                Intent intent = new Intent(getContext(), SendOrderInterceptWebActivity.class);
                intent.putExtra("__web_view_model", webViewModel);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Undoes what onCreateView hid and what drawRoute turned off; markers exist and are
        // removed only if drawRoute created them.
        if (placeView != null) {
            placeView.setVisibility(View.VISIBLE);
        }

        if (customActionBar != null) {
            customActionBar.setVisibility(View.VISIBLE);
        }

        if (mapView != null) {
            mapView.setMyLocationEnable(true);
        }

        if (originMarker != null) {
            originMarker.remove();
        }
        if (endMarker != null) {
            endMarker.remove();
        }
    }


    private void drawRoute(Address start, Address end) {
        // Padding is cleared and the my-location layer turned off so only the route shows;
        // onDestroyView turns that layer back on.
        mapView.setMapPadding(0, 0, 0, 0);
        mapView.setMyLocationEnable(false);

        // Both addresses are needed; if either is missing, no markers are added and the camera is
        // left as it was.
        if (start != null && end != null) {
            originMarker = new DepartureOriginMarker(mapView, CommonUtil2.toLatLng(start));
            originMarker.addToMap();

            endMarker = new DepartureEndMarker(mapView, CommonUtil2.toLatLng(end));
            endMarker.addToMap();
            mapView.setZoomControlsEnable(false);
            // The camera fits both points with 20 dp margins in the first three margin arguments
            // and 200 dp in the last, each converted to pixels for the activity's screen density.
            MapCameraUtils.zoomToCorners(mapView, CommonUtil2.toLatLng(start), CommonUtil2.toLatLng(end), DensityUtil.dip2px
                            (activity, 20), DensityUtil.dip2px(activity, 20), DensityUtil.dip2px(activity, 20), DensityUtil
                    .dip2px(activity, 200));
        }
    }
}
