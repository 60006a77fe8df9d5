/*
 * Keeps one shared carpool route state for the current order and turns pushed route messages into
 * map and notification updates. receivePathMsg parses a push and caches it in pendingMsgJson. A
 * real-time message triggers fetchCarPoolDetail, whose success stores the detail and passengers
 * (updateCarPoolDetail, storeDetail) and redraws through showOrUpdateOrderPath. Any other message
 * is shown at once by showComMsgOfCarPoolInfo. carPoolDetail, passengerMap and etaLngs are shared
 * state: positonList is walked under lock, and etaLngs is set to null whenever the points change
 * so getEtaLatLngs rebuilds it. setContext must be called before any notification can appear, and
 * reset clears the state for a new order.
 */
package com.didi.echo.bussiness.onservice.arrival;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.didi.echo.R;
import com.didi.echo.bussiness.common.model.Order;
import com.didi.echo.bussiness.notification.NotificationHelper;
import com.didi.echo.bussiness.onservice.SeatChangeDialogHelper;
import com.didi.echo.bussiness.onservice.model.FlierCarPoolDetail;
import com.didi.echo.bussiness.onservice.model.FlierPosition;
import com.didi.echo.bussiness.onservice.model.Passenger;
import com.didi.echo.lib.net.rpc.CarRequestApi;
import com.didi.echo.lib.util.AppInfo;
import com.didi.echo.lib.util.StringUtil;
import com.didi.next.psnger.business.OrderManager;
import com.didi.next.psnger.business.onservice.model.CarPosition;
import com.didi.next.psnger.model.Address;
import com.didi.next.psnger.net.rpc.ResponseListener;
import com.didi.next.psnger.utils.LogUtil;
import com.didi.sdk.push.http.BaseObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Desc : 拼车路线管理类
 * <p/>
 */
public class CarPoolController {

    /**
     * Set by the screen. onDetailUpdated fires on each redraw that has positions, and
     * onPathUpdated fires only after a real-time fetch succeeds. When null, no callbacks are made.
     */
    private CarPoolListener listener;


    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this nested class, and JVM
     * class initialisation guarantees that happens once.
     */
    private static class InstanceHolder {
        private static final CarPoolController INSTANCE = new CarPoolController();
    }

    public static CarPoolController getInstance() {
        return InstanceHolder.INSTANCE;
    }
    /**
     * Only used to post notifications and read the app name; while null, both notification paths
     * are skipped.
     */
    private Context context;


    /**
     * 更新路线使用
     */
    private CarPosition carPosition;
    /**
     * Monitor held by storeDetail, showOrUpdateOrderPath, findUnarrivedIndex, getEtaLatLngs and
     * updatePathOnArrival while they read or edit positonList or passengerMap.
     */
    private Object lock = new Object();
    /**
     * Passengers keyed by uid, created on the first storeDetail. A later detail overwrites entries
     * with the same uid and adds new ones; entries leave only through reset.
     */
    private Map<String, Passenger> passengerMap;
    /**
     * Last applied detail. positonList holds points still ahead and historyList holds points
     * passed, which updatePathOnArrival moves there.
     */
    private FlierCarPoolDetail carPoolDetail;
    /**
     * Lazily built ETA points; null means the next getEtaLatLngs call rebuilds them.
     */
    private List<LatLng> etaLngs;

    /**
     * 缓存的拼车消息，显示后清空
     */
    private JSONObject pendingMsgJson = null;
    /**
     * Seat-change dialog helper for the current screen. startPathView replaces it,
     * updateSeatAndPrice creates it on demand and reset drops it.
     */
    private SeatChangeDialogHelper pathController;

