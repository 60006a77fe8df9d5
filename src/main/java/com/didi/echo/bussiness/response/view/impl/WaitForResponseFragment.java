/*
 * Fragment shown while a placed ride order waits for a driver to answer. When its view is created
 * it takes the host activity's action bar, place view and map view, builds an
 * OrderWaitingController from them plus this fragment as callback, and starts the calling-status
 * display. The controller then calls back into it: on timeout a toast is shown and the screen
 * resets after two seconds; on an answer the order from OrderManager is updated and
 * WaitForArrivalFragment is pushed; detail queries go through CarRequestApi and may fall back to
 * the history-order endpoint. The presenter is created in onViewCreated, and the lifecycle methods
 * use it without a null check.
 */
package com.didi.echo.bussiness.response.view.impl;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.didi.echo.R;
import com.didi.echo.base.EchoBaseFragment;
import com.didi.echo.bussiness.common.model.Order;
import com.didi.echo.bussiness.common.model.home.HistoryOrder;
import com.didi.echo.bussiness.common.view.impl.EchoCarActionBar;
import com.didi.echo.bussiness.confirm.EchoConfirmFragment;
import com.didi.echo.bussiness.notification.NotificationHelper;
import com.didi.echo.bussiness.onservice.view.impl.WaitForArrivalFragment;
import com.didi.echo.bussiness.prehome.view.custom.EchoCarPlaceView;
import com.didi.echo.bussiness.response.controller.OrderWaitingController;
import com.didi.echo.bussiness.response.view.WaitForResponseCallback;
import com.didi.echo.bussiness.response.view.custom.SpecialProgressBar;
import com.didi.echo.bussiness.response.view.custom.WaitForResponseView;
import com.didi.echo.lib.net.rpc.CarRequestApi;
import com.didi.echo.lib.util.AppInfo;
import com.didi.echo.lib.util.EventTracker;
import com.didi.echo.lib.util.StringUtil;
import com.didi.echo.pop.toast.ComplexParams;
import com.didi.echo.pop.toast.EchoToast;
import com.didi.echo.storage.ConfigStore;
import com.didi.map.BaseMapView;
import com.didi.map.EchoBaseMapFragment;
import com.didi.next.psnger.business.OrderManager;
import com.didi.next.psnger.business.onservice.model.CarDriver;
import com.didi.next.psnger.business.onservice.model.NextOrderState;
import com.didi.next.psnger.business.onservice.model.ScarCommonPushMsg;
import com.didi.next.psnger.business.response.listener.IOrderWaitingResponse;
import com.didi.next.psnger.net.rpc.ResponseListener;
import com.didi.next.psnger.utils.LogUtil;
import com.didi.one.login.LegacyLoginFacade;
import com.didi.sdk.numsecurity.api.NumSecurityImpl;
import com.didi.sdk.push.http.BaseObject;
import com.didi.sdk.util.MainHandler;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the waiting-screen callbacks, the cancel confirmation from the progress bar and the
 * order-waiting push events, so one controller can drive it through all three.
 */
