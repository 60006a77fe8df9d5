/*
 * Drives the passenger screen while an order waits for a driver to respond. The constructor starts
 * the order-status polling service, loads the current order from OrderManager and, when one
 * exists, fills the place bar, the map marker and the order notice. Later calls hide or dismiss
 * the status view, center the map, stop polling, or cancel the order through
 * ConfirmCancelWaitResponse. Cancel results are routed back to the waiting view, the cancel
 * callback and the response listener. The order snapshot, the polling service and the marker are
 * shared across these methods.
 */
package com.didi.echo.bussiness.response.controller;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.didi.echo.R;
import com.didi.echo.bussiness.common.BusinessManager;
import com.didi.echo.bussiness.common.model.Order;
import com.didi.echo.bussiness.common.view.OrderStatusView;
import com.didi.echo.bussiness.diversion.PassengerTagConfig;
import com.didi.echo.bussiness.prehome.view.custom.EchoCarPlaceView;
import com.didi.echo.bussiness.response.view.WaitForResponseCallback;
import com.didi.echo.bussiness.response.view.WaitForResponseContract;
import com.didi.echo.lib.util.EventTracker;
import com.didi.echo.lib.util.StringUtil;
import com.didi.echo.pop.toast.ComplexParams;
import com.didi.echo.pop.toast.EchoToast;
import com.didi.echo.pop.toast.SimpleParams;
import com.didi.echo.storage.CommonUtil2;
import com.didi.map.BaseMapView;
import com.didi.map.MapCameraUtils;
import com.didi.map.marker.DepartureOriginMarker;
import com.didi.next.psnger.business.OrderManager;
import com.didi.next.psnger.business.response.OrderWaitingResponseService;
import com.didi.next.psnger.business.response.listener.IOrderWaitingResponse;
import com.didi.next.psnger.business.response.listener.IOrderWaitingResponseCancel;
import com.didi.next.psnger.business.response.listener.IOrderWaitingResponseCancelResult;
import com.didi.next.psnger.model.Address;
import com.didi.next.psnger.utils.LogUtil;
import com.didi.sdk.push.http.BaseObject;
import com.didi.sdk.util.MainHandler;

import java.util.Map;

public class OrderWaitingController {
    private boolean myLocationEnabled = false;
    private Context context;
    private WaitForResponseContract responseView;
    private WaitForResponseCallback cancelView;
    private IOrderWaitingResponse responseListener;
    private IOrderWaitingResponseCancel cancelResponse;
    private OrderWaitingResponseService waitingService;
    private OrderStatusView statusView;
    private BaseMapView mapView;
    private DepartureOriginMarker mapHelper;
    private final PassengerTagConfig.PassengerTagRule replyConfig;
    /**
     * Snapshot taken once in the constructor. It is null when no order exists, which
     * centerOnStartPlace checks when its task runs.
     */
    private Order order;

    public OrderWaitingController(Context context, OrderStatusView statusView, WaitForResponseContract responseView,
                                  WaitForResponseCallback cancelView, BaseMapView mapView,
                                  IOrderWaitingResponse responseListener) {
        this.context = context;
        this.statusView = statusView;
        this.responseView = responseView;
        this.cancelView = cancelView;
        this.mapView = mapView;
        this.responseListener = responseListener;
        // The cancel helper and the service are built before polling starts. The service is given
        // responseListener, the same listener the 3004 path in onCancelFailed calls.
        cancelResponse = new ConfirmCancelWaitResponse(context);
        waitingService = new OrderWaitingResponseService(context, this.responseListener);
        // Polling begins as soon as the controller is built, before the order is read.
        // stopStatusLoop, a successful cancel and error 3004 stop it, and finishService ends the
        // service.
        waitingService.startOrderStatusLoop(86400 * 1000, 8000, 0);
        order = OrderManager.getOrder(Order.class);
        // With no current order, the place bar, marker and notice are left untouched, and
        // mapHelper stays null.
        if (order != null) {
            onAddressChanged(order.getStartPlace());
            showOrderInfo(order);
        }
        replyConfig = BusinessManager.getInstance().getPassengerTag("pd_wait_reply_x");
    }

    /**
     * Names the order's places in the activity's place bar and marks the start on the map; onPause
     * removes the marker.
     */
    private void onAddressChanged(Address address) {
        // context must be an Activity whose layout contains echo_place_view, or the cast or the
        // setter call throws. address must be non-null as well.
        EchoCarPlaceView placeView = (EchoCarPlaceView) ((Activity) context).findViewById(R.id.echo_place_view);
        placeView.setStartAddress(address.getDisplayname());
        // The end place is optional. When it is absent, the end address in the bar is left as it
        // was.
        if (order.getEndPlace() != null) {
            placeView.setEndAddress(order.getEndPlace().getDisplayname());
        }
        // A new marker replaces the stored reference on each call, so onPause removes only the
        // latest one.
        mapHelper = new DepartureOriginMarker(mapView, CommonUtil2.toLatLng(address));
        mapHelper.addToMap();
    }

    public void showOrderInfo(Order order) {
        if (responseView != null) {
            // Empty notice or wait-time texts fall back to fixed default texts; the seat count is
            // passed through as it is.
            responseView.setOrderInfo(TextUtils.isEmpty(order.carpoolNotice) ? "请注意" : order.carpoolNotice,
                    TextUtils.isEmpty(order.driverMostWaitTime) ? "司机到达后请尽快上车。" : order.driverMostWaitTime,
                    order.carpoolSeatNum);
        }
        if (statusView != null) {
            // Input is enabled here and disabled again by hideWaitingStatus.
            statusView.setInputEnabled(true);
        }
    }

