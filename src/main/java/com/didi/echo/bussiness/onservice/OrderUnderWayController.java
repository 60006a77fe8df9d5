/*
 * Receives push events about an order that is under way and forwards them to a
 * WaitForArrivalPresenter, updating the order held by OrderManager as it goes. start creates an
 * OrderUnderWayService and registers this object as all four of its listener types, so every push
 * from that service arrives in the methods below. start must run before the confirm-dialog push
 * can show anything, because that branch needs the stored context. Handlers that touch the UI
 * check the callback first, though some still change the order or carpool state when it is null.
 * stop finishes the service only if start has created it.
 */
package com.didi.echo.bussiness.onservice;

import android.content.Context;
import android.os.Bundle;

import com.didi.echo.bussiness.common.model.Order;
import com.didi.echo.bussiness.confirm.view.ConfirmDialog;
import com.didi.echo.bussiness.onservice.call.WaitForArrivalPresenter;
import com.didi.echo.bussiness.onservice.arrival.CarPoolController;
import com.didi.echo.pop.dialog.EchoDialogFragment;
import com.didi.next.psnger.business.OrderManager;
import com.didi.next.psnger.business.onservice.OrderUnderWayService;
import com.didi.next.psnger.business.onservice.listener.OrderClosedListener;
import com.didi.next.psnger.business.onservice.listener.OrderOnBillingListener;
import com.didi.next.psnger.business.onservice.listener.OrderPayInformationListener;
import com.didi.next.psnger.business.onservice.listener.OrderWaitingArrivalListener;
import com.didi.next.psnger.business.onservice.model.CarOrderNewRealtimeCount;
import com.didi.next.psnger.business.onservice.model.CarPayResult;
import com.didi.next.psnger.business.onservice.model.CarPosition;
import com.didi.next.psnger.business.onservice.model.ScarChangeDriverResult;
import com.didi.next.psnger.business.onservice.model.ScarCommonPushMsg;
import com.didi.next.psnger.business.onservice.model.ScarDriverStartBilling;
import com.didi.next.psnger.business.onservice.model.ScarDynamicFeeDetail;
import com.didi.next.psnger.business.onservice.model.ScarReassignDriverResult;
import com.didi.next.psnger.model.HomeData;
import com.didi.next.psnger.utils.LogUtil;
import com.didi.sdk.numsecurity.api.NumSecurityImpl;

import org.json.JSONObject;

/**
 * 接单服务外部通信类，将订单服务的推送转发给界面回调
 */

public class OrderUnderWayController implements OrderClosedListener, OrderOnBillingListener, OrderPayInformationListener, OrderWaitingArrivalListener {

    /**
     * Compared against the push's recommend type in onReceiveCommonMessage; any other type goes to
     * the default branch and shows the tip text as a driver message.
     */
    public static final int TYPE_CHANGE_SEAT = 33; // 消息类型，改签座位数
    public static final int TYPE_CARPOOL_INFO_25 = 25;  // 拼车消息类型，给乘客推送路线
    public static final int TYPE_CARPOOL_INFO_26 = 26;  // 拼车消息类型，给乘客推送提示信息
    public static final int TYPE_CONFIRM_DIALOG = 52;   // 消息类型，弹出确认dialog
    private static final String TAG = "WaitForArrivalService";
    /**
     * Assigned only in start; stop checks it for null, so calling stop before start does nothing.
     */
    private OrderUnderWayService orderUnderWayService;
    /**
     * Stored by start and read only by the confirm-dialog branch, which shows no dialog while it
     * is null.
     */
    private Context context;
    private WaitForArrivalPresenter callback;
    /**
     * Created by a type 52 push and dismissed when a dynamic fee detail push arrives.
     */
    private ConfirmDialog confirmDialog;
    private EchoDialogFragment dialogFragment;

    /**
     * 向乘客界面传递消息
     *
     * @param callback
     */
    public OrderUnderWayController(WaitForArrivalPresenter callback) {
        // May be null; every handler that uses it checks it first.
        this.callback = callback;
    }

    public void setCallback(WaitForArrivalPresenter callback) {
        // Replaces the presenter for later pushes; with null, the UI calls are skipped but order
        // and carpool updates still run.
        this.callback = callback;
    }