    /**
     * Private so that getInstance is the only way to obtain the controller.
     */
    private CarPoolController() {
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setCarPosition(CarPosition carPosition) {
        this.carPosition = carPosition;
    }

    /**
     * When "getline" is 1 the push is a real-time route change: it is cached only if its "msg" is
     * non-empty, and a detail fetch follows. Any other value caches the message unconditionally.
     * Unparsable text clears the cache and leaves getline at 0, so showComMsgOfCarPoolInfo runs
     * and returns at once.
     */
    public void receivePathMsg(String msg) {
        LogUtil.d(" carpool receiveCarPoolPathMsg ");
        int getline = 0;// 1:实时，0，非实时
        try {
            JSONObject jObj = new JSONObject(msg);
            getline = jObj.optInt("getline");
            if (getline == 1) {
                String msgString = jObj.optString("msg");
                if (StringUtil.isEmpty(msgString)) {
                    pendingMsgJson = null;
                } else {
                    // 保存消息
                    pendingMsgJson = jObj;
                }
            } else {// 非实时
                // 保存消息
                pendingMsgJson = jObj;
            }
        } catch (Exception e) {
            pendingMsgJson = null;

        }

        // In the real-time case the cached message is shown later, by updateCarPoolDetail once the
        // fetched detail arrives.
        if (getline == 1) {// 实时,请求路线
            fetchCarPoolDetail(false, true);
        } else {// 普通消息
            showComMsgOfCarPoolInfo();
        }

    }

    /**
     * Requests detail for the current order's oid and does nothing when there is no order. Only
     * with isUsedUpdadePath true does a success store the detail, redraw, copy pushTips onto the
     * order and fire onPathUpdated; otherwise the response is only logged.
     */
    public void fetchCarPoolDetail(boolean isHomeBack, final boolean isUsedUpdadePath) {
        final Order order = OrderManager.getOrder(Order.class);
        if (order == null) {
            return;
        }
        CarRequestApi.getFlierCarPoolDetail(order.oid, isHomeBack,
                new ResponseListener<FlierCarPoolDetail>() {

                    @Override
                    public void onSuccess(FlierCarPoolDetail flierCarPoolDetail) {
                        super.onSuccess(flierCarPoolDetail);
                        LogUtil.fi("-------------carpool  getFlierCarPoolDetail onSuccess isUpdadePath=" + isUsedUpdadePath +
                                "  onSuccess flierCarPoolDetail=" + flierCarPoolDetail.toString());
                        // Storing comes before redrawing, so carPoolDetail and passengerMap
                        // already match what the listener receives in onDetailUpdated.
                        if (isUsedUpdadePath) {
                            updateCarPoolDetail(flierCarPoolDetail, true);
                            showOrUpdateOrderPath(flierCarPoolDetail, false);
                            if (order != null) {
                                order.pushTips = flierCarPoolDetail.pushTips;
                            }
                            if (listener != null) {
                                listener.onPathUpdated();
                            }
                        }
                    }

                    @Override
                    public void onFail(FlierCarPoolDetail
                                               flierCarPoolDetail) {
                        LogUtil.fi("-------------carpool getFlierCarPoolDetail onFail ");
                        super.onFail(flierCarPoolDetail);
                    }

                    @Override
                    public void onFinish(FlierCarPoolDetail flierCarPoolDetail) {
                        super.onFinish(flierCarPoolDetail);
                    }
                });
    }

    /**
     * 更新拼车路线信息
     */
    public void updateCarPoolDetail(FlierCarPoolDetail flierCarPoolDetail, boolean isFromHomeBack) {
        // A waiting cached message takes priority and is shown instead of pushTips. Without one,
        // pushTips is posted as a notification only when the app is in the background, a context
        // is set and the order status is 4. The state update below runs even when there is no
        // order.
        Order order = OrderManager.getOrder(Order.class);
        if (order != null) {
            if (pendingMsgJson == null) {// 路线更新时才通知
                if (AppInfo.isAppInBackground() && context != null
                        && flierCarPoolDetail != null
                        && !TextUtils.isEmpty(flierCarPoolDetail.pushTips)
                        && order != null && order.status == 4) {
                    NotificationHelper.showNotification(context,
                            context.getResources().getString(R.string.app_name),
                            flierCarPoolDetail.pushTips);
                }
            } else {
                showComMsgOfCarPoolInfo();
            }

        }
        // Created when missing so that the reward fields copied below always have a source.
        if (carPoolDetail == null) {
            carPoolDetail = new FlierCarPoolDetail();
        }
        // A null response becomes an empty detail that keeps the previous rewardAmount and
        // rewardStatus.
        if (flierCarPoolDetail == null) {
            flierCarPoolDetail = new FlierCarPoolDetail();
            flierCarPoolDetail.rewardAmount = carPoolDetail.rewardAmount;
            flierCarPoolDetail.rewardStatus = carPoolDetail.rewardStatus;
        }
        storeDetail(flierCarPoolDetail);
        // The points may have changed, so the next getEtaLatLngs call must rebuild from the new
        // detail.
        etaLngs = null;

    }


    /**
     * Merges the detail's passengers into passengerMap by uid under lock; for a duplicate uid the
     * later entry in the list wins. It then makes this detail the current one.
     */
    public void storeDetail(FlierCarPoolDetail flierCarPoolDetail) {
        if (passengerMap == null) {
            passengerMap = new HashMap<String, Passenger>();
        }
        synchronized (lock) {
            List<Passenger> pList = flierCarPoolDetail.passengerList;
            for (int i = 0; i < pList.size(); i++) {
                Passenger passenger = pList.get(i);
                passengerMap.put(passenger.uid, passenger);
            }
        }
        carPoolDetail = flierCarPoolDetail;
    }



    /**
     * 显示或则更新司机路线
     */
    private void showOrUpdateOrderPath(FlierCarPoolDetail flierCarPoolDetail,
                                       boolean isFromHomeBack) {
        // Returns early when there is no order or no positions. The listener is told before any
        // map work.
        Order order = OrderManager.getOrder(Order.class);
        if (order == null) {
            return;
        }
        if (flierCarPoolDetail == null || flierCarPoolDetail.positonList == null) {
            return;
        }
        if (listener != null) {
            listener.onDetailUpdated(flierCarPoolDetail);
        }
        LogUtil.fi("carpool showOrUpdateOrderPathNew position size="
                + flierCarPoolDetail.positonList.size() + " "
                + flierCarPoolDetail.toString());
        LogUtil.fi("carpool showOrUpdateOrderPathNew mCarPosition="
                + (carPosition != null ? carPosition.lat : null));
        // latlngs collects the points the map zoom must fit; tempFlierPositons collects the
        // positions that get markers.
        List<LatLng> latlngs = new ArrayList<LatLng>();
        List<FlierPosition> tempFlierPositons = new ArrayList<FlierPosition>();
        // With a single point and an empty history, the zoom fits only the driver (when known) and
        // that point, and no markers are drawn.
        if (flierCarPoolDetail.positonList.size() == 1 && flierCarPoolDetail.historyList.isEmpty()) {// 只有一个未接的点,
            if (carPosition != null) {
                LatLng driverLatLng = new LatLng(carPosition.getLatDouble(),
                        carPosition.getLngDouble());

                latlngs.add(0, driverLatLng);
            }
            latlngs.add(new LatLng(flierCarPoolDetail.positonList.get(0).lat,
                    flierCarPoolDetail.positonList.get(0).lng));
            ArrivalZoomController.getInstance().zoomMapByLatlngs(latlngs);
            return;
        } else {
            // Index of this user's own type 0 point still in the list, or -1.
            int index = findUnarrivedIndex(flierCarPoolDetail);
            LogUtil.fi("carpool showOrUpdateOrderPath ifUnArrivaledGetIndex index=" + index);
            if (index > -1) {// 有未接到的乘客
                synchronized (lock) {
                    int size = flierCarPoolDetail.positonList.size();
                    for (int i = 0; i < size; i++) {
                        FlierPosition position = flierCarPoolDetail.positonList
                                .get(i);
                        // Example: with types [0, 0(own), 1, 1] and index 1, points 0 and 1 are
                        // kept and points 2 and 3 are skipped. Type 0 points after index stay.
                        if (i > index && position.type == 1) {// 跳过自己之后的终点
                            continue;
                        }
                        tempFlierPositons.add(position);
                        latlngs.add(new LatLng(position.lat, position.lng));
                        // The driver point is inserted at the head once for each kept position.
                        // With three kept points p0, p1, p2 the list becomes [driver, driver,
                        // driver, p0, p1, p2].
                        if (carPosition != null) {
                            LatLng driverLatLng = new LatLng(
                                    carPosition.getLatDouble(),
                                    carPosition.getLngDouble());
                            latlngs.add(0, driverLatLng);
                        }
                    }
                }
                // When coming back to the map, existing markers are left as they are and only the
                // zoom is redone.
                if (!isFromHomeBack) {
                    ArrivalMarkerController.getInstance().showFriendMarkers(tempFlierPositons,
                            flierCarPoolDetail.uid);
                }
                ArrivalZoomController.getInstance().zoomMapByLatlngs(latlngs);
            } else {// 所有乘客都已经接到

                // Every position is kept here, with the same driver insertion per point as above.
                synchronized (lock) {
                    //重新添加乘客
                    int size = flierCarPoolDetail.positonList.size();
                    for (int i = 0; i < size; i++) {
                        FlierPosition position = flierCarPoolDetail.positonList
                                .get(i);
                        tempFlierPositons.add(position);
                        latlngs.add(new LatLng(position.lat, position.lng));
                        if (carPosition != null) {
                            LatLng driverLatLng = new LatLng(
                                    carPosition.getLatDouble(),
                                    carPosition.getLngDouble());
                            latlngs.add(0, driverLatLng);
                        }
                    }
                }
                if (!isFromHomeBack) {
                    ArrivalMarkerController.getInstance().showFriendMarkers(tempFlierPositons,
                            flierCarPoolDetail.uid);
                }
                ArrivalZoomController.getInstance().zoomMapByLatlngs(latlngs);
            }

        }
    }

    /**
     * 返回自己未到达的点的索引，没有则返回 -1
     */

    private int findUnarrivedIndex(FlierCarPoolDetail flierCarPoolDetail) {
        // Returns the first index whose type is 0 and whose uid equals the detail's uid, or -1.
        synchronized (lock) {
            for (int i = 0; i < flierCarPoolDetail.positonList.size(); i++) {
                if (flierCarPoolDetail.positonList.get(i).type == 0) {
                    if (flierCarPoolDetail.uid
                            .equals(flierCarPoolDetail.positonList.get(i).uid)) {// 我未接到
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * 显示缓存的拼车消息通知
     */
    private void showComMsgOfCarPoolInfo() {
        // Needs a cached message and an order. Without an order the message stays cached for a
        // later call.
        if (pendingMsgJson == null) {
            return;
        }
        Order order = OrderManager.getOrder(Order.class);
        if (order == null) {
            return;
        }
        String msgString = pendingMsgJson.optString("msg");
        String push_msgString = pendingMsgJson.optString("push_msg");
        String temp_msgString = pendingMsgJson.optString("temp_msg");
        int timeout = pendingMsgJson.optInt("timeout");

        LogUtil.d("-------------flier  showComMsgOfCarPoolInfo jObj="
                + pendingMsgJson.toString());
        Order tempoder = OrderManager.getOrder(Order.class);
        // push_msg becomes a notification only when the app is in the background, a context is
        // set, push_msg is non-empty and the order status is 4.
        if (AppInfo.isAppInBackground() && context != null && !StringUtil.isEmpty(push_msgString) && tempoder != null
                && tempoder.status == 4) {
            NotificationHelper.showNotification(context, context.getResources()
                    .getString(R.string.app_name), push_msgString);
        }

        // Cleared whether or not a notification was posted, so updateCarPoolDetail's null check
        // then treats later fetches as plain route updates.
        pendingMsgJson = null;
    }

    /**
     * Returns the cached list, or builds it from positonList in order. With no positions it falls
     * back to a single point, the order's end address. With no order or no end address it returns
     * null, and the build is retried on the next call.
     */
    public List<LatLng> getEtaLatLngs() {
        LogUtil.i("CarPoolController carpool eta getLatLngForEta etaLngs is null ? "
                + (etaLngs == null));
        if (etaLngs == null) {// 更新数据
            if (carPoolDetail == null
                    || carPoolDetail.positonList == null || carPoolDetail.positonList.isEmpty()) {
                Order order = OrderManager.getOrder(Order.class);
                if (order != null) {
                    Address endAddress = order.getEndPlace();
                    if (endAddress != null) {
                        etaLngs = new ArrayList<LatLng>();
                        LogUtil.i("CarPoolController carpool eta getLatLngForEta endAddress lat="
                                + endAddress.getLat() + " lng=" + endAddress.getLng());
                        etaLngs.add(new LatLng(endAddress.getLat(), endAddress
                                .getLng()));
                        return etaLngs;
                    }
                }

            } else {
                etaLngs = new ArrayList<LatLng>();
                //处理路径中的点
                synchronized (lock) {
                    int size = carPoolDetail.positonList.size();
                    for (int i = 0; i < size; i++) {
                        FlierPosition flierPosition = carPoolDetail.positonList.get(i);
                        LogUtil.i("CarPoolController carpool eta getLatLngForEta flierPosition lat="
                                + flierPosition.lat + " lng=" + flierPosition.lng);
                        LatLng mFamilyLatLng = new LatLng(flierPosition.lat,
                                flierPosition.lng);
                        if (etaLngs != null)
                            etaLngs.add(mFamilyLatLng);
                    }
                }
                return etaLngs;
            }
        }
        return etaLngs;
    }
    /**
     * 到达终点站,更新path
     */
    public void updatePathOnArrival() {
        // Finds this user's first type 0 point that is not yet arrived, marks it and every point
        // before it as arrived (1), and moves them into historyList. Redrawing happens only when
        // such a point exists, but the ETA cache is always cleared.
        boolean ifIArrivaledUpdatePath = false;
        if (carPoolDetail != null && carPoolDetail.positonList != null) {
            synchronized (lock) {
                int index = -1;
                int size = carPoolDetail.positonList.size();
                for (int i = 0; i < size; i++) {
                    FlierPosition pst = carPoolDetail.positonList.get(i);
                    if (pst.uid.equals(carPoolDetail.uid)
                            && pst.arrived == 0 && pst.type == 0) {// 有未到达的
                        index = i;
                        ifIArrivaledUpdatePath = true;
                        break;
                    }
                }
                // Walking backward and inserting each removed point at the fixed hisCur index
                // keeps the original order. With index 1 and positions [A, me, X], history gains
                // [A, me] and positions become [X]. With index -1 the loop does not run.
                int hisCur = carPoolDetail.historyList.size();
                LogUtil.d("CarPoolController carpool ifIArrivaledUpdatePath hisCur="
                        + hisCur
                        + " index="
                        + index
                        + " mFlierCarPoolDetail is not null "
                        + (carPoolDetail != null));
                // 将该点及之前的点移入历史列表
                for (int i = index; i >= 0
                        && carPoolDetail.positonList.size() > 0; i--) {
                    FlierPosition position = carPoolDetail.positonList
                            .remove(i);
                    position.arrived = 1;
                    carPoolDetail.historyList.add(hisCur,
                            position);
                }
            }
        }
        LogUtil.d("CarPoolController carpool ifIArrivaledUpdatePath flag="
                + ifIArrivaledUpdatePath);
        // A redraw with isFromHomeBack false also re-adds friend markers for the shortened list.
        if (ifIArrivaledUpdatePath) {
            showOrUpdateOrderPath(carPoolDetail, false);
        }
        etaLngs = null;
    }


    /**
     * Redraws from the stored detail with isFromHomeBack true, which refits the zoom without
     * re-adding markers; nothing happens when no detail is stored.
     */
    public void resetMapZoom() {
        // 从地图返回时
        LogUtil.fi("CarPoolController carpool initLocationView updateMapZoomHomeBack");
        showOrUpdateOrderPath(carPoolDetail, true);
    }

    /**
     * Clears order state and dismisses any dialog; the listener and context are kept.
     */
    public void reset() {
        carPoolDetail = null;
        carPosition = null;
        if (passengerMap != null) {
            passengerMap.clear();
        }
        pendingMsgJson = null;
        etaLngs = null;
        carPoolDetail = null;
        removeStationOverlay();
        pathController = null;
    }
    /**
     * Clears seat state through a static helper call, independent of the pathController held here.
     */
    public void clearRouteController() {
        SeatChangeDialogHelper.clearSeatState();
    }

    /**
     * Dismisses the dialog but keeps the helper, so resumePath can still refresh it.
     */
    public void removeStationOverlay() {
        if (pathController != null) {
            pathController.dismissDialog();
        }
    }

    /**
     * Any existing dialog is dismissed before the new helper replaces it, so only the newest
     * helper is held.
     */
    public void startPathView(Context context, int startType, String message) {
        removeStationOverlay();
        pathController = new SeatChangeDialogHelper(context);
        pathController.onSeatChanged(startType, message);
    }

    /**
     * Hands the seat count and price to the screen's seat-change helper, made on the first call, so a
     * dialog it shows stays until the passenger closes it or the screen resets.
     */
    public void updateSeatAndPrice(Context context, int seatNum, String seatPrice) {
        if (pathController == null) {
            pathController = new SeatChangeDialogHelper(context);
        }
        pathController.onSeatChanged(seatNum, seatPrice);
    }

    /**
     * Asks the current helper to refresh its dialog; nothing happens when there is no helper.
     */
    public void resumePath() {
        if (pathController != null) {
            pathController.refreshDialog();
        }
    }

    public void setListener(CarPoolListener listener) {
        this.listener = listener;
    }



    /**
     * Callbacks the screen implements. onDetailUpdated receives the detail being drawn, and
     * onPathUpdated signals that a real-time fetch has been fully applied.
     */
    public interface CarPoolListener {

        void onDetailUpdated(FlierCarPoolDetail detail);

        void onPathUpdated();

    }
}
