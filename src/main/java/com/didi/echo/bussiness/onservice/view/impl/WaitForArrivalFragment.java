/*
 * Drives the on-service screen of a ride order, from waiting for the car through the trip, on top
 * of the activity's shared map fragment, action bar and place view. onCreateView builds a
 * ViewHolder of every panel and button, hands it to an ArrivalAnimator and a
 * WaitForArrivalPresenter, and routes clicks to that presenter; it has to run first, since most
 * other methods read viewHolder. The current Order from OrderManager supplies the addresses, the
 * IM peer and the station-pool texts. Public methods switch between a wait layout and a trip
 * layout, show notices and system notifications, and post the map's free band to
 * ArrivalZoomController once layout has settled. onActivityResult carries the cancel and
 * overdue-payment flows, including the cancel-reason web page that startCancelTripPage opens with
 * this same fragment as the receiver.
 */
package com.didi.echo.bussiness.onservice.view.impl;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.didi.echo.R;
import com.didi.echo.base.EchoApplicationDelegate;
import com.didi.echo.base.EchoBaseFragment;
import com.didi.echo.bussiness.common.model.Order;
import com.didi.echo.bussiness.common.view.MainActivity;
import com.didi.echo.bussiness.common.view.custom.LocationButton;
import com.didi.echo.bussiness.common.view.impl.EchoCarActionBar;
import com.didi.echo.bussiness.confirm.EchoConfirmFragment;
import com.didi.echo.bussiness.diversion.DiversionSessionStore;
import com.didi.echo.bussiness.notification.NotificationHelper;
import com.didi.echo.bussiness.onservice.CancelTripHelper;
import com.didi.echo.bussiness.onservice.CancelTripSelectReasonActivity;
import com.didi.echo.bussiness.onservice.IMController;
import com.didi.echo.bussiness.onservice.arrival.ArrivalZoomController;
import com.didi.echo.bussiness.onservice.arrival.CarPoolController;
import com.didi.echo.bussiness.onservice.call.WaitForArrivalPresenter;
import com.didi.echo.bussiness.onservice.model.CarCancelTrip;
import com.didi.echo.bussiness.onservice.model.IMOrNOSecurity;
import com.didi.echo.bussiness.onservice.view.ArrivalAnimator;
import com.didi.echo.bussiness.onservice.view.custom.DrawableTextView;
import com.didi.echo.bussiness.onservice.view.custom.DriverBarView;
import com.didi.echo.bussiness.onservice.view.custom.RecommondLineView;
import com.didi.echo.bussiness.onservice.view.custom.TrafficeButton;
import com.didi.echo.bussiness.prehome.view.custom.EchoCarPlaceView;
import com.didi.echo.bussiness.prehome.view.impl.PreHomeFragment;
import com.didi.echo.lib.util.ApolloUtils;
import com.didi.echo.lib.util.DensityUtil;
import com.didi.echo.lib.util.NumberUtils;
import com.didi.echo.lib.util.SpanUtils;
import com.didi.echo.lib.util.StringUtil;
import com.didi.echo.storage.ConfigStore;
import com.didi.echo.ui.callback.StateCallback;
import com.didi.echo.ui.callback.StateMarker;
import com.didi.map.BaseMapView;
import com.didi.map.EchoBaseMapFragment;
import com.didi.next.psnger.business.OrderManager;
import com.didi.next.psnger.business.onservice.model.CarDriver;
import com.didi.next.psnger.business.onservice.model.CarOrderNewRealtimeCount;
import com.didi.next.psnger.business.onservice.model.ScarCommonPushMsg;
import com.didi.next.psnger.model.HomeData;
import com.didi.next.psnger.utils.LogUtil;
import com.didi.next.psnger.utils.TimeUtil;
import com.didi.one.login.LegacyLoginFacade;
import com.didi.sdk.pay.PayNavigator;
import com.didi.sdk.pay.PayNavigatorFactory;
import com.didi.sdk.pay.callback.ViewStateListener;
import com.didi.sdk.pay.model.entity.EchoPayData;
import com.didi.sdk.pay.model.entity.PayWayInfo;
import com.didi.sdk.webview.WebViewModel;

/**
 * Besides the helper objects built in onCreateView, three fields carry state between calls:
 * viewState, tripStarting and stationPoolArrived; every view reference lives in the ViewHolder.
 */
public class WaitForArrivalFragment extends EchoBaseFragment implements StateMarker {

    /**
     * The two values viewState takes; showWaitView stores the first and showTripView the second,
     * and each passes it to ArrivalAnimator.setState.
     */
    public static final int WAIT_STATE = 100;
    public static final int TRIP_STATE = 200;
    public static final String FORM_HISTORY_KEY = "FORM_HISTORY";
    public static final String FORM_RECOVERY_KEY = "FORM_RECOVERY";

    private ViewHolder viewHolder;
    /**
     * An ArrivalAnimator over the same ViewHolder; it gets setState on each layout switch and
     * resetTranslation in onDestroyView.
     */
    private ArrivalAnimator presenter;
    /**
     * Receives the click, location and lifecycle calls; it is assigned near the end of
     * onCreateView, after the listeners that call it, and the listeners check it for null.
     */
    private WaitForArrivalPresenter arrivalController;
    /**
     * Created only when an order exists at view creation; it stays null otherwise, so onResume,
     * onDestroyView and onImSecurityReceived check it first.
     */
    private IMController imController;

    /**
     * Set by onStationPoolArrived and not cleared anywhere in this class; once true,
     * showStationPoolNotice always uses the late-warning wording on screen.
     */
    private boolean stationPoolArrived;

    private int viewState = WAIT_STATE;

    /**
     * True when the order's substatus is 4004 at view creation, or after
     * onDriverArrivedStationPool; it chooses between the two wording sets in
     * showStationPoolNotice.
     */
    private boolean tripStarting;