public final class WaitForResponseFragment
    extends EchoBaseFragment
    implements WaitForResponseCallback, SpecialProgressBar.CancelListener, IOrderWaitingResponse {
    private Context context;
    private WaitForResponseView responseView;
    /**
     * Argument key read in onCreate; a non-empty value is shown as a push message once the
     * presenter exists.
     */
    public static final String CHANGE_DRIVER_MSG_KEY = "CHANGE_DRIVER_MSG";

    private EchoCarActionBar actionBar;
    private EchoCarPlaceView placeView;
    private BaseMapView mapHelper;
    private OrderWaitingController presenter;
    private String changeDriverMsg;
    /**
     * Screen density captured in onCreateView and used to turn dp margins into pixels, e.g.
     * density 3 makes the 10 dp reset margin 30 px.
     */
    private float density;

    /**
     * Set from every order-state response; while true, onQueryOrderDetail sends nothing. Only that
     * response listener assigns it, and it is reached only through onQueryOrderDetail.
     */
    private boolean switchClosed = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle argument = getArguments();
        if (argument != null) {
            changeDriverMsg = argument.getString(CHANGE_DRIVER_MSG_KEY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // These views are looked up in the host activity, not in this fragment's own layout, so
        // they must already exist there with the cast types.
        context = activity;
        actionBar = (EchoCarActionBar) activity.findViewById(R.id.custom_action_bar);
        placeView = (EchoCarPlaceView) activity.findViewById(R.id.echo_place_view);
        actionBar.findViewById(R.id.echo_action_bar_left_red).setVisibility(View.GONE);
        EchoBaseMapFragment mapFragment = (EchoBaseMapFragment) getFragmentManager()
            .findFragmentById(R.id.fragment_mainmap);
        // Without the map fragment mapHelper stays null and is handed to the controller as null.
        if (mapFragment != null) {
            mapHelper = mapFragment.getMapView();
        }
        placeView.setCleanButtonShow(false);
        placeView.setSelectAddress(false);
        actionBar.setBackgroundColor(Color.BLACK);
        actionBar.setStatusVisible(View.VISIBLE, false);
        responseView = new WaitForResponseView(context);
        responseView.setWaitForCancelListener(this);
        density = getResources().getDisplayMetrics().density;
        NumSecurityImpl.release();
        return responseView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The controller receives this fragment twice, once for each callback role it plays.
        presenter = new OrderWaitingController(context, actionBar, responseView, this, mapHelper, this);
        presenter.showCallingStatus();
        // Runs after the presenter is built because showPushMessage calls presenter.showAddress.
        if (!StringUtil.isEmpty(changeDriverMsg)) {
            showPushMessage(changeDriverMsg);
        }
    }

    @Override
    public boolean handleBack() {
        // Reports true for every back press without doing anything else.
        return true;
    }

    @Override
    public void onCancelConfirmed() {
        if (presenter != null) {
            presenter.cancelOrder();
        }
    }

    @Override
    public void onNotifyUpdateUI(int status, String title) {
        if (presenter != null) {
            presenter.setStatusText(status, title);
        }
    }

    /**
     * Limits the timeout tracking event to once per fragment instance, while the toast and delayed
     * reset run on every timeout.
     */
    private boolean toastShown = false;
    @Override
    public void onReceiveOrderTimeouted() {
        LogUtil.d("等待应答 page common push timeout");
        // When not logged in, a timeout does nothing here.
        if (LegacyLoginFacade.isLoggedIn()) {
            EchoToast.createComplex(context,
                new ComplexParams.Builder(context)
                    .setIconType(ComplexParams.IconType.TIME).setTitle("").setMessage("暂无司机应答").getParams(),
                Toast.LENGTH_LONG).show();

            // The 2000 ms delay lets the toast appear before the presenter is paused and clear()
            // is called.
            MainHandler.postToMainDelayed(new Runnable() {
                @Override
                public void run() {
                    resetPresenterState();
                    clear();
                }
            }, 2000);
            if (!toastShown) {
                toastShown = true;
                Map<String, Object> params = EventTracker.getCommonParams();
                params.put("orderID", OrderManager.getOid());
                EventTracker.trackEvent("gulf_p_u_wfar_toastn_sw", "", params);
            }
        }
    }

    @Override
    public void onReceiveOrderAnswered() {
        LogUtil.d("response page order grabbed");
        // Reapplies the order's stored state through applyOrderState, which also forces status 4
        // and substatus 4001 before the arrival screen is pushed.
        Order order = OrderManager.getOrder(Order.class);
        if (order != null) {
            applyOrderState(order.orderState);
        }
        resetPlaceViewMargin();
        resetPresenterState();
        ConfigStore.getInstance().setStationAnswerTime(System.currentTimeMillis());
        pushFrom(WaitForArrivalFragment.class);
    }

    @Override
    public void onReceiveCommonPushMessage(ScarCommonPushMsg msg) {
        LogUtil.i("onReceiveCommonPushMessage = " + msg.toString());
        String msgStr = msg.getRecommendMessage();
        // The notification path is tried only with a non-empty recommend message while the app is
        // in the background. Type 4 with an existing order posts a notification and returns early,
        // so commonMsg is not updated; every other case falls through.
        if (!TextUtils.isEmpty(msgStr) && AppInfo.isAppInBackground()) {
            try {
                JSONObject jsonObject = new JSONObject(msgStr);
                if (msg.getRecommendType() == 4) {
                    Order order = OrderManager.getOrder(Order.class);
                    if (order != null) {
                        CarDriver carDriver = order.carDriver;
                        String content = jsonObject.optString("msg");
                        if (carDriver != null) {
                            // replaceFirst inserts the plate and car type after the first
                            // full-width comma, e.g. "A，B" with card X1 and type T becomes
                            // "A，[X1]T，B". Text without that comma is left unchanged.
                            content = content
                                .replaceFirst("，", String.format("，[%s]%s，", carDriver.card, carDriver.carType));
                        }
                        NotificationHelper
                            .showNotification(getContext(), getString(R.string.app_name), content);
                        return;
                    }
                }
            } catch (JSONException e) {
                // Bad JSON is only printed; control falls through to the commonMsg update.
                e.printStackTrace();
            }
        }
        Order order = OrderManager.getOrder(Order.class);
        // The common tip is stored only on orders that carry a pool station model.
        if (order != null && order.flierPoolStationModel != null) {
            LogUtil.i("onReceiveCommonPushMessage = " + msg.getCommonTipMessage());
            order.commonMsg = msg.getCommonTipMessage();
        }
    }

    @Override
    public void getPushOrderStatus(NextOrderState state) {

    }

    /**
     * Handles responses to the getOrderState request sent by onQueryOrderDetail.
     */
    private ResponseListener<NextOrderState> queryOrderStatusListener = new ResponseListener() {
        @Override
        public void onSuccess(BaseObject response) {
            NextOrderState state = (NextOrderState) response;
            handleOrderStatus(state);
        }

        public void handleOrderStatus(NextOrderState state) {
            LogUtil.d("zxc queryOrderStatusListener " + state);
            // Processing continues only when switchOpen equals 1; any other value closes further
            // queries.
            switchClosed = 1 != state.switchOpen;
            if (switchClosed) {
                return;
            }
            // A timeout stops the polling loop first, then reuses the same path as a pushed
            // timeout.
            if (state.isTimeout) {
                presenter.stopStatusLoop();
                onReceiveOrderTimeouted();
                return;
            } else {
                responseView.updateState(state);
            }

            // Any positive status other than 7 triggers a history-detail cross-check, but only
            // while the poller runs and the current order has a non-empty oid.
            if (state.status > 0 && 7 != state.status) {
                if (!presenter.isPollerRunning()) {
                    return;
                }
                Order order = OrderManager.getOrder(Order.class);
                if (order == null) {
                    return;
                }
                String oid = order.getOid();
                if (StringUtil.isEmpty(oid)) {
                    return;
                }
                queryHistoryOrder(oid);
            }
        }

    };

    @Override
    public void onQueryOrderDetail(String oid) {
        if (switchClosed) {
            return;
        }
        LogUtil.d("zxc onQueryOrderDetail " + oid);
        CarRequestApi.getOrderState(context, oid, queryOrderStatusListener);
    }

    /**
     * Fetches the full order record and, if it shows the order answered while the local copy
     * disagrees, replays the answered flow locally.
     */
    private void queryHistoryOrder(String oid) {
        CarRequestApi.getHistoryOrderDetail(context, oid, new ResponseListener() {
            @Override
            public void onFinish(BaseObject response) {
                HistoryOrder order = (HistoryOrder) response;
                handleHistoryOrder(order);
            }

            public void handleHistoryOrder(HistoryOrder order) {
                // Records that are not available are ignored.
                if (!order.isAvailable()) {
                    return;
                }
                // Only statuses 1 and 4 are acted on; any other status leaves everything
                // unchanged.
                switch (order.status) {
                    case 1:
                    case 4:{
                        if (!presenter.isPollerRunning()) {
                            return;
                        }
                        Order currentOrder = OrderManager.getOrder(Order.class);
                        // A matching local status means nothing was missed, so nothing is
                        // replayed.
                        if (currentOrder == null || order.status == currentOrder.status) {
                            return;
                        }
                        LogUtil.e("onQueryOrderDetail ... status " + order.status + " order.status " + currentOrder.status);
                        // 订单状态不一致，通过主动接口补推
                        currentOrder.status = order.status;
                        currentOrder.substatus = 4001;

                        // Builds a NextOrderState from the history record so the answered path
                        // sees the same fields a pushed state would carry.
                        NextOrderState state = new NextOrderState();
                        state.driver = order.driver;
                        state.status = order.status;
                        state.getline = order.getline;
                        state.position = order.carPosition;

                        state.labelType = order.labelType;
                        state.labelTitle = order.labelTitle;
                        state.labelLink = order.labelLink;
                        state.tipsBtnTitle = order.tipsBtnTitle;
                        state.tipsSubTitle = order.tipsSubTitle;
                        state.tipsSubTitle2 = order.tipsSubTitle2;
                        state.tipsAdSrc = order.tipsAdSrc;
                        state.tipsTitle = order.tipsTitle;
                        state.verifyDriver = order.verifyDriver;
                        state.lineupInfo = order.lineupInfo;
                        applyOrderState(state);
                        // The pool station model is copied after applyOrderState, which does not
                        // touch it.
                        currentOrder.flierPoolStationModel = order.flierPoolStationModel;
                        // Polling stops before onReceiveOrderAnswered so no further query can
                        // start the replay again while the arrival screen is pushed.
                        presenter.stopStatusLoop();
                        onReceiveOrderAnswered();

                        break;
                    }
                }
            }
        });
    }


    /**
     * Requires a current order with a non-empty oid, otherwise nothing changes. It stores the
     * state and unconditionally sets status 4 and substatus 4001, taking driver, driver count and
     * position from the state.
     */
    private void applyOrderState(NextOrderState state) {
        Order order = OrderManager.getOrder(Order.class);
        if (order == null) {
            return;
        }
        if (StringUtil.isEmpty(order.oid)) {
            return;
        }
        order.orderState = state;
        order.status = 4;
        order.substatus = 4001;
        order.carDriver = state.driver;
        order.driverNum = state.driverCount;
        order.carPosition = state.position;
    }

    @Override
    public void onDestroyView() {
        // Restores the place view's margin and clean button for the next screen, and stops polling
        // so no callback arrives after the view is gone.
        super.onDestroyView();
        resetPlaceViewMargin();
        placeView.setCleanButtonShow(true);
        presenter.stopStatusLoop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Controller teardown is left until the fragment itself is destroyed, after the view-level
        // cleanup above.
        presenter.finishService();
    }

    private void resetPresenterState() {
        // Pausing the controller is the shared reset step used by timeout, answer, cancel and the
        // return to the confirm screen.
        presenter.onPause();
    }

    @Override
    public void onCancelRequested() {
        // Uses the same reset-then-clear sequence as the delayed timeout handler.
        resetPresenterState();
        clear();
    }

    @Override
    public void hideWaitState() {
        // Pauses the controller before switching to the confirm fragment.
        resetPresenterState();
        pushFrom(EchoConfirmFragment.class);
    }

    @Override
    public void showWaitState() {

    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.centerOnStartPlace();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.onStart();
    }

    /**
     * Posting to the push view waits until it has been laid out, so its measured height is
     * non-zero when the margin is computed.
     */
    private void showPushMessage(String msg) {
        presenter.showAddress(msg);
        LogUtil.e("commonPushMsg :: " + msg);
        final TextView pushView = responseView.getPushView();
        pushView.post(new Runnable() {
            @Override
            public void run() {
                adjustPlaceViewTopMargin(pushView);
            }
        });
    }

    private void resetPlaceViewMargin() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) placeView.getLayoutParams();
        // Resets the top margin to 10 dp in pixels.
        lp.topMargin = (int) (density * 10);
        placeView.setLayoutParams(lp);
    }

    private void adjustPlaceViewTopMargin(TextView pushView) {
        int height = pushView.getMeasuredHeight();
        RelativeLayout.LayoutParams placeViewLP = (RelativeLayout.LayoutParams) placeView.getLayoutParams();
        // Places the place view below the push message with a 20 dp gap, e.g. a 60 px view at
        // density 2 gives 60 + 40 = 100 px.
        placeViewLP.topMargin = height + (int) (density * 20);
        placeView.setLayoutParams(placeViewLP);
        LogUtil.e("measure height " + height);
    }
}