    /**
     * 启动外部服务
     *
     * @param context
     */
    public void start(Context context) {
        this.context = context;
        orderUnderWayService = new OrderUnderWayService(context);
        // The same object serves as all four listeners, so no push type needs its own adapter.
        orderUnderWayService.registerOrderWaitingArrivalListener(this);
        orderUnderWayService.registerOrderOnBillingListener(this);
        orderUnderWayService.registerOrderPayInformationListener(this);
        orderUnderWayService.registerOrderClosedListener(this);
    }

    /**
     * 关闭外部服务
     */
    public void stop() {
        if (orderUnderWayService != null) {
            orderUnderWayService.finishService();
        }
    }

    /**
     * 乘客超时计费消息
     *
     * @param scarCommonPushMsg
     */
    @Override
    public void onReceivePassengerLateBilling(ScarCommonPushMsg scarCommonPushMsg) {
        LogUtil.i(TAG + " onReceivePassengerLateBilling ");
        if (null != callback) {
            callback.showPushMessage(scarCommonPushMsg);
        }
    }

    /**
     * 开始计费
     *
     * @param scarDriverStartBilling
     */
    @Override
    public void onReceiveOrderStartBilling(ScarDriverStartBilling scarDriverStartBilling) {
        LogUtil.i(TAG + " onReceiveOrderStartBilling ");
        if (null != callback) {
            // The presenter is switched into service mode before any tip is shown; a null
            // argument, as passed from the realtime count handler, only triggers that switch.
            callback.onOrderService();
            if (null != scarDriverStartBilling && null != scarDriverStartBilling.getScarCommonPushMsg()) {
                callback.showDriverMessage(scarDriverStartBilling.getScarCommonPushMsg().getCommonTipMessage());
            }
        }
    }

    /**
     * 计价变化
     *
     * @param scarRealtimeOrderCountResult
     */
    @Override
    public void onReceiveOrderRealtimeCountOnService(CarOrderNewRealtimeCount scarRealtimeOrderCountResult) {
        LogUtil.i(TAG + " onReceiveOrderRealtimeCountOnService ");
        if (null != callback) {
            Order tempOrder = OrderManager.getOrder(Order.class);
            // When the order's substatus equals 4003, the start-billing path runs with null first,
            // so onOrderService is called before updateRealtimeCount, with no driver message.
            if (tempOrder != null && tempOrder.substatus == 4003) {
                onReceiveOrderStartBilling(null);
            }
            callback.updateRealtimeCount(scarRealtimeOrderCountResult);
        }
    }

    /**
     * 乘客超时通知
     *
     * @param scarCommonPushMsg
     */
    @Override
    public void onReceivePassengerLate(ScarCommonPushMsg scarCommonPushMsg) {
        LogUtil.i(TAG + " onReceivePassengerLate message =" + scarCommonPushMsg.toString());
        if (null != callback) {
            callback.showBubbleMessage(scarCommonPushMsg.getCommonTipMessage());
        }
    }

    @Override
    public void onReceiveOrderDynamicTotalCount(ScarDynamicFeeDetail scarDynamicFeeDetail) {
        LogUtil.i(TAG + " onReceiveOrderDynamicTotalCount ");
        // The end address in HomeData is cleared even when there is no callback or no order.
        HomeData.getInstance().setEndAddress(null);

        // A dialog opened by a type 52 push is closed here, whether or not a callback is set.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }

        if (null != callback) {
            Order tempOrder = OrderManager.getOrder(Order.class);
            // Without an order, nothing is passed to the presenter.
            if(tempOrder == null){
                return;
            }
            // The fee detail is written onto the order returned by OrderManager, and that same
            // object is handed to applyDynamicFee.
            tempOrder.feeDetail=scarDynamicFeeDetail;
            callback.applyDynamicFee(tempOrder);
        }
    }