    public void showAddress(String address) {
        responseView.setPushMessage(address);
    }

    public void hideWaitingStatus() {
        // Input is disabled only while the status view is showing.
        if (statusView != null && statusView.isShowing()) {
            statusView.setInputEnabled(false);
        }
    }

    public void centerOnStartPlace() {
        // The camera move is deferred to the map view's queue. The order is checked when the task
        // runs, not when it is posted.
        mapView.post(new Runnable() {

            @Override
            public void run() {
                if (order != null) {
                    MapCameraUtils.moveTo(mapView, CommonUtil2.toLatLng(order.getStartPlace()),
                            true, 17.5f);
                }
            }
        });
    }

    public void finishService() {
        waitingService.finishService();
    }

    public void setStatusText(int step, String text) {

    }

    public void stopStatusLoop() {
        waitingService.stopOrderStatusLoop();
    }

    public void showCallingStatus() {
        if (statusView != null) {
            // Shows step 0 with the text saying a car is being called.
            statusView.showOrderStatus(0, "正在叫车", -1);
        }
    }

    public void onStart() {

    }

    public void onPause() {
        // Disables input first, then dismisses the status view, then removes the start marker
        // added by onAddressChanged. Polling is not stopped here.
        hideWaitingStatus();
        if (statusView != null) {
            statusView.dismiss();
        }

        if (mapView != null && myLocationEnabled) {
            mapView.setMyLocationEnable(true);
        }

        if (mapHelper != null) {
            mapHelper.remove();
        }
    }

    public void cancelOrder() {
        // The oid is read at call time. Nothing is sent when none is stored, so none of the
        // callbacks fire.
        final String oid = OrderManager.getOid();
        if (StringUtil.isEmpty(oid)) {
            return;
        }
        // The fail and error callbacks both end in onCancelFailed, so both reset the view and may
        // show a toast.
        cancelResponse.confirmCancelWaitForResponseOrder(oid, new IOrderWaitingResponseCancelResult<BaseObject>() {

            @Override
            public void onReceiveOrderCanceledSuccess(BaseObject response) {
                LogUtil.d("cancel order  oid ::: success ");
                onCancelSuccess(response);
            }

            @Override
            public void onReceiveOrderCanceledFail(BaseObject response) {
                onCancelFail(response);
            }

            @Override
            public void onReceiveOrderCanceledError(BaseObject response) {
                onCancelError(response);
            }

            public void onCancelSuccess(BaseObject response) {
                // Success clears the stored order and stops polling before telling cancelView. It
                // then logs the cancel event with the oid captured above.
                OrderManager.recycleOrder();
                waitingService.stopOrderStatusLoop();
                if (cancelView != null) {
                    cancelView.onCancelRequested();
                }
                Map<String, Object> map = EventTracker.getCommonParams();
                map.put("orderID", oid);
                EventTracker.trackEvent("gulf_p_u_wfar_cancelok_sw", "", map);
            }

            public void onCancelFail(BaseObject response) {
                onCancelFailed(response);
            }

            public void onCancelError(BaseObject response) {
                onCancelFailed(response);
            }

        });
    }

    private void onCancelFailed(BaseObject object) {
        LogUtil.d("response page cancel order fail obj :: " + object);
        // The view is reset on every failure, even when no message is shown.
        responseView.reset();
        // A toast appears only when there is an error message. With the network available and
        // errno at 0 or above, a complex toast with a time icon is used, titled with the wait text
        // only for code 3004. Otherwise a simple error toast shows the message.
        if (object != null && !StringUtil.isEmpty(object.getErrorMsg())) {
            if (CommonUtil2.isNetworkAvailable(context) && object.errno >= 0) {
                ComplexParams params = new ComplexParams.Builder(context)
                        .setIconType(ComplexParams.IconType.TIME)
                        .setTitle(object.getErrorCode() == 3004 ? "请等待" : "")
                        .setMessage(object.getErrorMsg()).getParams();
                EchoToast.createComplex(context, params, 1).show();
            } else {
                SimpleParams params = new SimpleParams.Builder(context).setIconType(SimpleParams.IconType.ERROR)
                        .setMessage(object.getErrorMsg()).getParams();
                EchoToast.createSimple(context, params, 1).show();
            }
        }
        // error 3004: stop polling and report the order as answered after a delay
        if (object != null && object.getErrorCode() == 3004) {
            // When the delayed task runs 2000 later, the event reads the oid from OrderManager
            // again rather than using the one cancelOrder captured.
            waitingService.stopOrderStatusLoop();
            MainHandler.postToMainDelayed(new Runnable() {
                @Override
                public void run() {
                    Map<String, Object> map = EventTracker.getCommonParams();
                    map.put("orderID", OrderManager.getOid());
                    EventTracker.trackEvent("gulf_p_u_wfar_toasty_sw", "", map);
                    if (responseListener != null) {
                        responseListener.onReceiveOrderAnswered();
                    }
                }
            }, 2000);
        }
    }

    public boolean isPollerRunning() {
        // Asks the service directly; no running state is cached in this controller.
        return waitingService.checkPollerRunning();
    }
}
