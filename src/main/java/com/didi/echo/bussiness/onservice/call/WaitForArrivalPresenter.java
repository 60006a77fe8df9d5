/*
 * Presenter for the screen shown while a passenger waits for the driver and then rides, driven by
 * one working Order taken from OrderManager. The constructor wires the fragment's views, then
 * refreshViewByStatus sends the order's status and substatus to one of the view states: waiting,
 * driver arrived, on trip, travel end or home. Pushes, the delayHandler-driven HistoryOrderFetcher
 * poll and carpool detail callbacks all feed back into that same order field and view switch. Map
 * work is spread over several singleton controllers plus a SingleCarMoveController for the
 * driver's car. The fragment must call onStart, onPause and onDestroy in lifecycle order so that
 * polling, animation and listeners start and stop together.
 */
package com.didi.echo.bussiness.onservice.call;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.didi.echo.R;
import com.didi.echo.base.EchoWebActivity;
import com.didi.echo.bussiness.ChargeDissent.ChargeDissentActivity;
import com.didi.echo.bussiness.common.BusinessManager;
import com.didi.echo.bussiness.common.HistoryOrderFetcher;
import com.didi.echo.bussiness.common.model.Order;
import com.didi.echo.bussiness.common.view.MainActivity;
import com.didi.echo.bussiness.common.view.OrderStatusView;
import com.didi.echo.bussiness.confirm.EchoConfirmFragment;
import com.didi.echo.bussiness.notification.NotificationHelper;
import com.didi.echo.bussiness.onservice.CancelTripConfirmWebActivity;
import com.didi.echo.bussiness.onservice.CancelTripHelper;
import com.didi.echo.bussiness.onservice.OrderUnderWayController;
import com.didi.echo.bussiness.onservice.PassengerPositionSender;
import com.didi.echo.bussiness.onservice.ShareTripHelper;
import com.didi.echo.bussiness.onservice.arrival.ArrivalMarkerController;
import com.didi.echo.bussiness.onservice.arrival.ArrivalZoomController;
import com.didi.echo.bussiness.onservice.arrival.CarPoolController;
import com.didi.echo.bussiness.onservice.model.CarCancelTrip;
import com.didi.echo.bussiness.onservice.model.FlierCarPoolDetail;
import com.didi.echo.bussiness.onservice.model.FlierPosition;
import com.didi.echo.bussiness.onservice.model.IMOrNOSecurity;
import com.didi.echo.bussiness.onservice.model.ServiceCallInfo;
import com.didi.echo.bussiness.onservice.view.custom.BarStatusCallback;
import com.didi.echo.bussiness.onservice.view.impl.WaitForArrivalFragment;
import com.didi.echo.bussiness.response.view.impl.WaitForResponseFragment;
import com.didi.echo.bussiness.travelend.view.impl.TravelEndFragment;
import com.didi.echo.lib.net.rpc.CarRequestApi;
import com.didi.echo.lib.util.ApolloUtils;
import com.didi.echo.lib.util.AppInfo;
import com.didi.echo.lib.util.EventTracker;
import com.didi.echo.lib.util.NumberUtils;
import com.didi.echo.lib.util.StringUtil;
import com.didi.echo.pop.dialog.EchoDialogFragment;
import com.didi.echo.pop.toast.EchoToast;
import com.didi.echo.pop.toast.SimpleParams;
import com.didi.echo.storage.CommonUtil2;
import com.didi.echo.storage.ConfigStore;
import com.didi.echo.ui.map.car.SingleCarMoveController;
import com.didi.map.BaseMapView;
import com.didi.map.MapOverlay;
import com.didi.map.util.CoordinateConverterUtil;
import com.didi.next.psnger.business.OrderManager;
import com.didi.next.psnger.business.onservice.model.CarDriver;
import com.didi.next.psnger.business.onservice.model.CarOrderNewRealtimeCount;
import com.didi.next.psnger.business.onservice.model.CarPosition;
import com.didi.next.psnger.business.onservice.model.ScarCommonPushMsg;
import com.didi.next.psnger.business.onservice.model.ScarDynamicFeeDetail;
import com.didi.next.psnger.component.carsliding.BaseSlidingMoveRoute;
import com.didi.next.psnger.component.carsliding.model.CarMoveBean;
import com.didi.next.psnger.map.NextLatLng;
import com.didi.next.psnger.model.Address;
import com.didi.next.psnger.model.HomeData;
import com.didi.next.psnger.net.push.protobuffer.OrderStat;
import com.didi.next.psnger.net.push.protobuffer.PassengerState;
import com.didi.next.psnger.net.rpc.ResponseListener;
import com.didi.next.psnger.utils.LogUtil;
import com.didi.one.login.LegacyLoginFacade;
import com.didi.sdk.location.LocationListeners;
import com.didi.sdk.location.LocationPerformer;
import com.didi.sdk.pay.PayNavigator;
import com.didi.sdk.pay.PayNavigatorFactory;
import com.didi.sdk.pay.model.entity.PayWayInfo;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.util.MainHandler;
import com.didi.sdk.webview.WebViewModel;
import com.didichuxing.bigdata.dp.locsdk.LocationInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WaitForArrivalPresenter {

    /**
     * What delayHandler handles: sendDelayedRefresh posts it and removeRefreshMessage drops it,
     * and each delivery starts a new order-status fetch.
     */
    public static final int MSG_REFRESH = 333;
    public static final int STATE_ACTIVE = 1;

    private static final int LEVEL_LOW = 10;
    private static final int LEVEL_MID = 20;
    private static final int LEVEL_HIGH = 30;

    private BaseMapView mapController;
    private CarPosition carPosition;
    /**
     * Set by onArrivalNotified when the fragment is told about a station-pool arrival.
     */
    private boolean arrivalNotified;
    /**
     * Latch for onDriverArrival: once true, later arrival pushes or polls return early. Nothing in
     * this class sets it back to false.
     */
    private boolean isArrived = false;
    /**
     * Latch for onOrderService, so the switch to the trip view runs once per presenter. Nothing in
     * this class sets it back to false.
     */
    private boolean isOnTrip = false;
    /**
     * Working order shared by every method. It is loaded in the constructor or lazily in
     * showDriverCard, replaced by the poll listener when hasOrderChanged says so, and changed in
     * place by updateOrderStatus.
     */
    private Order order;
    private PassengerPositionSender driverTracker;
    private Context context;
    private BarStatusCallback driverCard;
    /**
     * At most one pending carpool-detail task, because scheduleRefreshWithFlag cancels the old one
     * before posting a new one.
     */
    private RefreshTask refreshTask;

    /**
     * Turns true the first time checkPoolPassengers sees a position belonging to another uid, and
     * stays true. It enables the fallback status branch in onDetailUpdated.
     */
    private boolean hasPoolPassenger = false;
    
    private OrderStatusView statusBar;
    private final WaitForArrivalFragment.ViewHolder viewArguments;

    private WaitForArrivalFragment fragment;
    private EchoDialogFragment dialog;
    /**
     * Stage last set by onWaitingDriver, onDriverArrival or onOrderService.
     */
    private OrderStat orderStat;
    private SingleCarMoveController carMoveController;
    private ShareTripHelper shareHelper;
    private OrderUnderWayController markerController;
    /**
     * Null until fetchImSecret's response reaches initPhoneProtect. While it is null, onCallDriver
     * falls back to the plain dialer.
     */
    private SecureCallHelper phoneProtector;
    /**
     * Replaced with a new fetcher on every MSG_REFRESH. onDestroy suspends it and drops its
     * listener so late responses cannot touch the views.
     */
    private HistoryOrderFetcher orderStatusPoller;
    /**
     * Registered lazily by drawDashLine the first time both line ends are known, so later location
     * fixes redraw the line.
     */
    private LocationListener2 locationListener;
    /**
     * Dashed overlay currently on the map. drawDashLine removes it before drawing a new one.
     */
    private MapOverlay dashLine;
    /**
     * Set when a refresh fires while an earlier fetcher exists, just before that fetcher is
     * suspended and replaced.
     */
    private boolean timeoutReached = false;
    /**
     * Set by navigateToResponse so that releaseOrder skips recycling the order, which is still
     * needed by the response screen. Nothing in this class clears it.
     */
    private boolean keepOrder = false;
    /**
     * A Handler built with no looper argument binds to the looper of the thread that creates the
     * presenter, so refresh messages run on that thread.
     */
    private Handler delayHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // On each refresh, the previous fetcher is suspended before startOrderPolling replaces
            // it, so only the newest fetcher should be delivering order updates.
            if(msg.what == MSG_REFRESH) {
                if(orderStatusPoller != null) {
                    timeoutReached = true;
                    orderStatusPoller.setSuspended(true);
                }
                startOrderPolling();
            }
        }
    };

    /**
     * Keeps the dashed walking line up to date: each location fix redraws the line from the new
     * position to the order's pickup point. The line is cleared when there is no order or pickup,
     * or when substatus is 4006, the substatus that dispatchSubStatus sends to the trip view.
     */
    class LocationListener2 implements LocationListeners.LocationUpdateListener {

        @Override
        public void onLocation(LocationInfo location) {
            LogUtil.i("locationChangeListener = " + location.toString());
            if (null == order || null == order.getStartPlace()) {
                drawDashLine((LocationInfo) null, (LatLng) null);
                return;
            }

            if (order.substatus == 4006) {
                drawDashLine((LocationInfo) null, (LatLng) null);
            } else {
                drawDashLine(location, new LatLng(order.getStartPlace().getLat(), order.getStartPlace().getLng()));
            }
        }


    }

    /**
     * Setup order matters. The views and the order are bound first, then the zoom and carpool
     * listeners and the car animation, and only then refreshViewByStatus picks the initial state.
     * That call can already navigate away, for example to home for status 2 or 6, before
     * restoreArrivalState schedules a carpool fetch.
     */
    public WaitForArrivalPresenter(WaitForArrivalFragment mFragment, WaitForArrivalFragment.ViewHolder argument) {
        context = mFragment.getContext();
        this.fragment = mFragment;
        this.viewArguments = argument;
        mapController = viewArguments.mapController;
        statusBar = viewArguments.actionBar;
        driverCard = viewArguments.driverBar;
        driverTracker = new PassengerPositionSender();
        // The marker singleton must point at this map before refreshViewByStatus places any start,
        // station or end markers.
        ArrivalMarkerController.getInstance().setMapController(mapController);

        order = OrderManager.getOrder(Order.class);
        if (order != null) {
            carPosition = order.carPosition;
            if (order.carDriver != null) {
                showDriverCard();
            }
        }
        ArrivalZoomController.getInstance().setMapWithPadding(mapController);
        // Whenever the visible map area changes, the camera is refitted to the current stage
        // through zoomMapByStatus.
        ArrivalZoomController.getInstance().setListener(new ArrivalZoomController.VisibleBoundListener() {
            @Override
            public void onVisibleBoundChanged() {
                zoomMapByStatus();
            }
        });
        // isCarPool is true only with a non-null order, so reading order.carPriceTips here cannot
        // dereference null.
        if (fragment != null && isCarPool()) {
            showPriceTips(order.carPriceTips);

            CarPoolController.getInstance().setListener(new CarPoolController.CarPoolListener() {

                @Override
                public void onPathUpdated() {
                    // The callback can arrive after onDestroy has cleared the controller's
                    // context, so the view update is skipped when there is no context.
                    if (context == null) {
                        return;
                    }

                    // The carpool banner is shown on every path update except at substatus 4006,
                    // where onOrderService hides it.
                    if (order != null && order.substatus != 4006) {
                        fragment.setCarPoolVisibility(View.VISIBLE);
                    }

                    // Carpool stop positions become the car animation's ETA points, replacing the
                    // single destination point set in startCarMove.
                    setEtaPoints(CarPoolController.getInstance().getEtaLatLngs());
                }

                @Override
                public void onDetailUpdated(FlierCarPoolDetail mCarPoolDetail) {

                    // A null or empty position list falls through to the final else and shows the
                    // in-trip text.
                    if (mCarPoolDetail != null && mCarPoolDetail.positonList != null && !mCarPoolDetail.positonList.isEmpty()) {

                        String statusText = "";
                        // The first position is the driver's next stop. If its uid equals the
                        // detail's uid, the stop is this passenger's own: positionType 0 shows the
                        // driver is on the way, any other value shows the trip is underway.
                        // Otherwise the stop belongs to a pool partner, and the text says the
                        // driver is picking them up or dropping them off, except that a pickup
                        // during substatus 4006 still reads as underway.
                        if (checkPoolPassengers(mCarPoolDetail)) {
                            FlierPosition firstPosition = mCarPoolDetail.positonList.get(0);
                            if (firstPosition.uid.equals(mCarPoolDetail.uid)) {
                                statusText = firstPosition.positionType == 0 ? "司机正在路上" : "行程中";
                            } else {
                                statusText = firstPosition.positionType == 0 ? (order.substatus != 4006 ? "司机正去接拼友" : "行程中") : "司机正去送拼友";
                            }
                            showStatusText(statusText);
                        } else if (mCarPoolDetail != null && mCarPoolDetail.positonList != null && hasPoolPassenger) {
                            if (order != null && order.substatus == 4003) {
                                showStatusText("司机已到达");
                            } else {
                                FlierPosition firstPosition = mCarPoolDetail.positonList.get(0);
                                if (firstPosition.positionType == 0 && firstPosition.uid.equals(mCarPoolDetail.uid)) {
                                    showStatusText("司机正在路上");
                                }
                            }
                         }
                    } else {
                        showStatusText("行程中");
                    }
                }
            });
        } else {
            fragment.setCarPoolVisibility(View.GONE);
            CarPoolController.getInstance().setListener(null);
        }
        CarPoolController.getInstance().setContext(context);
        startCarMove(context, mapController, order);
        refreshViewByStatus();// 初始化界面状态
        restoreArrivalState();
        LogUtil.i("ArrivalMarkerController  WaitForArrivalPresenter ");
    }

    /**
     * Returns false at substatus 4003 and for a missing list. It returns true, and sets
     * hasPoolPassenger, as soon as any position has a uid other than the detail's. Otherwise it is
     * true only for a single-entry list. For example, [own] gives true, [own, own] gives false, an
     * empty list gives false, and [own, other] gives true with the flag set.
     */
    public boolean checkPoolPassengers(FlierCarPoolDetail mCarPoolDetail) {
        if (order != null && order.substatus == 4003) {
            return false;
        }
        if (mCarPoolDetail != null && mCarPoolDetail.positonList != null) {
            for (FlierPosition position : mCarPoolDetail.positonList) {
                if (!mCarPoolDetail.uid.equals(position.uid)) {
                    hasPoolPassenger = true;
                    return true;
                }
            }
            return mCarPoolDetail.positonList.size() == 1;
        } else {
            return false;
        }
    }

    /**
     * A fresh fetcher and listener are made for each refresh. Price tips and the seat/price marker
     * are applied before the oid check, so even a response for another oid updates them. The view
     * is rebuilt only when hasOrderChanged reports a difference.
     */
    private void startOrderPolling() {
        orderStatusPoller = new HistoryOrderFetcher();
        orderStatusPoller.setListener(new HistoryOrderFetcher.OnOrderLoadedListener() {
            @Override
            public void onOrderLoaded(Order order) {
                LogUtil.i("stationpool orderStatusCallback");
                LogUtil.fi("WaitForArrivalPresenter orderStatusCallback  status=" + order.status + " substatus=" + order.substatus + " " + hasOrderChanged(order));
                showPriceTips(order.carPriceTips);
                refreshCarMarker(order.seatNum, order.carPrice);
                // After a reassignment, onOrderChangeNew has already rewritten oid. Responses for
                // any other order are ignored from here on.
                if (WaitForArrivalPresenter.this.order != null && !WaitForArrivalPresenter.this.order.oid.equals(order.oid)) {
                    return;
                }
                // Seat count and price are copied even when the rest of the order is unchanged, so
                // the marker data stays current without a full view refresh.
                if (WaitForArrivalPresenter.this.order != null) {
                    WaitForArrivalPresenter.this.order.seatNum = order.seatNum;
                    WaitForArrivalPresenter.this.order.carPrice = order.carPrice;
                }
                if (hasOrderChanged(order)) {
                    LogUtil.i("stationpool ifNeedUpdateView");
                    WaitForArrivalPresenter.this.order = order;
                    OrderManager.setOrder(WaitForArrivalPresenter.this.order);
                    refreshViewByStatus();
                }

            }
        });
        // No request is sent without a context and an order id, and then the listener never fires.
        if (context != null && order != null && !StringUtil.isEmpty(order.getOid())) {
            LogUtil.i("stationpool requestOrder");
            orderStatusPoller.requestHistoryOrder(context, order.getOid());
        }
    }

    /**
     * Empty tips leave the banner's visibility as it was instead of hiding it.
     */
    private void showPriceTips(String priceTips) {
        if (!StringUtil.isEmpty(priceTips)) {
            if (fragment != null) {
                fragment.setCarPoolText(priceTips);
                fragment.setCarPoolVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only carpool orders (carPool 1) or orders whose orderState.getline is 1 get a carpool-detail
     * fetch. The fetch is forced when the fragment was opened with the FORM_HISTORY or
     * FORM_RECOVERY argument set.
     */
    private void restoreArrivalState() {
        if (order == null) {
            return;
        }

        LogUtil.fi("WaitForArrivalPresenter  carpool=" + order.carPool + " getline=" + (order.orderState != null ? order.orderState.getline : 0));

        if (order.carPool == 1 ||
                order.orderState != null && order.orderState.getline == 1) {

            Bundle args = fragment.getArguments();
            if (args != null &&
                    (args.getBoolean("FORM_HISTORY") || args.getBoolean("FORM_RECOVERY"))) {
                scheduleRefreshWithFlag(true);
            } else {
                scheduleRefresh();
            }
        }

    }

    public void scheduleRefresh() {
        scheduleRefreshWithFlag(false);
    }

    /**
     * Cancelling first keeps a single pending task. The flag becomes RefreshTask.forceRefresh, and
     * the fetch runs about 1000 ms later on the main thread.
     */
    public void scheduleRefreshWithFlag(boolean flag) {
        cancelRefreshTask();
        refreshTask = new RefreshTask(flag);
        MainHandler.postToMainDelayed(refreshTask, 1000L);
    }

    /**
     * Marks the task cancelled and removes it from the main-thread queue, if it has not run yet.
     */
    private void cancelRefreshTask() {
        if (refreshTask != null) {
            refreshTask.setCancelled(true);
            MainHandler.removeFromMain(refreshTask);
        }
    }

    public void onClickLocation() {
        LogUtil.d(" onClickLocation locationAddr=");
        // The camera is refitted on every tap. The tap is tracked as an event only outside the
        // trip stage.
        zoomMapByStatus();

        Map<String, Object> params = EventTracker.getCommonParams();
        params.put("orderID", OrderManager.getOid());
        if (!isTripStage()) {
            EventTracker.trackEvent("gulf_p_u_wfpu_location_ck", "", params);
        }

    }

    /**
     * A carpool order with no station model lets the carpool controller own the camera. Otherwise
     * a known car position is needed: substatus 4006 fits car and destination, status 1 or 4 fits
     * car and pickup, and any other status leaves the camera alone.
     */
    private void zoomMapByStatus() {
        LogUtil.fi("WaitForArrivalPresenter zoomMapByStatus ");
        // isCarPool already null-checks order, so reading flierPoolStationModel here is guarded.
        if (isCarPool() && order.flierPoolStationModel == null) {
            CarPoolController.getInstance().resetMapZoom();
            return;
        }
        if (order != null && carPosition != null) {
            if (order.substatus == 4006) {
                ArrivalZoomController.getInstance().zoomMapInTrip(new LatLng(carPosition.getLatDouble(), carPosition.getLngDouble()), order.endPlace);
            } else if (order.status == 1 || order.status == 4) {
                ArrivalZoomController.getInstance().zoomMapInWait(new LatLng(carPosition.getLatDouble(), carPosition.getLngDouble()), order.startPlace);
            }
        }
    }

    /**
     * Same marker update as refreshCarMarker, plus an immediate order poll (delay 0) so the rest
     * of the order catches up.
     */
    public void updateCarMarker(int seatNum, String carPrice) {
        CarPoolController.getInstance().updateSeatAndPrice(context, seatNum, carPrice);
        sendDelayedRefresh(0);
    }

    /**
     * Marker-only update, used from the poll listener itself so that it does not schedule another
     * poll.
     */
    public void refreshCarMarker(int seatNum, String carPrice) {
        CarPoolController.getInstance().updateSeatAndPrice(context, seatNum, carPrice);
    }

    public void showDestinationRoute() {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, EchoWebActivity.class);
        WebViewModel model = new WebViewModel();

        // The login token is appended as a query parameter only when one exists. Otherwise the
        // bare page is opened.
        if (!StringUtil.isEmpty(LegacyLoginFacade.getToken())) {
            model.url = "https://short.example/100Xs" + "?" + "token=" + LegacyLoginFacade.getToken();
        } else {
            model.url = "https://short.example/100Xs";
        }

        intent.putExtra("__web_view_model", model);
        context.startActivity(intent);

        Map<String, Object> params = EventTracker.getCommonParams();
        params.put("orderID", OrderManager.getOid());
        // One of four events is chosen: trip stage or waiting stage, crossed with whether the
        // driver card is showing traffic.
        if (isTripStage()) {
            if (hasDriverCard()) {
                EventTracker.trackEvent("gulf_p_u_trip_operinfo_ck", "", params);
            } else {
                EventTracker.trackEvent("gulf_p_u_trip_driverinfo_sw", "", params);
            }
        } else {
            if (hasDriverCard()) {
                EventTracker.trackEvent("gulf_p_u_wfpu_operinfo_ck", "", params);
            } else {
                EventTracker.trackEvent("gulf_p_u_wfpu_driverinfo_ck", "", params);
            }
        }
    }

    /**
     * True only when the driver card exists and reports traffic on, which selects the
     * operating-info event names.
     */
    private boolean hasDriverCard() {
        return driverCard != null && driverCard.isTrafficOn();
    }

    /**
     * The dialog is built and shown only while the dialog field is null. Nothing here resets it,
     * so it appears at most once per presenter. The order is read fresh from OrderManager rather
     * than from the field.
     */
    public void showDriverLeftDialog(boolean passengerLate) {
        final Order order = OrderManager.getOrder(Order.class);
        //司机已离开当前地点
        if (null == dialog) {
            EchoDialogFragment.Builder builder = new EchoDialogFragment.Builder(context);
            // The late-passenger clause is inserted only when passengerLate is true.
            builder.setTitle("抱歉，" + (passengerLate ? "您已迟到，" : "") + "司机已离开。")
                    .setConfirmButton("我知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog != null) dialog.dismiss();
                            backToHome();

                        }
                    });
            // The second button gets a label only when the order status is 4. It copies the pickup
            // and destination into HomeData, recycles the order and opens the confirm screen.
            builder.setCancelButton(order != null && order.status == 4 ? "再次呼叫" : "", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog != null) dialog.dismiss();
                            HomeData.getInstance().setStartAddress(order.getStartPlace());
                            HomeData.getInstance().setEndAddress(order.getEndPlace());
                            OrderManager.recycleOrder();
                            navigateToConfirm(null);
                        }
                    });
            dialog = builder.build();
            // Assumes the context is a MainActivity, whose fragment manager hosts the dialog.
            dialog.show(((MainActivity) context).getSupportFragmentManager(), "dialog");
        }
    }


    /**
     * Uses the last known fix, so the line can be drawn before the next location update arrives.
     */
    public void drawDashLineToStart() {
        if (null != order && null != order.getStartPlace()) {
            drawDashLine(LocationPerformer.getInstance().getLastLocation(), new LatLng(order.getStartPlace().getLat(), order.getStartPlace().getLng()));
        } else {
            drawDashLine((LocationInfo) null, (LatLng) null);
        }
    }

    /**
     * Passing a null start clears the line and also unregisters the location listener. With both
     * ends present, the listener is registered once and the dotted line is redrawn in the map's
     * coordinate system. The early return means nothing is touched after the map is destroyed.
     */
    public void drawDashLine(final LocationInfo start, final LatLng end) {
        LogUtil.i("setUpDashLine");
        if (mapController.isDestroyed()) {
            return;
        }
        if (dashLine != null) {
            dashLine.remove();

            if (null != locationListener && null == start) {
                LocationPerformer.getInstance().removeLocationListener(locationListener);
            }
        }

        // The location SDK reports plain latitude and longitude, which are converted to the map's
        // coordinates. The end point is converted further down, only when a line is actually
        // drawn.
        LatLng startCoor = null == start ? null : CoordinateConverterUtil.toBaiduLatLng(start.getLatitude(), start.getLongitude());
        LatLng endCoor = null == end ? null : end;
        if (startCoor != null && endCoor != null) {
            if (locationListener == null) {
                LogUtil.i("locationChangeListener add listener");
                locationListener = new LocationListener2();
                LocationPerformer.getInstance().addLocationListener(locationListener);
            }

            endCoor = CoordinateConverterUtil.toBaiduLatLng(endCoor);
            List<LatLng> list = new ArrayList<>();
            list.add(startCoor);
            list.add(endCoor);
            list.add(endCoor);
            PolylineOptions polylineOptions = new PolylineOptions().points(list).color(Color.parseColor("#ff1facc7")).dottedLine(true);
            // Kept so that the next call can remove this overlay before drawing again.
            dashLine = mapController.getMap().addOverlayWrapper(polylineOptions);
        } else if (dashLine != null) {
            dashLine.remove();
        } else if (locationListener != null) {
            LocationPerformer.getInstance().removeLocationListener(locationListener);
        }
    }

    public void showPushMessage(ScarCommonPushMsg msg) {
        fragment.handleScarPushMsg(msg);
    }

    public void showBubbleMessage(String msg) {
        fragment.showPushNotification(msg);
    }
    
    /**
     * Records the station-pool arrival and lets the fragment show its arrival state.
     */
    public void onArrivalNotified() {
        arrivalNotified = true;
        if (fragment != null) {
            fragment.onStationPoolArrived();
        }
    }

    /**
     * Returns true, which triggers a view rebuild, when there is no current order, when the
     * current order is a station-pool order, or when the status, substatus or driver presence
     * differs. Otherwise it compares car levels. For example, the same status and substatus with
     * both drivers at the same carLevel gives false, and nothing is redrawn.
     */
    private boolean hasOrderChanged(Order order) {
        if (this.order == null) {
            return true;
        }
        if (this.order.flierPoolStationModel != null) {
            return true;
        }
        if (order.status != this.order.status) {
            return true;
        }
        if (order.substatus != this.order.substatus) {
            return true;
        }
        if (this.order.carDriver == null || order.carDriver == null) {
            return true;
        }
        return order.carDriver != null && order.carDriver.carLevel != this.order
                .carDriver.carLevel;
    }

    /**
     * With no order the waiting view is shown. Status 2 and 6 go home, and 4 shows the driver card
     * and splits on substatus. Status 3 prices the order, marks it paid and opens travel end.
     * Status 5 opens travel end only for substatus 5001 and otherwise does nothing. Any other
     * status shows the waiting view.
     */
    public void refreshViewByStatus() {
        if (order == null) {
            onWaitingDriver();
            return;
        }

        LogUtil.fi("WaitForArrivalPresenter initViewByOrderStatus  status= " + order.status + " substatus=" + order.substatus);

        switch (order.status) {
            case 2:
                backToHome();
                break;
            case 4:
                showDriverCard();
                dispatchSubStatus(order.substatus);
                break;
            case 3:
                computePayPrice(order);
                onPassengerPaidOff();
                Bundle end = new Bundle();
                end.putSerializable("KEY_ORDER", order);
                navigateToTravelEnd(end);
                break;
            case 5:
                if (order.substatus == 5001) {
                    computePayPrice(order);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("KEY_ORDER", order);
                    navigateToTravelEnd(bundle);
                }
                break;
            case 6:
                backToHome();
                break;
            default:
                onWaitingDriver();
                break;
        }
    }

    /**
     * Substatus 4006 goes to the trip view, 4003 and 4004 to driver arrival, and anything else to
     * waiting.
     */
    private void dispatchSubStatus(int substatus) {
        switch (substatus) {
            case 4006:
                onOrderService();
                break;
            case 4003:
            case 4004:
                onDriverArrival();
                break;
            default:
                onWaitingDriver();
                break;
        }
    }

    /**
     * Repeated calls simply re-apply the waiting state. The dashed line to the pickup is drawn
     * only for a station-pool order as stored in OrderManager, and the passenger's position
     * reporting is started.
     */
    public void onWaitingDriver() {
        LogUtil.fi("WaitForArrivalPresenter onWaitingDriver " + (order != null ? order.status : null));
        orderStat = OrderStat.WaitPick;
        showStatusText("司机正在路上");
        fragment.showWaitViewWithCallback();
        Order onServiceOrder = OrderManager.getOrder(Order.class);
        if (null != onServiceOrder && null != onServiceOrder.flierPoolStationModel) {
            drawDashLineToStart();
        }
        setLoadingVisible(true);
        updateStationRoute();
        updateCarMoveStage(order, OrderStat.WaitPick);
        if (driverTracker != null) {
            driverTracker.startSendingPosition();
        }
        showDriverCard();
        startDriverTracking();
    }

    /**
     * A regular order gets a plain pickup marker. A station-pool order gets the dashed line plus a
     * station marker that calls back into this presenter.
     */
    public void updateStationRoute() {
        if (order == null) {
            return;
        }

        if (order.flierPoolStationModel == null) {
            Address address = order.getStartPlace();
            ArrivalMarkerController.getInstance().setStartMarker(context, address);
        } else {
            drawDashLineToStart();
            ArrivalMarkerController.getInstance().showStationMarker(context, this, order.flierPoolStationModel);
        }

    }

    /**
     * Missing JSON keys read as "" or 0 because of optString and optInt. Parse or other errors are
     * only printed, and onDriverArrival still runs below in every case.
     */
    public void onDriverArrivalPush(String msg) {
        // The push body overwrites the order's tip and service-control fields before the message
        // is built.
        try {
            LogUtil.fi("WaitForArrivalPresenter onDriverArrival(String jsonStr)");
            JSONObject response = new JSONObject(msg);
            order.pushTips = response.optString("msg");
            order.pushTipsBubble = response.optString("pushTips_bubble");
            order.pushTipsPassengerLateBubble = response.optString("pushTips_passenger_late_bubble");
            order.pushTipsPassengerLate = response.optString("pushTips_passenger_late");
            order.isServiceControl = response.optInt("is_service_control");
            order.serviceControlWaitTime = response.optInt("service_control_wait_time");
            order.isArrivedEarly = response.optInt("not_arrived_right_pos") == 1;

            final String rawMessage = order.pushTips;
            CarDriver driver = order.carDriver;
            String driverMsg = rawMessage;
            if (driver != null && !order.isArrivedEarly) {
                // The driver's plate and car type are spliced in at the first full-width comma.
                // For example, "A，B" becomes "A，[card]carType，B". A message without that comma
                // stays unchanged.
                driverMsg = rawMessage.replaceFirst("，", String.format("，[%s]%s，", driver.card, driver.carType));
            }
            // An early-arrival flag replaces the whole message with a fixed prompt to contact the
            // driver about the pickup spot.
            if (order.isArrivedEarly) {
                driverMsg = "司机点击了到达，您可联系司机确认上车地点";
            }
            showDriverMessage(driverMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even when parsing failed. Because of the isArrived latch, a second arrival push
        // only refreshes the station marker content and notice.
        onDriverArrival();
        if (order != null && order.flierPoolStationModel != null) {
            ArrivalMarkerController.getInstance().updateStationInfoContent(context, this, order.flierPoolStationModel);
            fragment.showStationPoolNotice();
        }
    }

    /**
     * The late-passenger text is shown only when isServiceControl is 1.
     */
    private void onPassengerLate() {
        LogUtil.fi("WaitForArrivalPresenter onPassengerLate " + (order != null ? order.isServiceControl : false));
        if (order == null) {
            return;
        }

        if (order.isServiceControl == 1) { // 司机等待,通知乘客迟到
            showDriverMessage(order.pushTipsPassengerLate);
        }
    }

    /**
     * Position reporting stops and the local order is set to 4/4003, so later checks such as
     * isTripStage and hasOrderChanged see the arrival. The status text and notice are shown before
     * the null-order return.
     */
    public void onDriverArrival() {
        LogUtil.fi("WaitForArrivalPresenter onDriverArrival isArrival=" + isArrived);
        if (isArrived) {
            return;
        }
        isArrived = true;// 避免重复刷新
        orderStat = OrderStat.WaitPick;
        setLoadingVisible(true);
        pauseDriverTracking();
        stopDriverTracking();

        showStatusText("司机已到达");
        updateOrderStatus(4, 4003);
        fragment.showStationPoolNotice();

        if (order == null) {
            return;
        }

        Address startAddress = order.getStartPlace();
        try {
            Order mOrder = OrderManager.getOrder(Order.class);
            // A regular order shows the arrival countdown at the pickup. A station-pool order, a
            // missing stored order or any exception falls back to updateStationRoute.
            if (null != mOrder && null == mOrder.flierPoolStationModel) {
                ArrivalMarkerController.getInstance().showArrivalCountDown(context, startAddress, order);
            } else {
                updateStationRoute();
            }
        } catch (Exception e) {
            updateStationRoute();
        }
        zoomMapByStatus();
    }

    private void startDriverTracking() {
        if (driverTracker != null) {
            driverTracker.startSendingPosition();
        }
    }

    private void pauseDriverTracking() {
        if (driverTracker != null) {
            driverTracker.stopSendingPosition();
        }
    }

    private void stopDriverTracking() {
        if (driverTracker != null) {
            driverTracker.stopSendingPosition();
        }
    }

    /**
     * Passes a passenger state value to the position sender, for example the paid-off state from
     * onPassengerPaidOff.
     */
    private void setDriverTrackingState(int state) {
        if (driverTracker != null) {
            driverTracker.sendPositionForState(state);
        }
    }

    /**
     * Changes only the fields of the current order object, and does nothing without one.
     */
    public void updateOrderStatus(int status, int substatus) {
        if (order != null) {
            order.status = status;
            order.substatus = substatus;
        }
    }
    
    /**
     * Turns the fragment's my-location display on or off.
     */
    private void setLoadingVisible(boolean isShow) {
        if (fragment != null) {
            fragment.setMyLocationEnabled(isShow);
        }
    }

    /**
     * closeCancelTripPage runs before the latch, so every call clears the realtime price and
     * closes an open cancel page, even after the trip view is up. The rest runs once.
     */
    public void onOrderService() {
        LogUtil.fi("WaitForArrivalPresenter onOrderService isTrip=" + isOnTrip + " " + Log.getStackTraceString(new Throwable()));
        closeCancelTripPage();
        if (isOnTrip) {
            return;
        }
        isOnTrip = true;// 避免重复刷新
        orderStat = OrderStat.OnTrip;
        setCarStage(orderStat);
        showStatusText("行程中");
        fragment.showTripView();
        fragment.setMyLocationFrozen(false);
        // The realtime price comes from the working order, or else from OrderManager's copy.
        if (order != null) {
            fragment.updateRealTimePrice(order.newRealtimeCount);
        } else {
            Order mOrder = OrderManager.getOrder(Order.class);
            if (mOrder != null) {
                fragment.updateRealTimePrice(mOrder.newRealtimeCount);
            }
        }

        updateOrderStatus(4, 4006);
        fragment.hideStationPoolNotice();
        setLoadingVisible(false);
        // Pickup-stage markers and the dashed line are cleared before the end marker is added.
        releaseMapResources();
        updateCarMoveStage(order, OrderStat.OnTrip);

        // hasInstance is checked first so that an unused cancel helper is not created just to
        // dismiss dialogs.
        if (CancelTripHelper.hasInstance()) {
            CancelTripHelper.getInstance(context).dismissDialogs();
        }

        if (isCarPool()) {

            if (fragment != null) {
                fragment.setCarPoolVisibility(View.GONE);
            }

            CarPoolController.getInstance().updatePathOnArrival();
            CarPoolController.getInstance().resetMapZoom();
        }
        stopDriverTracking();
    }

    private boolean isCarPool() {
        LogUtil.d(" isCarPool mOrder.carPool=" + (order != null ? order.carPool : false));
        return order != null && order.carPool == 1;
    }

    /**
     * Removes the start, station and arrival markers and the dashed line. The destination marker
     * is added only when an end place exists.
     */
    private void releaseMapResources() {
        if (order == null) {
            return;
        }

        Address address = order.getEndPlace();
        ArrivalMarkerController.getInstance().removeStartMarker();
        ArrivalMarkerController.getInstance().removeStationMarker();
        ArrivalMarkerController.getInstance().clearArrivalMarkers();
        drawDashLine((LocationInfo) null, (LatLng) null);

        if (address == null) {
            return;
        }
        ArrivalMarkerController.getInstance().setEndMarker(context, address);
    }

    /**
     * Registered here and unregistered in onDestroy. The fragment calls it on creation and on each
     * pause: the controller it replaces is stopped first, so no earlier one keeps receiving pushes.
     */
    public void onDetach() {
        if (markerController != null) {
            markerController.stop();
        }
        markerController = new OrderUnderWayController(this);
        markerController.start(context);
    }

    /**
     * Fills the order from OrderManager if the field is still null. The label title is passed only
     * when orderState.labelType is 1, otherwise it is empty.
     */
    public void showDriverCard() {
        if (order == null) {
            order = OrderManager.getOrder(Order.class);
        }
        if (order != null && order.carDriver != null) {
            String labelTitle = "";
            if (order.orderState != null && order.orderState.labelType == 1) {
                labelTitle = order.orderState.labelTitle;
            }
            LogUtil.fi(" productType=" + order.businessId + " labelTitle=" + labelTitle);
            driverCard.showDriverInfo(order.carDriver, labelTitle, order.businessId, isCarPool());
        }
    }

    /**
     * Empty or null text dismisses the status bar instead of showing a blank status.
     */
    public void showStatusText(String text) {
        if (!StringUtil.isEmpty(text)) {
            statusBar.showOrderStatus(0, text, 0);
        } else {
            statusBar.dismiss();
        }
    }

    public void updateRealtimeCount(CarOrderNewRealtimeCount count) {
        if (fragment != null) {
            fragment.updateRealTimePrice(count);
        }
    }

    /**
     * Clears the realtime price and sends the local broadcast that a separately shown cancel-trip
     * page listens for.
     */
    private void closeCancelTripPage() {
        fragment.updateRealTimePrice((CarOrderNewRealtimeCount) null);
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("close_cancel_trip_activity"));
    }

    /**
     * Each navigate method closes the cancel page, clears the status bar and releases the order
     * before the fragment pushes the next screen.
     */
    public void navigateToTravelEnd(Bundle bundle) {
        if (fragment != null) {
            closeCancelTripPage();
            showStatusText("");
            releaseOrder();
            fragment.pushFrom(TravelEndFragment.class, bundle);
        }
    }

    public void navigateToConfirm(Bundle bundle) {
        if (fragment != null) {
            closeCancelTripPage();
            showStatusText("");
            releaseOrder();
            fragment.pushFrom(EchoConfirmFragment.class, bundle);
        }
    }

    /**
     * keepOrder stays true for the rest of the presenter's life, so later releaseOrder calls also
     * keep the order while the driver is re-dispatched.
     */
    public void navigateToResponse(Bundle bundle) {
        if (fragment != null) {
            closeCancelTripPage();
            showStatusText("");
            keepOrder = true;
            releaseOrder();
            fragment.pushFrom(WaitForResponseFragment.class, bundle);
        }
    }

    /**
     * Releases the order and clears the fragment stack. Unlike the navigate methods, it also works
     * without the null-fragment check on releaseOrder.
     */
    public void backToHome() {
        releaseOrder();
        if (fragment != null) {
            fragment.clear();
        }
    }

    public void onResume() {
        LogUtil.d(" onResume  ");
    }



    /**
     * The first order poll is scheduled 1000 ms out, and the car animation and payment-method
     * lookup resume on every start.
     */
    public void onStart() {
        LogUtil.d(" onStart  ");
        sendDelayedRefresh(1000);
        resumeCarMove();
        fetchPayType();

    }

    /**
     * Removing first keeps at most one pending refresh. A delay of 0 runs it on the handler's next
     * loop.
     */
    public void sendDelayedRefresh(long delay) {
        delayHandler.removeMessages(MSG_REFRESH);
        delayHandler.sendEmptyMessageDelayed(MSG_REFRESH, delay);
    }

    /**
     * Only a selected payment method updates the fragment. Verify failures do nothing and errors
     * are only logged.
     */
    public void fetchPayType() {
        if (context == null) {
            return;
        }

        LogUtil.d("paytype getPayType ");

        PayNavigatorFactory.createNavigator().queryPayWayWithVerify(context, new PayNavigator.PayChannelCallback() {
            @Override
            public void onVerifyFailed(String orderId, String productLine, String serviceCode, int scene) {

            }

            @Override
            public void onPayWaySelected(PayWayInfo payWayInfo) {

                LogUtil.fd(" paytype onSuccess " + (payWayInfo != null ? " payid=" + payWayInfo.mPayId + " name=" + payWayInfo.mPayName + " icon=" + payWayInfo.mPayIcon : null));

                if (fragment != null) {
                    fragment.updatePayWayInfo(payWayInfo);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                LogUtil.fd("paytype onFail errno=" + errorCode + " msg=" + errorMsg);
            }
        });
    }

    /**
     * Stops the car animation and drops any pending poll message, so polling does not continue
     * while paused.
     */
    public void onPause() {
        pauseCarMove();
        removeRefreshMessage();
    }

    public void removeRefreshMessage() {
        delayHandler.removeMessages(MSG_REFRESH);
    }

    /**
     * Tears down in order: push controller, poller listener, location listener, dashed line (only
     * on a live map), dialogs, position reporting, carpool context, car animation and pending
     * refresh task, and finally the map caches.
     */
    public void onDestroy() {
        LogUtil.fi("WaitForArrivalPresenter destory ");
        if (markerController != null) {
            markerController.stop();
        }
        if (orderStatusPoller != null) {
            orderStatusPoller.setSuspended(true);
            orderStatusPoller.setListener(null);
            orderStatusPoller = null;
        }

        if (locationListener != null) {
            LocationPerformer.getInstance().removeLocationListener(locationListener);
        }

        if (!mapController.isDestroyed() && dashLine != null) {
            dashLine.remove();
        }

        if (fragment != null) {
            fragment.setMyLocationFrozen(true);
        }

        if (shareHelper != null) {
            shareHelper.dismissShareDialog();
        }

        if (context != null && CancelTripHelper.hasInstance()) {
            CancelTripHelper.getInstance(context).dismissDialogs();
        }
        pauseDriverTracking();

        CarPoolController.getInstance().setContext((Context) null);

        destroyCarMove();
        cancelRefreshTask();
        releaseMapCaches();
    }

    /**
     * drawDashLine checks for a destroyed map itself, so this is safe to call after the map has
     * gone.
     */
    private void releaseMapCaches() {
        ArrivalZoomController.getInstance().resetZoomState();

        ArrivalMarkerController.getInstance().destroy();
        setLoadingVisible(false);
        drawDashLine((LocationInfo) null, (LatLng) null);
    }

    public void onShareClick() {
        if (context == null) {
            return;
        }

        // The helper is created on the first share tap and reused, so onDestroy can dismiss its
        // dialog.
        if (shareHelper == null) {
            shareHelper = new ShareTripHelper(context);
        }
        shareHelper.doShareTrip();

        Map<String, Object> params = EventTracker.getCommonParams();
        params.put("orderID", OrderManager.getOid());
        if (isTripStage()) {
            EventTracker.trackEvent("gulf_p_u_trip_share_ck", "", params);
        } else {
            EventTracker.trackEvent("gulf_p_u_wfpu_share_ck", "", params);
        }
    }

    public void onCallDriver() {
        // The plain dialer is used when no secure-call helper exists yet or the phone-protect
        // toggle is off. Otherwise the call goes through the protected number service.
        if (null == phoneProtector || !ApolloUtils.isEnabled("echo_app_phone_protect_toggle")) {
            if (order == null || order.carDriver == null || StringUtil.isEmpty(order.carDriver.phone)) {
                return;
            }
            // ACTION_DIAL opens the dialer with the driver's number filled in. NEW_TASK lets the
            // intent start from a non-activity context.
            Intent intent = new Intent();
            intent.setAction("android.intent.action.DIAL");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("tel:" + order.carDriver.phone));
            context.startActivity(intent);

            Map<String, Object> params = EventTracker.getCommonParams();
            params.put("orderID", OrderManager.getOid());
            if (isTripStage()) {
                EventTracker.trackEvent("gulf_p_u_trip_driverph_ck", "", params);
            } else {
                EventTracker.trackEvent("gulf_p_u_wfpu_driverph_ck", "", params);
            }
        } else {
            phoneProtector.callService();
        }
    }

    public void onDriverExpClick() {
        Map<String, Object> params = EventTracker.getCommonParams();
        params.put("orderID", OrderManager.getOid());
        if (isTripStage()) {
            EventTracker.trackEvent("gulf_p_u_trip_driverexp_sw", "", params);
        } else {
            EventTracker.trackEvent("gulf_p_u_wfpu_driverexp_sw", "", params);
        }
    }

    public void onDriverInfoClick() {
        Map<String, Object> params = EventTracker.getCommonParams();
        params.put("orderID", OrderManager.getOid());
        if (isTripStage()) {
            EventTracker.trackEvent("gulf_p_u_trip_driverinfo_sw", "", params);
        } else {
            EventTracker.trackEvent("gulf_p_u_wfpu_driverinfo_sw", "", params);
        }
    }

    /**
     * True only at status 4 with substatus 4006. This selects the trip-stage event names over the
     * waiting-stage ones.
     */
    private boolean isTripStage() {
        return order != null &&
                order.status == 4 &&
                order.substatus == 4006;
    }

    public void onCancelTripClick() {

        // With the H5 toggle on, the cancel page URL comes from config, or a built-in default, and
        // gets the order parameters appended. The fragment receives the result under request code
        // 100.
        if (ApolloUtils.isEnabled("echo_Android_cancelTrip_openH5")) {
            WebViewModel model = new WebViewModel();

            String url = ConfigStore.getInstance().getCarCancelTripUrl();
            model.url = StringUtil.isEmpty(url) ?
                    "https://static.example/lite/apps/cancel-trip/cancel-trip/index.html" : url;
            model.url = appendTokenParams(model.url);

            if (!StringUtil.isEmpty(model.url)) {
                Intent intent = new Intent(context, CancelTripConfirmWebActivity.class);
                model.isPostBaseParams = false;
                model.isSupportCache = false;
                intent.putExtra("__web_view_model", model);
                fragment.startActivityForResult(intent, 100);
            }
        } else if (order != null && !StringUtil.isEmpty(order.oid)) {
            // The native flow configures the shared helper with this order. On errno 0 it sets the
            // flag to show a cancel reason and goes home. Otherwise it shows a toast with errmsg
            // and dismisses the helper's dialogs.
            CancelTripHelper.getInstance(context).setOrderId(order.oid);
            CancelTripHelper.getInstance(context).setIsCarPool(isCarPool());

            CancelTripHelper.getInstance(context).setResponseListener(new ResponseListener<CarCancelTrip>() {
                @Override
                public void onFinish(CarCancelTrip mCarCancelTrip) {
                    super.onFinish(mCarCancelTrip);
    
                    LogUtil.d("CancelTrip onSuccess " + (mCarCancelTrip.errno == 0));
    
                    if (mCarCancelTrip.errno == 0) {
                        CancelTripHelper.setNeedShowReason(true);
                        LogUtil.d("CancelTrip mBaseFragment finish");
                        backToHome();
                    } else {
                        EchoToast.createSimple(context, new SimpleParams.Builder(context).setIconType(SimpleParams.IconType.ERROR).setMessage(mCarCancelTrip.errmsg).getParams(), 2).show();
                        CancelTripHelper.getInstance(context).dismissDialogs();
                    }
                }
            });

            CancelTripHelper.getInstance(context).queryCancelTrip();
        }

        // The cancel tap is tracked even when neither branch started a cancellation.
        Map<String, Object> params = EventTracker.getCommonParams();
        params.put("orderID", OrderManager.getOid());
        EventTracker.trackEvent("gulf_p_u_wfpu_cancel_ck", "", params);
    }

    /**
     * Joins the order parameters with "?" or "&". For example, "page" becomes "page?token=…",
     * "page?a=1" becomes "page?a=1&token=…", and "page?" becomes "page?token=…". An empty URL
     * returns "".
     */
    private String appendTokenParams(String url) {

        if (StringUtil.isEmpty(url)) {
            return "";
        }

        StringBuffer buffer = new StringBuffer();
        buffer.append(url);

        String tokenParams = buildOrderParams();

        if (!url.contains("?")) {
            buffer.append("?");
        }

        if (!buffer.toString().endsWith("?")) {
            buffer.append("&");
        }

        buffer.append(tokenParams);

        return buffer.toString();
    }

    /**
     * Returns "" when OrderManager has no order. area, lat and lng are added only when there is a
     * start place. flier is 1 only for productid 260, and control is always 1.
     */
    private String buildOrderParams() {
        Order mOrder = OrderManager.getOrder(Order.class);
        if (mOrder == null) {
            return "";
        }

        StringBuilder builder = new StringBuilder();

        builder.append("token=");
        builder.append(LegacyLoginFacade.getToken());

        builder.append("&oid=");
        builder.append(mOrder.oid);

        builder.append("&appversion=");
        builder.append(SystemUtil.getVersionName(context));

        builder.append("&control=");
        builder.append(1);

        builder.append("&car_level=");
        builder.append(BusinessManager.getInstance().getPoolBusinessType());

        if (mOrder.getStartPlace() != null) {
            builder.append("&area=");
            builder.append(mOrder.getStartPlace().getCityId());

            builder.append("&lat=");
            builder.append(mOrder.getStartPlace().getLat());

            builder.append("&lng=");
            builder.append(mOrder.getStartPlace().getLng());
        }

        builder.append("&flier=");
        builder.append(mOrder.productid == 260 ? 1 : 0);

        builder.append("&car_pool=").append(mOrder.carPool);

        builder.append("&business_id=").append(BusinessManager.getInstance().getBusinessId());

        return builder.toString();
    }

    /**
     * The fragment receives the response even when it is null. Phone protection is set up only
     * from a non-null response.
     */
    public void fetchImSecret() {
        String orderId = OrderManager.getOid();
        if (TextUtils.isEmpty(orderId)) return;

        CarRequestApi.getImOrNoSecurity(orderId, 1, new ResponseListener<IMOrNOSecurity>() {
            @Override
            public void onFinish(IMOrNOSecurity orNOSecurity) {
                super.onFinish(orNOSecurity);
                if (null != orNOSecurity) {
                    LogUtil.fi("pGetPanelConfig---received");
                } else {
                    LogUtil.fi("pGetPanelConfig---null");
                }
                fragment.onImSecurityReceived(orNOSecurity);
                if (null != orNOSecurity) {
                    initPhoneProtect(orNOSecurity.numberProtectSecret);
                }
            }
        });
    }


    /**
     * Uses OrderManager's order rather than the field, and stops when it has no driver. The helper
     * is always stored, but the secure call starts only while the phone-protect toggle is on, and
     * onCallDriver checks that toggle again.
     */
    private void initPhoneProtect(String secureKey) {
        Order order = OrderManager.getOrder(Order.class);
        if (order == null || order.carDriver == null) {
            return;
        }

        CarDriver driver = order.carDriver;
        ServiceCallInfo info = new ServiceCallInfo();
        info.productId = order.productid;
        if (null != order.startPlace) {
            info.cityId = order.startPlace.getCityId();
        }
        info.orderId = order.oid;
        info.uid = NumberUtils.toLong(LegacyLoginFacade.getUid());
        info.token = LegacyLoginFacade.getToken();
        info.callerMobileNum = LegacyLoginFacade.getPhone();
        if (null != driver) {
            info.calledAvatarUrl = driver.avatarUrl;
            info.calledName = driver.name;
            info.calledMobileNum = driver.phone;
        }
        info.bindStr = secureKey;

        phoneProtector = new SecureCallHelper(context, info);
        if (ApolloUtils.isEnabled("echo_app_phone_protect_toggle")) {
            phoneProtector.startSecureCall("" + BusinessManager.getInstance().getBusinessId());
        }
    }

    /**
     * 二次改派重置状态
     */
    public void onOrderChangeNew(String oid, String newOid, int type, String msg) {
        // Ignored unless oid matches the current order. The order then takes the new oid and
        // status 4/4000 and moves to the response screen with the message, keeping the order
        // because navigateToResponse sets keepOrder.
        LogUtil.fi(" onOrderChangeNew new=" + newOid + " last=" + oid + " " + (order != null ? order.oid : null));
        if (order == null) {
            return;
        }

        if (!order.oid.equals(oid)) {
            return;
        }

        order.oid = newOid;
        updateOrderStatus(4, 4000);
        showDriverMessage(msg);

        Bundle bundle = new Bundle();
        bundle.putString("CHANGE_DRIVER_MSG", msg);
        navigateToResponse(bundle);
    }

    /**
     * Needs a driver id and a convertible pickup point, otherwise no controller is created and
     * every car-move helper below is a no-op. businessId 281 maps to car level 64, all others to
     * 512. A driver id that parses to 0 leaves the id list empty.
     */
    private void startCarMove(Context context, BaseMapView
            mapController, Order order) {
        if (order == null || order.carDriver == null || StringUtil.isEmpty(order.carDriver.did)) {
            return;
        }
        LatLng myLocationLatlng = CommonUtil2.toLatLng(order.getStartPlace());
        if (myLocationLatlng == null) {
            return;
        }
        CarMoveBean carMoveBean = new CarMoveBean();
        carMoveBean.bizType = BusinessManager.getInstance().getBusinessId();
        if (order.businessId == 281) {
            carMoveBean.carLevelType = 64;
        } else {
            carMoveBean.carLevelType = 512;
        }
        carMoveBean.startLatLng = new NextLatLng(myLocationLatlng.latitude, myLocationLatlng.longitude);
        carMoveBean.orderStage = OrderStat.WaitPick;
        carMoveBean.sdkmaptype = "soso";


        List<Long> driverIds = new ArrayList<>(1);
        long oId = CommonUtil2.parseLongOrZero(order.carDriver.did);
        LogUtil.d("lmf did " + oId);
        if (oId != 0) {
            driverIds.add(oId);
        }
        carMoveBean.driversId = driverIds;

        Address destination = order.getEndPlace();
        List<LatLng> etaList = null;
        // The destination, when known, becomes the single ETA point. Without one, etaList stays
        // null.
        if (destination != null) {
            etaList = new ArrayList<>(1);
            etaList.add(new LatLng(destination.getLat(), destination.getLng()));
        }
        carMoveBean.etaList = null;
        if (etaList != null) {
            List<NextLatLng> list = new ArrayList<>();
            for (LatLng latlng : etaList) {
                list.add(new NextLatLng(latlng.latitude, latlng.longitude));
            }
            carMoveBean.etaList = list;

        }
        carMoveController = new SingleCarMoveController(context, mapController, carMoveBean);
        carMoveController.setNearDriverCallback(new BaseSlidingMoveRoute.OnCarNearDriverCallBack() {
            @Override
            public void onCarNearDriverCallBack(int eta, String route, int distance, int
                    mapEta, List<NextLatLng> latLngs) {
                // Each near-driver update sets the ETA on the arrival marker. The first route
                // point becomes the car position, is shared with the carpool controller, and
                // re-zooms the map when it lies off screen. Any exception in this block is
                // swallowed.
                ArrivalMarkerController.getInstance().setEta(eta);
                if (latLngs != null) {
                    try {
                        if (latLngs.size() > 0) {
                            NextLatLng nextLatLng = latLngs.get(0);
                            carPosition = new CarPosition();
                            carPosition.lat = String.valueOf(nextLatLng.latitude);
                            carPosition.lng = String.valueOf(nextLatLng.longitude);

                            CarPoolController.getInstance().setCarPosition(carPosition);
                            if (ArrivalZoomController.getInstance().isCarOutOfScreen(new LatLng(nextLatLng.latitude, nextLatLng.longitude))){
                                onClickLocation();
                            }
                        }
                    } catch (Exception e) {
                    }
                }

            }
        });


    }

    private void resumeCarMove() {
        if (carMoveController != null) {
            carMoveController.startMove();
        }
    }

    private void pauseCarMove() {
        if (carMoveController != null) {
            carMoveController.stopMove();
        }
    }

    private void destroyCarMove() {
        if (carMoveController != null) {
            carMoveController.destroy();
        }
    }

    /**
     * Every car-move wrapper checks for null because startCarMove may have returned before
     * creating the controller.
     */
    private void setCarStage(OrderStat stage) {
        if (carMoveController != null) {
            carMoveController.setOrderStage(stage);
        }
    }

    private void setDriverIds(List<Long> ids) {
        if (carMoveController != null) {
            carMoveController.setDriversId(ids);
        }
    }

    private void setEtaPoints(List<LatLng> points) {
        if (carMoveController != null) {
            carMoveController.setEtaList(points);
        }
    }

    /**
     * Re-applies the stage, the driver id and the destination ETA point from the given order. The
     * id is set only when carDriver.did is non-empty, and the ETA only when an end place exists.
     */
    private void updateCarMoveStage(Order order, OrderStat stage) {
        setCarStage(stage);
        if (order != null) {
// 设置车辆信息
            if (order.carDriver != null && !StringUtil.isEmpty(order.carDriver.did)) {
                List<Long> driverIds = new ArrayList<>(1);
                long oId = CommonUtil2.parseLongOrZero(order.carDriver.did);
                if (oId != 0) {
                    driverIds.add(oId);
                }
                setDriverIds(driverIds);
            }
// 设置终点
            Address endAddress = order.getEndPlace();
            if (endAddress != null) {
                List<LatLng> points = new ArrayList<>(1);
                points.add(new LatLng(endAddress.getLat(), endAddress.getLng()));
                setEtaPoints(points);
            }
        }
    }

    /**
     * The in-app banner is always shown. A system notification is added only for a non-empty
     * message while the app is in the background and the order status is 4.
     */
    public void showDriverMessage(String msg) {
        fragment.showPushNotification(msg);
        if (shouldNotifyDriver() && !StringUtil.isEmpty(msg)) {
            Resources resource = context.getResources();
            NotificationHelper.showNotification(context, resource.getString(R.string.app_name), msg);
        }
    }

    private boolean shouldNotifyDriver() {
        return context != null && AppInfo.isAppInBackground() && order != null && order.status == 4;
    }

    /**
     * The carpool controller is always reset. The stored order is recycled unless keepOrder is
     * set.
     */
    public void releaseOrder() {
        if (!keepOrder) {
            OrderManager.recycleOrder();
        }
        CarPoolController.getInstance().reset();
    }

    public void onDetailUpdatedDummy() {

    }


    //乘客支付结束
    public void onPassengerPaidOff() {
        // Reports the paid-off passenger state through the position sender.
        setDriverTrackingState(PassengerState.PassengerStateHasPaidOff.getValue());
    }

    /**
     * A payment with tradeStatus 1 shows actual_pay_money, and anything else shows "0.0".
     */
    public void applyPayResult(Order order) {
        LogUtil.fi("WaitForArrivalPresenter initpayResult " + (order.payResult != null ? order.payResult.tradeStatus == 1 : false) + " " + order
                .getEndAddress());
        if (order.payResult != null && order.payResult.tradeStatus == 1) {
            order.cTravelEndDisPrice = order.payResult.actual_pay_money;
        } else {
            order.cTravelEndDisPrice = "0.0";
        }
    }

    /**
     * Only ScarDynamicFeeDetail fees are handled. orderPayStatus 2 shows payButtonTitle, otherwise
     * "0.0". When both dissent fields are set and the status is not 3, the dissent screen opens.
     * Otherwise an immediate poll runs.
     */
    public void applyDynamicFee(Order order) {
        LogUtil.fi("WaitForArrivalPresenter initTitle " + ((order.feeDetail instanceof ScarDynamicFeeDetail)) + " " + order.getEndAddress());
        if (order.feeDetail instanceof ScarDynamicFeeDetail) {
            final ScarDynamicFeeDetail fee = order.feeDetail;
            if (fee.mCarNoSecretPay != null && fee.mCarNoSecretPay.orderPayStatus == 2) {
                order.cTravelEndDisPrice = fee.payButtonTitle;
            } else {
                order.cTravelEndDisPrice = "0.0";
            }
            if (order.feeDetail != null
                    && !TextUtils.isEmpty(order.feeDetail.chargeDissentInfos)
                    && !TextUtils.isEmpty(order.feeDetail.chargeDissentExtMsg)
                    && order.status != 3) {
                startChargeDissent();
            } else {
                sendDelayedRefresh(0);
            }
        }
    }

    // 显示异议界面
    private void startChargeDissent() {
        // The fragment receives the dissent screen's result under request code 1.
        Intent intent = new Intent(context, ChargeDissentActivity.class);

        fragment.startActivityForResult(intent, 1);
        LogUtil.e("startActivity charge dissent");
    }

    /**
     * If isPay is 1, actual_pay_money is used when a payment result exists, else payButtonTitle,
     * else "0.0". Otherwise, when the result has carNoSecretPay with orderPayStatus 2 and a fee
     * detail exists, payButtonTitle is used. Every other case gives "0.0".
     */
    private void computePayPrice(Order order) {
        if (order != null) {
            if (order.isPay == 1) {
                if (order.payResult == null) {
                    if (order.feeDetail != null) {
                        order.cTravelEndDisPrice = order.feeDetail.payButtonTitle;
                    } else {
                        order.cTravelEndDisPrice = "0.0";
                    }
                } else {
                    order.cTravelEndDisPrice = order.payResult.actual_pay_money;
                }
            } else if (order.payResult != null && order.payResult.carNoSecretPay != null) {
                if (order.payResult.carNoSecretPay.orderPayStatus == 2 && order.feeDetail != null) {
                    order.cTravelEndDisPrice = order.feeDetail.payButtonTitle;
                } else {
                    order.cTravelEndDisPrice = "0.0";
                }
            } else {
                order.cTravelEndDisPrice = "0.0";
            }
        }
    }

    /**
     * Posted by scheduleRefreshWithFlag on the main thread. cancelRefreshTask marks it and removes
     * it from the queue before it runs.
     */
    static class RefreshTask implements Runnable {
        public boolean cancelled = false;
        public boolean forceRefresh = false;

        public RefreshTask(boolean forceRefresh) {
            this.forceRefresh = forceRefresh;
        }

        @Override
        public void run() {
            // Asks the carpool controller for fresh detail. forceRefresh is true only for screens
            // restored from history or recovery.
            CarPoolController.getInstance().fetchCarPoolDetail(forceRefresh, true);
        }

        public void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }
    }
}