    /**
     * 推送付款消息给乘客界面
     *
     * @param carPayResult
     */
    @Override
    public void onReceiveOrderPayResult(CarPayResult carPayResult) {
        LogUtil.i(TAG + " onReceiveOrderPayResult ");

        // While CancelTripHelper reports a cancel in progress, the payment push is dropped
        // completely, and the end address is not cleared either.
        if (CancelTripHelper.getInProcess()) {
            return;
        }
        HomeData.getInstance().setEndAddress(null);
        if (null != callback) {
            Order tempOrder = OrderManager.getOrder(Order.class);
            if(tempOrder==null){
                return;
            }
            // Steps run in this order: store the pay result on the order, apply it, report the
            // passenger paid off, then navigate with the order serialized under "KEY_ORDER".
            tempOrder.payResult=carPayResult;
            callback.applyPayResult(tempOrder);
            callback.onPassengerPaidOff();
            Bundle bundle = new Bundle();
            bundle.putSerializable("KEY_ORDER", tempOrder);
            callback.navigateToTravelEnd(bundle);
        }
    }

    /**
     * 接收司机发送的实时位置
     *
     * @param driverRealtimePosition
     */
    @Override
    public void onDriverRealtimePositionReceived(CarPosition driverRealtimePosition) {
        // The driver's position is only logged here; nothing is forwarded.
        LogUtil.i(TAG + " onDriverRealtimePositionReceived ");
    }


    /**
     * 司机已到达
     *
     * @param scarCommonPushMsg
     */
    @Override
    public void onReceiveDriverPrepared(ScarCommonPushMsg scarCommonPushMsg) {
        LogUtil.i(TAG + " onReceiveDriverPrepared " + scarCommonPushMsg.getCommonTipMessage());
        if (null != callback) {
            // The presenter receives the recommend message, while the log line above shows the tip
            // message.
            callback.onDriverArrivalPush(scarCommonPushMsg.getRecommendMessage());
        }
        // The arrival time is stored in whole seconds even without a callback;
        // onReceiveDriverChanged compares the current time against it.
        Order tempOrder = OrderManager.getOrder(Order.class);
        if (tempOrder != null) {
            tempOrder.arriveTime = System.currentTimeMillis() / 1000;
        }
    }

    /**
     * 司机开始发送超时通知
     *
     * @param scarCommonPushMsg
     */
    @Override
    public void onReceiveDriverLate(ScarCommonPushMsg scarCommonPushMsg) {
        LogUtil.i(TAG + " onReceiveDriverLate ");
        if (null != callback) {
            callback.showDriverMessage(scarCommonPushMsg.getCommonTipMessage());
            callback.onArrivalNotified();
        }
    }

    /**
     * 开始更换司机
     *
     * @param scarCommonPushMsg
     */
    @Override
    public void onReceiveStartChangingDriver(ScarCommonPushMsg scarCommonPushMsg) {
        LogUtil.i(TAG + " onReceiveStartChangingDriver ");
        if (null != callback && null != scarCommonPushMsg) {
            callback.showDriverMessage(scarCommonPushMsg.getCommonTipMessage());
        }
    }

    /**
     * 司机已经更换
     *
     * @param changeDriverResult
     */
    @Override
    public void onReceiveDriverChanged(ScarChangeDriverResult changeDriverResult) {
        LogUtil.i(TAG + " onReceiveDriverChanged ");
        // The NumSecurityImpl release happens before any UI reaction, on every driver change.
        NumSecurityImpl.release();

        if (null != callback) {
            callback.showDriverMessage(changeDriverResult.getScarCommonPushMsg().getCommonTipMessage());
        }
        Order tempOrder = OrderManager.getOrder(Order.class);
        if (null != callback && tempOrder != null && tempOrder.substatus == 4003) {
            // The argument is true once the wait has run out, with serviceControlWaitTime
            // multiplied by 60 to get seconds: for arriveTime 1000 and wait time 5, the limit is
            // 1300, so at now 1301 it passes true and at 1300 it passes false.
            callback.showDriverLeftDialog(System.currentTimeMillis() / 1000 > tempOrder.arriveTime + tempOrder.serviceControlWaitTime * 60);
        } else {
            // Reached when there is no order, no callback, or a substatus other than 4003; the
            // presenter is sent home if present.
            if (null != callback) {
                callback.backToHome();
            }
        }
    }

    /**
     * 司机已将原订单转单,并获得一个新的订单 oId 接驾中
     *
     * @param scarReassignDriverResult
     */
    @Override
    public void onReceiveDriverChangedByRecallOrder(ScarReassignDriverResult scarReassignDriverResult) {
        LogUtil.i(TAG + " onReceiveDriverChangedByRecallOrder ");
        NumSecurityImpl.release();
        if (null != callback) {
            // Passes the old and new order ids, the reassignment type and the tip text, in that
            // order.
            callback.onOrderChangeNew(scarReassignDriverResult.getLastOid(), scarReassignDriverResult.getNewOid(), scarReassignDriverResult.getType(), scarReassignDriverResult.getScarCommonPushMsg().getCommonTipMessage());
        }
    }