    public WaitForArrivalFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,

                             @Nullable Bundle savedInstanceState) {
        LogUtil.d("CancelTrip  onCreateView ");
        viewHolder = new ViewHolder();
        // Inflated without a parent, so the root view's own layout attributes are not applied at
        // inflation; the host container sets its layout.
        viewHolder.rootView = inflater.inflate(R.layout.fragment_wait_arrival, null);
        viewHolder.driverBar = (DriverBarView) viewHolder.rootView.findViewById(R.id.view_driver_bar);
        // The action bar and the place view are looked up in the activity, not in this layout:
        // they belong to the activity and outlive this fragment, which is why onDestroyView
        // restores the place view's address selection and unfrozen end.
        viewHolder.actionBar = (EchoCarActionBar) activity.findViewById(R.id.custom_action_bar);
        viewHolder.actionBar.setStatusVisible(R.drawable.ub_titlebar_drawer, true);
        ((MainActivity)activity).presenter.refresh();
        viewHolder.actionBar.setOnItemClickListener(new EchoCarActionBar.OnItemClickListener() {
            @Override
            public void onItemClick(View parent, View itemView, int position) {
                // Only the left item reacts, and only when the host implements StateCallback; the
                // description set below gives that item its accessibility label.
                if (itemView.getId() == R.id.echo_action_bar_left) {
                    FragmentActivity activity = getActivity();
                    if (activity instanceof StateCallback) {
                        ((StateCallback) activity).onShow();
                    }
                }
            }
        });
        viewHolder.actionBar.setLeftContentDescription("菜单");

        viewHolder.placeView = (EchoCarPlaceView) activity.findViewById(R.id.echo_place_view);
        // The map fragment is found by id in the same fragment manager; its map view becomes
        // mapController and backs the traffic and location buttons, and its touch listener is
        // removed again in onDestroyView.
        EchoBaseMapFragment mapFragment = (EchoBaseMapFragment) getFragmentManager().findFragmentById(R.id.fragment_mainmap);
        if(mapFragment != null){
            viewHolder.mapController = mapFragment.getMapView();
        }
        viewHolder.mapController.addOnMapTouchListener(mapTouchListener);

        viewHolder.tripContainer = (LinearLayout) viewHolder.rootView.findViewById(R.id.container_trip);
        viewHolder.couponContainer = (LinearLayout) viewHolder.rootView.findViewById(R.id.container_coupon);
        viewHolder.payTypeContainer = (LinearLayout) viewHolder.rootView.findViewById(R.id.container_pay_type);
        viewHolder.carPoolContainer = (LinearLayout) viewHolder.rootView.findViewById(R.id.container_car_pool);
        viewHolder.commonDivider = viewHolder.tripContainer.findViewById(R.id.view_divide);

        viewHolder.carPoolText = (TextView) viewHolder.rootView.findViewById(R.id.tv_car_pool);
        viewHolder.shareTripButton = (DrawableTextView) viewHolder.rootView.findViewById(R.id.tv_share_trip);
        viewHolder.cancelTripButton = (DrawableTextView) viewHolder.rootView.findViewById(R.id.tv_cancel_trip);
        viewHolder.payNameText = (TextView) viewHolder.payTypeContainer.findViewById(R.id.tv_pay_name);
        viewHolder.payIcon = (ImageView) viewHolder.payTypeContainer.findViewById(R.id.iv_pay_icon);

        viewHolder.locationButton = (LocationButton) viewHolder.rootView.findViewById(R.id.btn_location);
        viewHolder.trafficButton = (TrafficeButton) viewHolder.rootView.findViewById(R.id.btn_traffic);
        viewHolder.trafficButton.setMap(mapFragment.getMap());
        viewHolder.trafficButton.setTrafficEnable(ApolloUtils.isEnabled("app_echo_wait_traffic_toggle", true));
        viewHolder.locationButton.bindMap(mapFragment.getMapView());
        viewHolder.locationButton.setOnClickListener(new View.OnClickListener() {
                                                         @Override
                                                         public void onClick(View v) {
                                                             if (arrivalController != null) {
                                                                 arrivalController.onClickLocation();
                                                             }
                                                         }
                                                     }
        );
        viewHolder.shareTripButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (arrivalController != null) {
                    arrivalController.onShareClick();
                }
            }
        });

        viewHolder.cancelTripButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (arrivalController != null) {
                    arrivalController.onCancelTripClick();
                }
            }
        });

        viewHolder.tripDivider = viewHolder.rootView.findViewById(R.id.view_divide_trip);
        viewHolder.couponDivider = viewHolder.rootView.findViewById(R.id.view_divide_coupon);
        viewHolder.payTypeDivider = viewHolder.rootView.findViewById(R.id.view_divide_pay_type);
        viewHolder.carPoolDivider = viewHolder.rootView.findViewById(R.id.view_divide_car_pool);

        // Read once for this view; with no order the IM controller stays null, the addresses are
        // not set and tripStarting keeps its previous value.
        final Order order = OrderManager.getOrder(Order.class);
        if (order != null) {
            // A businessId of 328 is passed through; every other value becomes 281, e.g. 300 gives
            // 281.
            int productId = order.businessId == 328 ? 328 : 281;
            imController = new IMController(productId, viewHolder.driverBar.getImBtn());
            if (order.carDriver != null) {
                CarDriver carDriver = order.carDriver;
                imController.setPeer(com.didi.echo.lib.util.NumberUtils.toLongSafe(carDriver.did), carDriver.name, carDriver.avatarUrl);
            }

        }

        // Tapping the driver bar clears its car movement; the same bar's expand and shrink events
        // are handled separately below.
        viewHolder.driverBar.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtil.d("WaitForArrivalFragment  mDriverBarView onClick ");
                        if (viewHolder.driverBar != null) {
                            viewHolder.driverBar.clearCarMove();
                        }
                    }
                }
        );

        viewHolder.driverBar.setDialPhoneListner(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (arrivalController != null) {
                            arrivalController.onCallDriver();
                        }
                    }
                }
        );

        viewHolder.couponContainer.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (arrivalController != null) {
                            arrivalController.showDestinationRoute();
                        }
                    }
                }
        );

        // Expanding the driver bar freezes every map gesture; shrinking does not undo it, so
        // gestures come back only on the next map touch-down while traffic is off, or in
        // onDestroyView.
        viewHolder.driverBar.setBarStatusCallback(new DriverBarView.StatusListener() {
            @Override
            public void onExpanded() {
                LogUtil.d("cc track expand");
                if (arrivalController != null) {
                    arrivalController.onDriverExpClick();
                }
                if (viewHolder.mapController != null) {
                    viewHolder.mapController.setAllGesturesEnabled(false);
                }
            }

            @Override
            public void onShrunk() {
                LogUtil.d("cc track shrink");
                if (arrivalController != null) {
                    arrivalController.onDriverInfoClick();
                }
            }
        });
        // The animator is given the holder after all the views it needs are looked up;
        // bindScrollCallback is called once per created view.
        presenter = new ArrivalAnimator(getContext(), viewHolder);
        presenter.bindScrollCallback();

        if (order != null && order.getStartPlace() != null) {
            LogUtil.d(" address start=" + order.getStartPlace().getDisplayname());
            // The display name is preferred, and the plain name is used when the display name is
            // empty: a display name of "" and a name of "Gate 2" shows "Gate 2". The end address
            // below follows the same rule.
            if (!StringUtil.isEmpty(order.getStartPlace().getDisplayname())) {
                viewHolder.placeView.setStartAddress(order.getStartPlace().getDisplayname());
            } else {
                viewHolder.placeView.setStartAddress(order.getStartPlace().getName());
            }
        }
        if (order != null && order.getEndPlace() != null) {
            LogUtil.d(" address end=" + order.getEndPlace().getDisplayname());
            if (!StringUtil.isEmpty(order.getEndPlace().getDisplayname())) {
                viewHolder.placeView.setEndAddress(order.getEndPlace().getDisplayname());
            } else {
                viewHolder.placeView.setEndAddress(order.getEndPlace().getName());
            }
        }
        // During the ride the place view allows no address picking and shows no clear button;
        // onDestroyView turns selection back on.
        viewHolder.placeView.setSelectAddress(false);
        viewHolder.placeView.setCleanButtonShow(false);
        arrivalController = new WaitForArrivalPresenter(this, viewHolder);
        arrivalController.onDetach();
        if (order != null) {
            // Recomputed from the order on every view creation, so a view rebuilt after the order
            // reached substatus 4004 starts with tripStarting true.
            this.tripStarting = order.substatus == 4004;
        }

        return viewHolder.rootView;
    }

    /**
     * Returns {bottom of the place view measured from the top of the visible window frame, total
     * height of the visible bottom panels}, or null when any step throws, e.g. with no activity; a
     * null is passed on to ArrivalZoomController as is. Example: frame top 50, place view at
     * window y 200 and 120 high gives 200 + 120 - 50 = 270; a visible car-pool row of 80 plus a
     * driver bar of 200 gives {270, 280}.
     */
    private int[] getVisibleBound() {
        int visibleBound[] = null;
        try {
            Rect frame = new Rect();
            getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            LogUtil.d(" getDistanceBetweenDriverBarAndPlaceView " + frame.toShortString() + " " + frame.height());
            int plLoc[] = new int[2];
            viewHolder.placeView.getLocationInWindow(plLoc);
            int placeViewHeight = viewHolder.placeView.getHeight();
            // Moves the value from the place view's top to its bottom edge and rebases it from
            // window coordinates to the visible frame by subtracting frame.top.
            plLoc[1] += placeViewHeight - frame.top;
            int driverTop = getDriverTop();

            LogUtil.d(" getDistanceBetweenDriverBarAndPlaceView plLoc.Y=" + plLoc[1] + " driverTop=" + driverTop + " placeViewHeight" + placeViewHeight);
            LogUtil.d(" setVisibleBound " + (viewHolder.driverBar != null && viewHolder.driverBar.isTrafficOn()));
            visibleBound = new int[]{plLoc[1], driverTop};
        } catch (Exception e) {
        }
        return visibleBound;
    }

    /**
     * Returns a sum of heights, not a coordinate: each of the four rows and the driver bar adds
     * its height only while VISIBLE, so GONE and INVISIBLE panels add 0; e.g. only the driver bar
     * visible at 200 gives 200.
     */
    private int getDriverTop() {
        int couponTop = viewHolder.carPoolContainer.getVisibility() == View.VISIBLE ? viewHolder.carPoolContainer.getHeight() : 0;
        couponTop += viewHolder.couponContainer.getVisibility() == View.VISIBLE ? viewHolder.couponContainer.getHeight() : 0;
        couponTop += viewHolder.tripContainer.getVisibility() == View.VISIBLE ? viewHolder.tripContainer.getHeight() : 0;
        couponTop += viewHolder.payTypeContainer.getVisibility() == View.VISIBLE ? viewHolder.payTypeContainer.getHeight() : 0;
        return couponTop + (viewHolder.driverBar.getVisibility() == View.VISIBLE ? viewHolder.driverBar.getHeight() : 0);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DiversionSessionStore.getInstance(this.activity).endSession("uberpp");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the activity exists; onImSecurityReceived is where a received secret is
        // handed to the IM controller.
        arrivalController.fetchImSecret();
    }

    /**
     * Public entry to the wait layout; it always asks for the map bound to be recomputed after the
     * switch.
     */
    public void showWaitViewWithCallback() {
        showWaitView(true);
    }

    public void onStationPoolArrived() {
        // The flag is set before the order check, so it takes effect even when the order has no
        // pool station and nothing else here runs.
        stationPoolArrived = true;
        Order order = OrderManager.getOrder(Order.class);
        if (order == null || order.flierPoolStationModel == null) {
            return;
        }
        viewHolder.placeView.setVisibility(View.GONE);
        ViewStub viewStub = ((ViewStub)viewHolder.rootView.findViewById(R.id.wait_for_arrival_station_pool_viewstub));
        // A ViewStub can be inflated only once and leaves the hierarchy when it is, so a later
        // findViewById for its id returns null and the notice is then looked up in the root view;
        // the other station-pool methods use the same fallback.
        View rootView = viewStub != null ? viewStub.inflate() : viewHolder.rootView;
        viewHolder.stationPoolNotice = (TextView) rootView.findViewById(R.id.wait_for_arrival_station_pool_notice);
        if (viewHolder.stationPoolNotice != null) {
            String message = String.format("请您在{%s}耐心等候上车", order.flierPoolStationModel.name);
            viewHolder.stationPoolNotice.setText(SpanUtils.blueHighlight(message));
        }
        NotificationHelper.showNotification(activity, activity.getString(R.string.app_name), viewHolder.stationPoolNotice.getText().toString());
    }

    public void showStationPoolNotice() {
        // Switches to the wait layout first, which also runs refreshStationPoolNotice; the texts
        // set below then replace whatever that refresh showed.
        showWaitViewWithCallback();
        Order order = OrderManager.getOrder(Order.class);
        if (order == null || order.flierPoolStationModel == null) {
            return;
        }
        viewHolder.placeView.setVisibility(View.GONE);
        // Looks up the notice only when no earlier call has stored it; the stub fallback works the
        // same as in onStationPoolArrived.
        if (viewHolder.stationPoolNotice == null) {
            ViewStub viewStub = ((ViewStub)viewHolder.rootView.findViewById(R.id.wait_for_arrival_station_pool_viewstub));
            View rootView = viewStub != null ? viewStub.inflate() : viewHolder.rootView;
            viewHolder.stationPoolNotice = (TextView) rootView.findViewById(R.id.wait_for_arrival_station_pool_notice);
        }
        String launchTxt;
        String laterLaunchTxt;
        // Before the trip starts the notification text adds the driver's card field and the start
        // time; the time is readyDepartureTime with "000" appended, multiplying it by 1000 (e.g.
        // "1234" becomes "1234000"), unless it is empty or "0", in which case order.departureTime
        // is used as is.
        if (!tripStarting) {
            launchTxt = String.format("司机%s已到达，行程将在{%s}准时开始，请尽快走到%s上车",
                    order.carDriver == null ? "" : order.carDriver.card,
                    TimeUtil.formateTimeHHmm24(NumberUtils.toLongSafe(!TextUtils.isEmpty(order.flierPoolStationModel.readyDepartureTime) && !order.flierPoolStationModel.readyDepartureTime.equals("0") ? order.flierPoolStationModel.readyDepartureTime + "000" : order.departureTime)),
                    order.flierPoolStationModel.name
            );
            laterLaunchTxt = String.format("司机已到达，行程将在{%s}准时开始，请尽快走到{%s}上车",
                    TimeUtil.formateTimeHHmm24(NumberUtils.toLongSafe(!TextUtils.isEmpty(order.flierPoolStationModel.readyDepartureTime) && !order.flierPoolStationModel.readyDepartureTime.equals("0") ? order.flierPoolStationModel.readyDepartureTime + "000" : order.departureTime)),
                    order.flierPoolStationModel.name
            );
        } else {
            laterLaunchTxt = String.format("行程即将开始，请尽快走到{%s}上车，迟到乘客的订单将被系统取消。", order.flierPoolStationModel.name);
            launchTxt = String.format("司机%s已到达，行程将在{%s}准时开始，请尽快走到%s上车,迟到乘客的订单将被系统取消。",
                    order.carDriver == null ? "" : order.carDriver.card,
                    TimeUtil.formateTimeHHmm24(NumberUtils.toLongSafe(!TextUtils.isEmpty(order.flierPoolStationModel.readyDepartureTime) && !order.flierPoolStationModel.readyDepartureTime.equals("0") ? order.flierPoolStationModel.readyDepartureTime + "000" : order.departureTime)),
                    order.flierPoolStationModel.name
            );
        }

        // After onStationPoolArrived the on-screen text is the late-warning wording whatever
        // tripStarting says; the notification still uses launchTxt either way.
        String message = stationPoolArrived ? String.format("行程即将开始，请尽快走到{%s}上车，迟到乘客的订单将被系统取消", order.flierPoolStationModel.name) : laterLaunchTxt;
        viewHolder.stationPoolNotice.setText(SpanUtils.blueHighlight(message));
        NotificationHelper.showNotification(getContext(), getString(R.string.app_name), launchTxt);
    }

    public void onDriverArrivedStationPool(String notice) {
        // Set before the order check, so a later showStationPoolNotice uses the trip-starting
        // wording even when this call returns early.
        tripStarting = true;
        Order order = OrderManager.getOrder(Order.class);
        if (order == null || order.flierPoolStationModel == null) {
            return;
        }
        viewHolder.placeView.setVisibility(View.GONE);
        ViewStub viewStub = ((ViewStub)viewHolder.rootView.findViewById(R.id.wait_for_arrival_station_pool_viewstub));
        View rootView = viewStub != null ? viewStub.inflate() : viewHolder.rootView;
        viewHolder.stationPoolNotice = (TextView) rootView.findViewById(R.id.wait_for_arrival_station_pool_notice);
        viewHolder.stationPoolNotice.setText(SpanUtils.blueHighlight(String.format("行程即将开始，请尽快走到{%s}上车，迟到乘客的订单将被系统取消。",
        order.flierPoolStationModel.name)));
        // The notification names the driver's card field, or leaves it blank when the order has no
        // driver, together with the station name.
        String layTips = String.format("司机%s已到达，请尽快走到%s上车，迟到乘客的订单将被系统取消",
                order.carDriver != null ? order.carDriver.card : "",
                order.flierPoolStationModel.name);
        NotificationHelper.showNotification(activity, getString(R.string.app_name), layTips);
    }

    /**
     * Brings the place view back and hides both the notice and its wrapper; the wrapper is looked
     * up by id and may be absent, hence its own null check. The map is refreshed last so it
     * redraws under the changed panels.
     */
    public void hideStationPoolNotice() {
        if (viewHolder.placeView.getVisibility() == View.GONE) {
            viewHolder.placeView.setVisibility(View.VISIBLE);
        }
        if (viewHolder.stationPoolNotice != null) {
            View view = viewHolder.rootView.findViewById(R.id.wait_for_arrival_station_pool_notice_wrap);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            viewHolder.stationPoolNotice.setVisibility(View.GONE);
        }
        viewHolder.mapController.getMap().refresh();
    }


    private void showWaitView(boolean needUpdateLatLng) {
        LogUtil.i("stationpool showWaitView");
        // Stores the wait state and hands it to the animator before changing any panel visibility.
        viewState = WAIT_STATE;
        presenter.setState(viewState);

        viewHolder.tripDivider.setVisibility(View.GONE);
        viewHolder.tripContainer.setVisibility(View.GONE);
        viewHolder.commonDivider.setVisibility(View.VISIBLE);
        viewHolder.cancelTripButton.setVisibility(View.VISIBLE);
        // The pay row shows only while traffic is on and a pay name has already been set; with
        // traffic on but no name yet, its visibility is left as it was, and updatePayWayInfo
        // reveals it later.
        if (!viewHolder.driverBar.isTrafficOn()) {
            viewHolder.payTypeDivider.setVisibility(View.GONE);
            viewHolder.payTypeContainer.setVisibility(View.GONE);
        } else if (!StringUtil.isEmpty(viewHolder.payNameText.getText().toString())) {
            viewHolder.payTypeDivider.setVisibility(View.VISIBLE);
            viewHolder.payTypeContainer.setVisibility(View.VISIBLE);
        }


        refreshStationPoolNotice();

        // The wait layout and the trip layout each pass their own value to the driver bar's
        // updateCarNum.
        viewHolder.driverBar.updateCarNum(9);

        if (needUpdateLatLng) {
            // The bound is computed in a posted runnable so the visibility changes above have been
            // laid out and the heights read in getDriverTop are current.
            viewHolder.rootView.post(new Runnable() {
                @Override
                public void run() {
                    ArrivalZoomController.getInstance().updateVisibleBound(getVisibleBound());
                }
            });
        }

    }

    /**
     * Shows order.pushTips, or commonMsg when pushTips is empty, in the pool notice in place of
     * the place view, and posts it as a system notification on every call, so repeated refreshes
     * repeat the notification.
     */
    public void refreshStationPoolNotice() {
        Order order = OrderManager.getOrder(Order.class);
        if (order == null || order.flierPoolStationModel == null) {
            return;
        }
        LogUtil.i("stationpool flierpoolstationmodel");
        ViewStub viewStub = ((ViewStub)viewHolder.rootView.findViewById(R.id.wait_for_arrival_station_pool_viewstub));
        View rootView = viewStub != null ? viewStub.inflate() : viewHolder.rootView; //只是拿个挂载点而已
        viewHolder.stationPoolNotice = (TextView) rootView.findViewById(R.id.wait_for_arrival_station_pool_notice);
        // With both texts empty the place view comes back only when the notice is visible but
        // blank; a notice that already has text stays on screen.
        if (TextUtils.isEmpty(order.pushTips) && TextUtils.isEmpty(order.commonMsg)) {
            LogUtil.i("stationpool empty");
            if (viewHolder.stationPoolNotice.getVisibility() == View.VISIBLE && TextUtils.isEmpty(viewHolder.stationPoolNotice.getText().toString())) {
                viewHolder.placeView.setVisibility(View.VISIBLE);
                viewHolder.placeView.bringToFront();
                viewHolder.stationPoolNotice.setVisibility(View.GONE);
                ((View)viewHolder.stationPoolNotice.getParent()).setVisibility(View.GONE);
            }
        } else {
            LogUtil.i("stationpool stationPoolNotice setcontent");
            ((View)viewHolder.stationPoolNotice.getParent()).setVisibility(View.VISIBLE);
            viewHolder.stationPoolNotice.setVisibility(View.VISIBLE);
            viewHolder.stationPoolNotice.setText(SpanUtils.blueHighlight(!TextUtils.isEmpty(order.pushTips) ? order.pushTips : order.commonMsg));
            viewHolder.placeView.setVisibility(View.GONE);
            NotificationHelper.showNotification(activity, getString(R.string.app_name), !TextUtils.isEmpty(order.pushTips) ? order.pushTips : order.commonMsg);
        }
    }

    /**
     * Posts the same bound update as showWaitView; it is skipped when there is no root view yet.
     */
    private void updateVisibleBound() {
        if (viewHolder.rootView == null) {
            return;
        }
        viewHolder.rootView.post(new Runnable() {
            @Override
            public void run() {
                ArrivalZoomController.getInstance().updateVisibleBound(getVisibleBound());
            }
        });
    }
    /**
     * Mirror of showWaitView for the trip: shows the trip row and its divider, hides the shared
     * divider and the cancel button, and applies the same pay-row rule.
     */
    public void showTripView() {
        viewState = TRIP_STATE;
        presenter.setState(viewState);

        viewHolder.tripDivider.setVisibility(View.VISIBLE);
        viewHolder.tripContainer.setVisibility(View.VISIBLE);
        viewHolder.commonDivider.setVisibility(View.GONE);
        viewHolder.cancelTripButton.setVisibility(View.GONE);

        if (!viewHolder.driverBar.isTrafficOn()) {
            viewHolder.payTypeDivider.setVisibility(View.GONE);
            viewHolder.payTypeContainer.setVisibility(View.GONE);
        } else if (!StringUtil.isEmpty(viewHolder.payNameText.getText().toString())) {
            viewHolder.payTypeDivider.setVisibility(View.VISIBLE);
            viewHolder.payTypeContainer.setVisibility(View.VISIBLE);
        }

        // Sets the location button's bottom margin to 10 dp, converted to pixels with the
        // application context; the layout params must be RelativeLayout params for this cast.
        if (viewHolder.locationButton != null) {
            ((RelativeLayout.LayoutParams)viewHolder.locationButton.getLayoutParams()).bottomMargin = DensityUtil.dip2px(EchoApplicationDelegate.getAppContext(),
                    10);
        }

        viewHolder.driverBar.updateCarNum(8);

        updateVisibleBound();
    }

    public void setStartAddressVisible(boolean visible) {
        if (viewHolder.placeView != null) {
            viewHolder.placeView.setStartAddressVisible(visible);
        }
    }

    /**
     * Takes a View visibility constant and applies it to the coupon row, its divider and, when
     * present, its sub-divider.
     */
    public void setCouponVisibility(int visibility) {
        viewHolder.couponDivider.setVisibility(visibility);
        viewHolder.couponContainer.setVisibility(visibility);
        if (viewHolder.couponSubDivider != null) {
            viewHolder.couponSubDivider.setVisibility(visibility);
        }
    }

    public void setCarPoolVisibility(int visibility) {
        // The bound is recomputed only when the visibility really changes; the posted runnable
        // runs after the new visibility below is set, so the new height is counted.
        if (viewHolder.carPoolContainer.getVisibility() != visibility) {
            updateVisibleBound();
        }
        viewHolder.carPoolContainer.bringToFront();
        viewHolder.carPoolDivider.setVisibility(visibility);
        viewHolder.carPoolContainer.setVisibility(visibility);
    }

    /**
     * When blueHighlight returns null the previous text stays.
     */
    public void setCarPoolText(String tip) {
        SpannableStringBuilder spannableStringBuilder = SpanUtils.blueHighlight(tip);
        if (spannableStringBuilder != null) {
            viewHolder.carPoolText.setText(spannableStringBuilder);
        }
    }

    public void setMyLocationEnabled(boolean enable) {
        if (viewHolder.mapController != null) {
            LogUtil.d(" setMyLocationEnable  enabled=" + enable);
            viewHolder.mapController.setMyLocationEnable(enable);
        }
    }

    public void setMyLocationFrozen(boolean frozen) {
        if (viewHolder.mapController != null) {
            LogUtil.d(" setMyLocationfrozen  frozen=" + frozen);
            viewHolder.mapController.setShowMyLocationFrozen(frozen);
        }
    }

    public void setLocationButtonVisible(boolean visible) {
        if (visible) {
            viewHolder.locationButton.setVisibility(View.VISIBLE);
        } else {
            viewHolder.locationButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1861 is the one startCancelTripPage uses for the reason page. OK keeps the
        // order's start and end in HomeData and moves to the confirm screen; canceled clears the
        // cancel-in-process flag, drops the order and moves to the confirm screen as well.
        if (requestCode == 1861) {
            if (resultCode == Activity.RESULT_OK) {
                Order order = OrderManager.getOrder(Order.class);
                if (order != null) {
                    HomeData.getInstance().setStartAddress(order.getStartPlace());
                    HomeData.getInstance().setEndAddress(order.getEndPlace());
                    pushFrom(EchoConfirmFragment.class);
                }
            }
            if (resultCode == Activity.RESULT_CANCELED) {
                CancelTripHelper.setInProcess(false);
                OrderManager.recycleOrder();
                pushFrom(EchoConfirmFragment.class);
            }
        }
        // Request code 1 with OK first clears the order's charge-dissent fields; status 5 then
        // opens overdue payment and calls clear when its page finishes loading, while status 3
        // drops the order and clears at once.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            final Order order = OrderManager.getOrder(Order.class);
            if (order == null) {
                return;
            }
            if (order != null && order.feeDetail != null) {
                order.feeDetail.chargeDissentEnter = null;
                order.feeDetail.chargeDissentExtMsg = null;
                order.feeDetail.chargeDissentInfos = null;
                LogUtil.e("clear result charge dissent");
            }
            if (order.status == 5) {
                EchoPayData.OverdueParam param = new EchoPayData.OverdueParam();
                param.orderId = order.oid;
                param.productLine = String.valueOf(order.productid);
                PayNavigatorFactory.createNavigator().openOverduePayWithCallback(activity, param, new ViewStateListener() {
                    @Override
                    public void onLoadStart() {
                        LogUtil.e("pay complete ");
                    }

                    @Override
                    public void onLoadFinish() {
                        clear();
                    }
                });
            }
            if (order.status == 3) {
                OrderManager.recycleOrder();
                clear();
            }
        }

        // Request code 100 with OK carries a CarCancelTrip inside a bundle; if the data, the
        // bundle or the content is missing, the order is dropped and the pre-home screen is shown.
        if (Activity.RESULT_OK == resultCode && 100 == requestCode) {
            if (data == null) {
                OrderManager.recycleOrder();
                pushFrom(PreHomeFragment.class);
                return;
            }
            Bundle bundle = data.getBundleExtra("cancel_trip_data_bundle");
            if (bundle == null) {
                OrderManager.recycleOrder();
                pushFrom(PreHomeFragment.class);
                return;
            }
            CarCancelTrip cancelTrip = (CarCancelTrip) bundle.getSerializable("cancel_trip_content");
            if (cancelTrip == null) {
                OrderManager.recycleOrder();
                pushFrom(PreHomeFragment.class);
                return;
            }
            final Order order = OrderManager.getOrder(Order.class);
            if (order == null) {
                return;
            }
            int errno = cancelTrip.errno;
            // errno 0 with cancelType 0 or payType 2 goes straight to the cancel-reason page and
            // skips payment.
            if (errno == 0 && (cancelTrip.cancelType == 0 || cancelTrip.payType == 2)) {

                startCancelTripPage(activity, ConfigStore.getInstance().getCarCancelTripReasonUrl(), order);
                return;
            } else if (errno != 1035 && errno != 1044) {


                EchoPayData.OverdueParam param = new EchoPayData.OverdueParam();
                param.orderId = order.oid;
                param.productLine = String.valueOf(order.productid);
                // Substatus 5002 marks both the overdue type as CANCEL and evaluateMark as 1; any
                // other substatus gives NORMAL and 0.
                param.overdueOrderType = order.substatus == 5002 ? EchoPayData.OverdueOrderType.CANCEL : EchoPayData.OverdueOrderType.NORMAL;
                order.evaluateMark = order.substatus == 5002 ? 1 : 0;
                LogUtil.e("not pay " + order.oid + " productline " + order.productid);

                // The payment page opens only when there is no fee detail, either dissent field is
                // empty, or status is 3; with both dissent fields filled and another status
                // nothing further happens here.
                if (order.feeDetail == null
                        || TextUtils.isEmpty(order.feeDetail.chargeDissentInfos)
                        || TextUtils.isEmpty(order.feeDetail.chargeDissentExtMsg) || order.status == 3) {
                    // The in-process flag is set before the payment page opens and cleared when it
                    // finishes loading.
                    CancelTripHelper.setInProcess(true);
                    PayNavigatorFactory.createNavigator().openOverduePayWithCallback(activity, param, new ViewStateListener() {
                        @Override
                        public void onLoadStart() {
                            startCancelTripPage(activity, ConfigStore.getInstance().getCarCancelTripReasonUrl(), order);
                        }

                        @Override
                        public void onLoadFinish() {
                            CancelTripHelper.setInProcess(false);
                            startCancelTripPage(activity, ConfigStore.getInstance().getCarCancelTripReasonUrl(), order);
                        }
                    });
                }
            } else {
                OrderManager.recycleOrder();
                pushFrom(PreHomeFragment.class);

            }
        }
    }

    /**
     * Appends oid, otype, the login token and business_id to the url, adding "?" when the url has
     * none and "&" unless it already ends in "?": "p" becomes "p?oid=…", "p?a=1" becomes
     * "p?a=1&oid=…" and "p?" gets no separator. With no order or an empty url the buffer stays
     * empty and no page opens; otherwise the result returns to onActivityResult as request code
     * 1861.
     */
    private void startCancelTripPage(Activity activity, String url, Order order) {
        StringBuffer urlBuff = new StringBuffer();
        if (order != null && !TextUtils.isEmpty(url)) {
            urlBuff.append(url);
            if (!url.contains("?")) {
                urlBuff.append("?");
            }
            if (!urlBuff.toString().endsWith("?")) {
                urlBuff.append("&");
            }
            urlBuff.append("oid=");
            urlBuff.append(order.oid);
            urlBuff.append("&otype=");
            urlBuff.append(order.otype);
            urlBuff.append("&token=");
            urlBuff.append(LegacyLoginFacade.getToken());
            urlBuff.append("&business_id=");
            urlBuff.append(order.productid);
        }
        WebViewModel webViewModel = new WebViewModel();
        webViewModel.url = urlBuff.toString();
        if (!TextUtils.isEmpty(webViewModel.url)) {
            Intent intent = new Intent(activity, CancelTripSelectReasonActivity.class);
            webViewModel.isPostBaseParams = false;
            webViewModel.isSupportCache = false;
            intent.putExtra("__web_view_model", webViewModel);
            startActivityForResult(intent, 1861);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (arrivalController != null) {
            arrivalController.onResume();
        }
        if (imController != null) {
            imController.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.d(" onStart ");
        if (arrivalController != null) {
            arrivalController.onStart();
        }
    }

    /**
     * The balance and the 元 suffix are appended only for pay id -258, e.g. name "N" with balance
     * "12.5" shows "N 12.5元"; any other id shows the name alone.
     */
    public void updatePayWayInfo(PayWayInfo info) {
        if (info != null) {
            viewHolder.payNameText.setText(info.mPayName
                    + ((info.mPayId == -258) ? " " + info.mFormatedBalance + "元" : ""));
            viewHolder.payIcon.setImageResource(info.mPayIcon);

            // The row is revealed only while traffic is on, the same rule the wait and trip
            // layouts apply, and the bound is recomputed either way.
            if (viewHolder.driverBar != null && viewHolder.driverBar.isTrafficOn()) {
                viewHolder.payTypeDivider.setVisibility(View.VISIBLE);
                viewHolder.payTypeContainer.setVisibility(View.VISIBLE);
            }
            updateVisibleBound();

        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (arrivalController != null) {
            arrivalController.onDetach();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (arrivalController != null) {
            arrivalController.onPause();
        }
    }


    /**
     * Undoes what this fragment did to objects that outlive it: the map touch listener, the IM
     * events and connection, the place view's modes, the animator's translation, the singleton
     * zoom and car-pool state, and the gestures frozen by an expanded driver bar.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.d("  onDestroyView ");
        if (viewHolder.mapController != null && mapTouchListener != null) {
            viewHolder.mapController.removeOnMapTouchListener(mapTouchListener);
        }
        if (imController != null) {
            imController.unbindEvents();
            imController.close();
        }
        viewHolder.placeView.setSelectAddress(true);
        viewHolder.placeView.setEndForzen(false);
        if (presenter != null) {
            presenter.resetTranslation();
        }
        if (arrivalController != null) {
            arrivalController.onDestroy();
        }
        ArrivalZoomController.getInstance().resetZoomState();
        CarPoolController.getInstance().reset();
        if (viewHolder.mapController != null) {
            viewHolder.mapController.setAllGesturesEnabled(true);
        }
    }

    /**
     * Plain field holder passed to ArrivalAnimator and WaitForArrivalPresenter; fields filled
     * after construction, such as stationPoolNotice and pushNotificationView, are set on that same
     * object.
     */
    public class ViewHolder {
        public View rootView;
        /**
         * Null until a station-pool method inflates the stub or finds the notice in the root view.
         */
        public TextView stationPoolNotice;
        public DriverBarView driverBar;
        public EchoCarActionBar actionBar;
        public EchoCarPlaceView placeView;
        public BaseMapView mapController;
        public LinearLayout tripContainer;
        public LinearLayout couponContainer;
        public LinearLayout payTypeContainer;
        public LinearLayout carPoolContainer;

        public TextView payNameText;
        public TextView carPoolText;
        public DrawableTextView shareTripButton;
        public DrawableTextView cancelTripButton;
        public ImageView payIcon;

        public View tripDivider;
        public View couponDivider;
        public View couponSubDivider;
        public View payTypeDivider;
        public View carPoolDivider;
        public View commonDivider;

        public LocationButton locationButton;
        public TrafficeButton trafficButton;
        /**
         * Null until the first push tip inflates its stub; the null check in showPushTip keeps the
         * stub from being inflated twice.
         */
        public View pushNotificationView;
        public RecommondLineView recommendLineView;
    }

    public void showPushNotification(String message) {
        // Only messages containing one of the two direction phrases pass, and only while the
        // remote switch is on; every other message is dropped without a tip.
        if ((message.contains("同方向") || message.contains("顺路"))) {
            if (!ApolloUtils.isEnabled("echo_push_shunlu_toggle")) {
                return;
            }
        } else {
            return;
        }
        showPushTip(message);
    }

    /**
     * Shows the message in the push notification view over the map, whatever its text.
     */
    private void showPushTip(String message) {
        if (viewHolder.pushNotificationView == null) {
            ViewStub viewStub = (ViewStub) viewHolder.rootView.findViewById(R.id.push_notification_stub);
            viewHolder.pushNotificationView = viewStub.inflate();
        }
        // A tip appears only while the view is fully transparent, so a message that arrives while
        // another is showing or fading out is dropped. It fades in over 300 ms, then after a 3 s
        // delay fades out over 600 ms.
        if (viewHolder.pushNotificationView != null && viewHolder.pushNotificationView.getAlpha() == 0) {
            TextView contentText = (TextView) viewHolder.pushNotificationView.findViewById(R.id.push_notification_content);
            contentText.setText(message);
            viewHolder.pushNotificationView.animate().alpha(1).setDuration(300).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (viewHolder.pushNotificationView != null) {
                        // the view's one animator keeps its listener: cleared, or the fade-out restarts itself
                        viewHolder.pushNotificationView.animate().setListener(null).alpha(0).setDuration(600).setStartDelay(3 * 1000).start();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).start();
        }
    }

    /**
     * A missing or empty secret is ignored, leaving any earlier secret on the IM controller in
     * place.
     */
    public void onImSecurityReceived(IMOrNOSecurity security) {
        if (imController != null && security != null
                && !TextUtils.isEmpty(security.imSecret)) {
            imController.setSecret(security.imSecret);
        }
    }

    public void updateRealTimePrice(CarOrderNewRealtimeCount realTimePrice) {
        if (viewHolder.placeView != null) {
            viewHolder.placeView.setRealTimePrice(realTimePrice);
        }
    }

    @Override
    public boolean handleBack() {
        return true;
    }

    /**
     * Created with the instance, so it already exists when onCreateView registers it. A touch-down
     * gives the map its gestures back unless traffic is on; lifting or cancelling a touch stops
     * the driver bar's car movement while traffic is on.
     */
    BaiduMap.OnMapTouchListener mapTouchListener = new BaiduMap.OnMapTouchListener() {

        @Override
        public void onTouch(MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                if (!(viewHolder != null && viewHolder.driverBar.isTrafficOn())) {
                    if (viewHolder.mapController != null) {
                        viewHolder.mapController.setAllGesturesEnabled(true);
                    }
                }
            } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL
                    || motionEvent.getAction() == MotionEvent.ACTION_UP) {
                if (viewHolder != null && viewHolder.driverBar != null && viewHolder.driverBar.isTrafficOn()) {
                    viewHolder.driverBar.destroyCarMove();
                }
            }
        }
    };

    /**
     * A push of the order (the passenger-late billing) shows its tip text.
     */
    public void handleScarPushMsg(ScarCommonPushMsg scarPushMsg) {
        // Unlike showPushNotification, the tip goes straight to showPushTip without the phrase or
        // switch check.
        showPushTip(scarPushMsg.getCommonTipMessage());
    }
}
