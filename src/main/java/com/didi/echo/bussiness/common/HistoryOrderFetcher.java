/*
 * Loads one past order's details from the server and turns the response into the app's Order
 * model. requestHistoryOrder sends at most one request at a time, and the result goes to whatever
 * listener is set when the response arrives. setSuspended gates the fetcher in both directions:
 * while it is on, no new request starts and responses that arrive are dropped. toOrder is a static
 * field-by-field mapping that also builds the nested order state and the start and end addresses.
 */
package com.didi.echo.bussiness.common;

import android.content.Context;

import com.didi.echo.bussiness.common.model.Order;
import com.didi.echo.bussiness.common.model.home.HistoryOrder;
import com.didi.echo.lib.net.rpc.CarRequestApi;
import com.didi.echo.lib.util.NumberUtils;
import com.didi.echo.lib.util.StringUtil;
import com.didi.next.psnger.business.onservice.model.CarPayResult;
import com.didi.next.psnger.business.onservice.model.NextOrderState;
import com.didi.next.psnger.model.Address;
import com.didi.next.psnger.net.rpc.ResponseListener;

public class HistoryOrderFetcher {

    public interface OnOrderLoadedListener {
        void onOrderLoaded(Order order);
    }

    /**
     * True from the moment a request is sent until its onFinish runs. A second call in that window
     * is dropped, not queued, even when it asks for a different oid.
     */
    private boolean loading = false;
    /**
     * While true, new requests are refused and any response that arrives is thrown away instead of
     * reaching the listener.
     */
    private boolean suspended = false;
    private OnOrderLoadedListener listener;

    public void requestHistoryOrder(final Context context, final String oid) {
        if (context == null) {
            return;
        }
        if (loading || suspended) {
            return;
        }
        loading = true;
        CarRequestApi.getHistoryOrderDetail(context, oid, new ResponseListener<HistoryOrder>() {
            @Override
            public void onFinish(HistoryOrder historyOrder) {
                super.onFinish(historyOrder);
                // Cleared before the suspended check so that a response arriving while suspended
                // still frees the fetcher for the next request.
                loading = false;
                if (suspended) {
                    return;
                }
                // The listener is read when the response arrives, so a listener set after the
                // request was sent still gets the result.
                Order order = toOrder(historyOrder);
                if (listener != null) {
                    listener.onOrderLoaded(order);
                }
            }
        });
    }

    public void setSuspended(boolean suspend) {
        this.suspended = suspend;
    }

    /**
     * Reads historyOrder straight away, so callers must pass a non-null value. Most fields are
     * copied by reference with no conversion.
     */
    public static Order toOrder(HistoryOrder historyOrder) {
        Order order = new Order();
        order.oid = historyOrder.oid;
        order.evaluateMark = historyOrder.isCmt;
        order.createTime = historyOrder.createTime;
        order.evaluateScore = historyOrder.evastar;
        order.evaluateTag = historyOrder.evaluateTag;
        order.evaluateContent = historyOrder.evacontent;
        order.driverNum = historyOrder.driverNum;
        order.carDriver = historyOrder.driver;
        order.status = historyOrder.status;
        order.substatus = historyOrder.substatus;
        order.feeDetail = historyOrder.feeDetail;
        order.isPay = historyOrder.isPay;
        order.payResult = historyOrder.payResult;
        // A missing pay result is replaced by an empty one so that the no-secret-pay status below
        // always has somewhere to go.
        if (order.payResult == null) {
            order.payResult = new CarPayResult();
        }
        order.payResult.carNoSecretPay = historyOrder.carWxAgentPayStatus;
        order.payType = historyOrder.payType;
        order.bubbleInfo = historyOrder.bubbleInfo;
        order.pushTipsBubble = historyOrder.pushTipsBubble;
        order.pushTips = historyOrder.pushTips;
        order.pushTipsPassengerLate = historyOrder.pushTipsPassengerLate;
        order.pushTipsPassengerLateBubble = historyOrder.pushTipsPassengerLateBubble;
        order.serviceControlWaitTime = historyOrder.serviceControlWaitTime;
        order.isServiceControl = historyOrder.isServiceControl;
        order.isArrivedEarly = historyOrder.isArrivedEarly;
        order.seatNum = historyOrder.seatNum;
        order.carPrice = historyOrder.carPrice;
        order.isCancel = historyOrder.isCancel;
        order.feedback = historyOrder.feedback;
        order.feedbackTips = historyOrder.feedbackTips;
        order.feedbackTitle = historyOrder.feedbackTitle;
        order.newRealtimeCount = historyOrder.newRealtimeCount;
        order.control = historyOrder.control;
        order.poolCancelTripTitle = historyOrder.poolCancelTripTitle;
        order.poolCancelTripTips = historyOrder.poolCancelTripTips;
        order.arriveTime = historyOrder.arriveTime;
        order.carPool = historyOrder.carPool;
        order.carPosition = historyOrder.carPosition;
        order.getline = historyOrder.getline;
        order.timeout = historyOrder.isTimeout;
        order.carpoolNotice = historyOrder.carpoolNotice;
        order.driverMostWaitTime = historyOrder.driverMostWaitTime;
        order.carpoolSeatNum = historyOrder.carpoolSeatNum;
        order.carPriceTips = historyOrder.carPriceTips;
        order.businessId = historyOrder.businessId;
        order.flierPoolStationModel = historyOrder.flierPoolStationModel;
        // String concatenation stores the text form of departureTime, so this Order field is never
        // null.
        order.departureTime = "" + historyOrder.departureTime;
        // orderState is built only when a driver is present; without one it is left as Order's
        // default.
        if (historyOrder.driver != null) {
            NextOrderState orderState = new NextOrderState();
            orderState.driver = historyOrder.driver;
            orderState.status = historyOrder.status;
            orderState.getline = historyOrder.getline;
            orderState.position = historyOrder.carPosition;
            orderState.labelType = historyOrder.labelType;
            orderState.labelLink = historyOrder.labelLink;
            orderState.labelTitle = historyOrder.labelTitle;
            orderState.lineupInfo = historyOrder.lineupInfo;
            order.orderState = orderState;
        }
        //start
        Address startAddr = new Address();
        startAddr.setCityName(historyOrder.cityName);
        // Name and display name prefer fName when it is non-empty and fall back to from; the
        // address itself is always from.
        startAddr.setName(!StringUtil.isEmpty(historyOrder.fName) ? historyOrder.fName : historyOrder.from);
        startAddr.setAddress(historyOrder.from);
        startAddr.setDisplayname(!StringUtil.isEmpty(historyOrder.fName) ? historyOrder.fName : historyOrder.from);
        startAddr.setLat(NumberUtils.toDouble(historyOrder.fromlat));
        startAddr.setLng(NumberUtils.toDouble(historyOrder.fromlng));
        order.setStartPlace(startAddr);
        //end
        Address endAddr = new Address();
        // Same fallback as the start, from tName to to. Unlike the start address, no city name is
        // set here.
        endAddr.setName(!StringUtil.isEmpty(historyOrder.tName) ? historyOrder.tName : historyOrder.to);
        endAddr.setAddress(historyOrder.to);
        endAddr.setDisplayname(!StringUtil.isEmpty(historyOrder.tName) ? historyOrder.tName : historyOrder.to);
        endAddr.setLat(NumberUtils.toDouble(historyOrder.tolat));
        endAddr.setLng(NumberUtils.toDouble(historyOrder.tolng));
        order.setEndPlace(endAddr);
        return order;
    }

    public void setListener(OnOrderLoadedListener listener) {
        this.listener = listener;
    }
}