    /**
     * 推送给乘客的一般通知消息
     *
     * @param commonPushMsg
     */
    @SuppressWarnings("ResourceType")
    @Override
    public void onReceiveCommonMessage(ScarCommonPushMsg commonPushMsg) {
        LogUtil.i(TAG + " onReceiveCommonMessage " + commonPushMsg.getCommonTipMessage());
        int recommendMsgType = commonPushMsg.getRecommendType();
        switch (recommendMsgType) {
            case TYPE_CHANGE_SEAT:
                try {
                    String jsonStrMsg = commonPushMsg.getRecommendMessage();
                    // The message is a JSON string; any failure in this branch ends it without
                    // updating the marker.
                    LogUtil.fd(TAG + "  change seat  jsonStr=" + jsonStrMsg.toString());
                    JSONObject jsonObject = new JSONObject(jsonStrMsg);
                    // optInt gives 0 when "passenger_count" is absent, and optString gives an
                    // empty string when "price_diff" is absent.
                    int realtimeSeatCount = jsonObject.optInt("passenger_count");
                    String sceneType = jsonObject.optString("price_diff");
                    if (callback != null) {
                        callback.updateCarMarker(realtimeSeatCount, sceneType);
                    }
                } catch (Exception e) {
                }
                break;
            case TYPE_CARPOOL_INFO_25:
                LogUtil.i(TAG + " COMMON_MESSAGE_TYPE_FLIER_CARPOOL_INFO_25 " + " recommendMsg=" + commonPushMsg.getRecommendMessage() + " tipMsg=" + commonPushMsg.getCommonTipMessage());
                // The route text goes to the CarPoolController singleton whether or not a callback
                // is set.
                CarPoolController.getInstance().receivePathMsg(commonPushMsg.getRecommendMessage());
                break;
            case TYPE_CARPOOL_INFO_26:
                LogUtil.i(TAG + " COMMON_MESSAGE_TYPE_FLIER_CARPOOL_INFO_26 " + " recommendMsg=" + commonPushMsg.getRecommendMessage() + " tipMsg=" + commonPushMsg.getCommonTipMessage());
                if (null != callback) {
                    callback.showDriverMessage(commonPushMsg.getCommonTipMessage());
                }
                break;
            case TYPE_CONFIRM_DIALOG:
                Order tempOrder = OrderManager.getOrder(Order.class);
                if (context != null) {
                    // The dialog appears only when start has supplied a context and the order's
                    // status equals 4; the instance is kept so a later fee push can dismiss it.
                    if (tempOrder != null && tempOrder.status == 4) {
                        confirmDialog = new ConfirmDialog(context);
                        confirmDialog.show();
                    }
                }
                break;
            default:
                if (null != callback) {
                    callback.showDriverMessage(commonPushMsg.getCommonTipMessage());
                }
                break;
        }
    }

    /**
     * 接到服务端发送的订单结束通知
     *
     * @param scarCommonPushMsg
     */
    @Override
    public void onReceiveOrderClosedByServer(ScarCommonPushMsg scarCommonPushMsg) {
        LogUtil.fd(TAG + " onReceiveOrderClosedByServer ");
        if (null != callback) {
            // A server-side close always returns the presenter home, whatever the message holds.
            callback.backToHome();
        }
    }

    /**
     * 接到MIS发送的订单结束通知
     *
     * @param scarCommonPushMsg
     */
    @Override
    public void onReceiveOrderClosedByMis(ScarCommonPushMsg scarCommonPushMsg) {
        // Here the message is used only for logging and may be null; the return home does not
        // depend on it.
        if (null != scarCommonPushMsg) {
            LogUtil.fd(TAG + " onReceiveOrderClosedByMis commonPushMsg type=" + scarCommonPushMsg.getRecommendType() + " commonTipMsg=" + scarCommonPushMsg.getCommonTipMessage() + " recommendType=" + scarCommonPushMsg.getRecommendType());
        }
        if (null != callback) {
            callback.backToHome();
        }
    }
}
