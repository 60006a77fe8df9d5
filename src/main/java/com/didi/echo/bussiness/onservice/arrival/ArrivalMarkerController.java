/*
 * Keeps one shared set of map overlays for an order in service: pickup, destination and waypoint
 * markers, other passengers' markers, a station marker with its info window, and a countdown
 * bubble at the destination. setMapController must run before any show or set call, because every
 * marker is built against that field and most methods call getMap() on it directly. One
 * CountDownTimer field and one InfoWindow field are shared by the station flow and the arrival
 * countdown, so showArrivalCountDown starts no timer while any timer is still held. setEta stores
 * the ETA that the station texts read and passes it to the pickup or destination marker. destroy
 * removes every overlay, resets the station timing state and drops the map.
 */
package com.didi.echo.bussiness.onservice.arrival;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.model.LatLng;
import com.didi.echo.R;
import com.didi.echo.bussiness.common.model.FlierPoolStationModel;
import com.didi.echo.bussiness.common.model.Order;
import com.didi.echo.bussiness.notification.NotificationHelper;
import com.didi.echo.bussiness.onservice.call.WaitForArrivalPresenter;
import com.didi.echo.bussiness.onservice.model.FlierPosition;
import com.didi.echo.storage.ConfigStore;
import com.didi.echo.lib.util.DensityUtil;
import com.didi.echo.lib.util.SpanUtils;
import com.didi.map.BaseMapView;
import com.didi.map.MapController;
import com.didi.map.util.CoordinateConverterUtil;
import com.didi.next.psnger.business.OrderManager;
import com.didi.next.psnger.model.Address;
import com.didi.next.psnger.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ArrivalMarkerController {
    /**
     * Set by setMapController and nulled by destroy; the map calls below need it non-null.
     */
    private BaseMapView mapController;

    private WaitMarker startMarker;

    private WaitMarker endMarker;
    private WaitMarker waypointMarker;
    private UnderwayMarker arrivalCountDownMarker;
    /**
     * Single timer for both the station countdown and the arrival countdown. The station flow
     * cancels it before replacing it, and only clearArrivalMarkers (also run by destroy) nulls it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Last window built by either flow. Timer callbacks read this field when they run, so they
     * show whichever window was built most recently.
     */
    private InfoWindow infoWindow;
    private StationMarker stationMarker;
    private Context context;
    /**
     * Stored with context by updateStationInfoContent so that setEta and the 4003 timer's finish
     * can redraw the station window later.
     */
    private FlierPoolStationModel station;

    /**
     * Seconds the passenger still has at the station, derived in updateStationInfoContent. It
     * keeps its value between calls, so the 4003 branch can continue a wait that started under
     * 4001.
     */
    private int waitSeconds = 0;
    /**
     * -1 until the first setEta. Texts show the minute count only when it is above 1.
     */
    private int etaMinutes = -1;
    /**
     * Set in the 4002 branch and cleared only by destroy. While true, ETA changes redraw the
     * station window and the 4003 notification uses the late-driver wording.
     */
    private boolean driverLate;
    /**
     * Wall-clock milliseconds recorded when the 4001 branch runs; 0 means nothing has been
     * recorded.
     */
    private double stationPoolStartTime;

    /**
     * Guards friendMarkers, which is rebuilt and cleared under this lock.
     */
    private Object lock = new Object();
    List<WayPointMarker> friendMarkers;


    /**
     * The holder class creates the single instance on first access.
     */
    public static synchronized ArrivalMarkerController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final ArrivalMarkerController INSTANCE = new ArrivalMarkerController();
    }

    public interface MapReadyListener {
        void onReady();
    }

    private ArrivalMarkerController() {
        Order order = OrderManager.getOrder(Order.class);
    }

    public void setMapController(BaseMapView mapController) {
        this.mapController = mapController;
    }

    /**
     * A null address or a latitude that is not above 0 is ignored. The marker is created once and
     * only moved on later calls.
     */
    public void setStartMarker(Context context, Address startAddress) {
        LogUtil.d("ArrivalMarkerController  setOriginMarker address=" + (startAddress != null ? startAddress.getLat() : null));
        if (startAddress == null || !(startAddress.getLat() > 0)) {
            return;
        }
        LatLng start = new LatLng(startAddress.getLat(), startAddress.getLng());
        if (startMarker == null) {
            startMarker = new WaitMarker(context, mapController, start, 30);
            startMarker.addToMap();
        } else {
            startMarker.setPosition(start);
        }
    }

    /**
     * Only the first call with a non-null station creates the marker and draws the text. Later
     * calls return early, so a refresh must go through updateStationInfoContent.
     */
    public void showStationMarker(final Context context, final WaitForArrivalPresenter presenter, final FlierPoolStationModel station) {
        LogUtil.i("setStationMarker");
        if (stationMarker != null) {
            return;
        }
        if (station == null) {
            return;
        }
        if (stationMarker == null) {
            stationMarker = new StationMarker(mapController, station);
            stationMarker.addToMap();
        }

        updateStationInfoContent(context, presenter, station);
    }

    public void updateStationInfoContent(final Context context, final WaitForArrivalPresenter presenter, final FlierPoolStationModel station) {
        LogUtil.i("updateStationInfoContent");
        final Order order = OrderManager.getOrder(Order.class);
        if (order == null) {
            return;
        }
        // Substatus 4006 hides the window and returns before station and context are stored.
        if (order.substatus == 4006) {
            mapController.getMap().hideInfoWindow();
            return;
        }

        this.station = station;
        this.context = context;

        // A new view is inflated on each call. The timers below write to the TextView of the call
        // that created them.
        View view = LayoutInflater.from(context).inflate(R.layout.station_pool_on_service_info_window, null);
        final TextView content = (TextView) view.findViewById(R.id.station_pool_on_service_info_content);
        LatLng latLng = new LatLng(station.lat, station.lng);
        // The station coordinates are converted to Baidu coordinates, and the window is anchored
        // 12dp from that point.
        infoWindow = new InfoWindow(view, CoordinateConverterUtil.toBaiduLatLng(latLng), -DensityUtil.dip2px(context, 12));
        mapController.getMap().showInfoWindow(infoWindow);
        int orderAnswerSpacingTime = 0;
        // arrivedTime is counted in seconds; the time since the stored answer time (in ms) is
        // subtracted. Example: arrivedTime 300 and an answer time 45,000 ms ago give 300 - 45 =
        // 255 s. With no stored answer time, or for an order from recovery, the full arrivedTime
        // is used. A negative result becomes 0. If arrivedTime is not positive, waitSeconds keeps
        // its earlier value.
        if (order.orderState != null && order.orderState.position != null && order.orderState.position.arrivedTime > 0) {
            if (ConfigStore.getInstance().getStationAnswerTime() > 0 && !order.isFromRecovery) {
                orderAnswerSpacingTime = (int) (System.currentTimeMillis() - ConfigStore.getInstance().getStationAnswerTime());
            }
            waitSeconds = order.orderState.position.arrivedTime - orderAnswerSpacingTime / 1000;
            waitSeconds = waitSeconds < 0 ? 0 : waitSeconds;
        }
        LogUtil.i("poolStationTime = " + waitSeconds);
        // 4001 records its start time so that a later 4003 call can deduct the seconds already
        // spent. Each tick renders minutes unpadded and seconds padded, so 125 s shows as 2:05.
        if (order.substatus == 4001) {
            stationPoolStartTime = System.currentTimeMillis();
            if (waitSeconds > 0) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                countDownTimer = new CountDownTimer(waitSeconds * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        int second = Long.valueOf(millisUntilFinished / 1000).intValue();
                        content.setText(SpanUtils.blueHighlight(String.format("请在{%s}结束前走到该站点", String.format("%s:%02d", second / 60, second % 60))));
                        mapController.getMap().showInfoWindow(infoWindow);
                    }

                    @Override
                    public void onFinish() {
                        // When the walk-to-station countdown ends, the text switches to the ETA or
                        // a fixed wording through updateStationText.
                        updateStationText(content);
                    }
                };
                countDownTimer.start();
            } else if (etaMinutes > 1) {
                content.setText(SpanUtils.blueHighlight(String.format("路况有点糟，司机预计{%d}分钟后到", this.etaMinutes)));
            } else {
                content.setText("司机正在赶来，请耐心等待");
            }

        }
        // 4002 marks the driver late, which setEta depends on for its redraws.
        if (order.substatus == 4002) {
            LogUtil.i("stationpool driver late");
            // Set to true here and cleared again in destroy.
            driverLate = true;
            if (etaMinutes > 1) {
                content.setText(SpanUtils.blueHighlight(String.format("路况有点糟，司机预计{%d}分钟后到", this.etaMinutes)));
            } else {
                content.setText("司机正在赶来，请耐心等待");
            }
            mapController.getMap().showInfoWindow(infoWindow);
        }
        if (order.substatus == 4004) {
            content.setText("您已迟到，请尽快上车");
            mapController.getMap().showInfoWindow(infoWindow);
        }
        // In 4003, early arrival shows a fixed text, notifies and returns. Otherwise the remaining
        // wait decides between a boarding countdown, a fixed text or a late notice.
        if (order.substatus == 4003) {
            if (mapController.getMap() != null) {
                if (order.isArrivedEarly) {
                    content.setText("司机已到达");
                    mapController.getMap().showInfoWindow(infoWindow);
                    NotificationHelper.showNotification(context, context.getString(R.string.app_name), content.getText().toString());
                    return;
                }
                if (waitSeconds > 0) {
                    int remain = waitSeconds;
                    double time = System.currentTimeMillis();
                    // Example: waitSeconds 255 with the 4001 start recorded 100 s ago leaves
                    // remain = 155, which shows as 2:35.
                    if (stationPoolStartTime > 0) {
                        remain -= ((int) (time - stationPoolStartTime)) / 1000;
                    }
                    if (remain > 0) {

                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        countDownTimer = new CountDownTimer(remain * 1000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                int second = Long.valueOf(millisUntilFinished / 1000).intValue();
                                content.setText(SpanUtils.blueHighlight(String.format("司机已到达，请在{%s}结束前上车", String.format("%s:%02d", second / 60, second % 60))));
                                mapController.getMap().showInfoWindow(infoWindow);
                            }

                            @Override
                            public void onFinish() {
                                // When the boarding time runs out, the order is moved to 4004 in
                                // place. The method is then called again with the stored station,
                                // so the 4004 text is drawn.
                                Order order = OrderManager.getOrder(Order.class);
                                if (order != null) {
                                    order.substatus = 4004;
                                }
                                if (presenter != null) {
                                    presenter.showBubbleMessage("");
                                }
                                updateStationInfoContent(context, presenter, ArrivalMarkerController.this.station);
                            }
                        };
                        countDownTimer.start();
                    } else {
                        // The time is already used up: the text is set and the code falls through
                        // to the show and notification at the end of the branch.
                        content.setText("司机已到达，马上出发");
                    }
                } else {
                    // With no wait time, both paths notify with the driver's card and the station
                    // name and return; driverLate only chooses the window text.
                    if (driverLate) {
                        content.setText("司机已到达，马上出发");
                        mapController.getMap().showInfoWindow(infoWindow);
                        NotificationHelper.showNotification(context, context.getString(R.string.app_name), String.format("司机%s已到达，请尽快走到%s上车，迟到乘客的订单将被系统取消。", order.carDriver != null ? order.carDriver.card : "", station.name));
                        return;
                    }
                    content.setText("您已迟到，请尽快上车");
                    mapController.getMap().showInfoWindow(infoWindow);
                    NotificationHelper.showNotification(context, context.getString(R.string.app_name), String.format("司机%s已到达，请尽快走到%s上车，迟到乘客的订单将被系统取消。", order.carDriver != null ? order.carDriver.card : "", station.name));
                    return;
                }
            }
            mapController.getMap().showInfoWindow(infoWindow);

            // A late driver gets the card-and-station message; otherwise the notification repeats
            // the current window text.
            NotificationHelper.showNotification(context, context.getString(R.string.app_name), driverLate ? String.format("司机%s已到达，请尽快走到%s上车，迟到乘客的订单将被系统取消。", order.carDriver != null ? order.carDriver.card : "", station.name)
                    : content.getText().toString());

        }

    }

    /**
     * Runs when the station countdown finishes. If the map is gone, it removes the station marker
     * instead. The ETA text is set only while the order still carries a station model.
     */
    private void updateStationText(TextView style) {
        Order order = OrderManager.getOrder(Order.class);
        if (mapController.getMap() == null) {
            removeStationMarker();
            return;
        }
        if (order != null && order.flierPoolStationModel != null) {
            if (etaMinutes > 1) {
                style.setText(SpanUtils.blueHighlight(String.format("司机预计{%d}分钟后到达", this.etaMinutes)));
            } else {
                style.setText("司机正在赶来，请准备上车");
            }
        }

        mapController.getMap().showInfoWindow(infoWindow);
    }


    /**
     * Same rules as setStartMarker: a null address or a non-positive latitude is ignored, and the
     * marker is created once and then moved.
     */
    public void setEndMarker(Context context, Address endAddress) {
        LogUtil.d("ArrivalMarkerController  setEndMarker address=" + (endAddress != null ? endAddress.getLat() : null));
        if (endAddress == null || !(endAddress.getLat() > 0)) {
            return;
        }
        LatLng end = new LatLng(endAddress.getLat(), endAddress.getLng());
        if (endMarker == null) {
            endMarker = new WaitMarker(context, mapController, end, 50);
            endMarker.addToMap();
        } else {
            endMarker.setPosition(end);
        }

    }

    /**
     * Throws a plain Exception with an empty message when the order is null, when the latitude is
     * exactly 0 (unlike the > 0 checks elsewhere), or when the marker has no position. In that
     * last case the marker is first removed from the map.
     */
    public void showArrivalCountDown(Context context, Address endAddress, Order order) throws Exception {
        LogUtil.d("ArrivalMarkerController  setEndMarker address=" + (endAddress != null ? endAddress.getLat() : null));
        if (order == null) {
            throw new Exception("");
        }

        if (endAddress == null || endAddress.getLat() == 0) {
            throw new Exception("");
        }
        LatLng end = new LatLng(endAddress.getLat(), endAddress.getLng());
        if (arrivalCountDownMarker == null) {
            arrivalCountDownMarker = new UnderwayMarker(mapController, end);
            arrivalCountDownMarker.addToMap();
        } else {
            arrivalCountDownMarker.setPosition(end);
        }
        LatLng baiduLatLng = arrivalCountDownMarker.getPosition();
        if (baiduLatLng == null) {
            arrivalCountDownMarker.remove();
            throw new Exception("");
        }
        View view = LayoutInflater.from(context).inflate(R.layout.view_count_down, null);
        final TextView count = (TextView) view.findViewById(R.id.marker_count_down_text);
        final TextView flag = (TextView) view.findViewById(R.id.marker_count_down_flag);
        infoWindow = new InfoWindow(view, baiduLatLng, -DensityUtil.dip2px(context, 16));
        // A countdown is started only when the driver did not arrive early and no timer is held.
        // Repeated calls therefore only move the marker and replace the window object.
        if (!order.isArrivedEarly) {
            if (countDownTimer == null) {
                long millisInFuture;
                long now = System.currentTimeMillis();
                if (order.arriveTime != 0) {
                    // arriveTime is in seconds and serviceControlWaitTime in minutes. Example:
                    // arriveTime T and a 3-minute wait give a deadline of (T + 180) * 1000 ms.
                    // Calling 60 s after T leaves 120,000 ms, so the display starts near 2:00.
                    long deadline = (order.arriveTime + order.serviceControlWaitTime * 60) * 1000;
                    long left = deadline - now;
                    // 50 ms or less counts as already late: the late text is shown and no timer is
                    // started.
                    if (left <= 50) {
                        flag.setText("您已迟到，请尽快前往上车点");
                        count.setText("");
                        mapController.getMap().showInfoWindow(infoWindow);
                        return;
                    } else {
                        millisInFuture = (order.arriveTime + order.serviceControlWaitTime * 60) * 1000 - now;
                    }
                } else {
                    // Without an arrival time, the full wait window is counted from now.
                    millisInFuture = order.serviceControlWaitTime * 60 * 1000;
                }
                countDownTimer = new CountDownTimer(millisInFuture,
                        1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        int second = Long.valueOf(millisUntilFinished / 1000)
                                .intValue();
                        MapController map = mapController.getMap();
                        if (count != null && map != null) {
                            count.setText(String.format("%s:%02d", second / 60, second % 60));
                            if (map != null) {
                                map.showInfoWindow(infoWindow);
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (flag != null && count != null && mapController != null) {
                            flag.setText("您已迟到 请尽快上车");
                            count.setText("");
                            MapController map = mapController.getMap();
                            if (map != null) {
                                map.showInfoWindow(infoWindow);
                            }
                        }
                    }
                };
                countDownTimer.start();
            }

        } else {
            // Early arrival gets a fixed prompt and no countdown.
            count.setText("");
            flag.setText("请联系司机确认上车点");
            mapController.getMap().showInfoWindow(infoWindow);
        }


    }

    public void removeStartMarker() {
        LogUtil.d("ArrivalMarkerController removeStartMarker  " + (startMarker != null));
        if (startMarker != null) {
            startMarker.remove();
            startMarker = null;
        }
    }

    public void removeEndMarker() {
        LogUtil.d("ArrivalMarkerController removeEndMarker   " + (endMarker != null));
        if (endMarker != null) {
            endMarker.remove();
            endMarker = null;
        }
    }

    /**
     * Cancelling the shared timer here also stops a running station countdown, and hideInfoWindow
     * hides whichever window is shown.
     */
    public void clearArrivalMarkers() {
        LogUtil.d("ArrivalMarkerController removeEndMarker   " + (endMarker != null));
        if (arrivalCountDownMarker != null) {
            arrivalCountDownMarker.remove();
            arrivalCountDownMarker = null;
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (mapController != null && mapController.getMap() != null) {
            mapController.getMap().hideInfoWindow();
        }
    }


    /**
     * The notification is cancelled with the stored context only when a station marker exists. The
     * window is hidden in either case.
     */
    public void removeStationMarker() {
        if (stationMarker != null) {
            NotificationHelper.cancelNotification(context);
            stationMarker.remove();
            stationMarker = null;
        }
        if (mapController != null && mapController.getMap() != null) {
            mapController.getMap().hideInfoWindow();
        }
    }

    /**
     * Every ETA is stored. A changed ETA redraws the station window only when a station and
     * context are stored and the driver is marked late.
     */
    public void setEta(int etaMinute) {
        LogUtil.d("ArrivalMarkerController updateEtaStr " + etaMinute);
        int oldEta = this.etaMinutes;
        this.etaMinutes = etaMinute;
        // The -1 check means the first ETA received never triggers a redraw. The redraw passes a
        // null presenter.
        if (oldEta != -1 && oldEta != etaMinute && station != null && context != null && driverLate) {
            updateStationInfoContent(context, null, station);
        }
        // Only one marker gets the ETA: the pickup marker if it exists, otherwise the destination
        // marker.
        if (startMarker != null) {
            startMarker.setEta(etaMinute);
        } else if (endMarker != null) {
            endMarker.setEta(etaMinute);
        }
    }

    /**
     * Returns the pickup marker's icon bitmap, or null when there is no marker or no icon.
     */
    public Bitmap getStartMarkerBitmap() {
        if (startMarker != null) {
            BitmapDescriptor icon = startMarker.getIcon();
            if (icon != null)
                return icon.getBitmap();
        }
        return null;
    }

    /**
     * Any previous markers are cleared first. A new list is then built that skips the position
     * whose uid equals ingoreKey, and an icon is created for each marker.
     */
    public void showFriendMarkers(List<FlierPosition> positions, String ingoreKey) {
        clearFriendMarkers();
        LogUtil.d("ArrivalMarkerController addFriendToMap ");
        synchronized (lock) {
            friendMarkers = new ArrayList<>();
            for (int i = 0; i < positions.size(); i++) {
                FlierPosition friendPosition = positions.get(i);
                if (friendPosition.uid.equals(ingoreKey)) {
                    continue;
                }
                WayPointMarker friend = new WayPointMarker(mapController, friendPosition.getLatLng(), R.drawable.ub_map_midway);
                friend.setPosition(friendPosition);
                friend.createIcon();
                friendMarkers.add(friend);
            }
        }

    }

    /**
     * Removes each non-null marker and nulls the list, so repeated calls do nothing further.
     */
    public void clearFriendMarkers() {
        synchronized (lock) {
            if (friendMarkers != null) {
                int size = friendMarkers.size();
                for (int i = 0; i < size; i++) {
                    WayPointMarker friend = friendMarkers.get(i);
                    if (friend != null) {
                        friend.remove();
                    }
                }
            }
            friendMarkers = null;
        }

    }

    /**
     * resId is used only when the marker is created. Later calls only move it, so a different
     * resId has no effect.
     */
    public void showWaypointMarker(Context context, LatLng pos, int resId) {
        if (waypointMarker == null) {
            waypointMarker = new WaitMarker(context, mapController, pos, resId);
            waypointMarker.addToMap();
        } else {
            waypointMarker.setPosition(pos);
        }
    }

    public void removeWaypointMarker() {
        if (waypointMarker != null) {
            waypointMarker.remove();
            waypointMarker = null;
        }
    }

    /**
     * The timer is cancelled first, and mapController is nulled last because the removal steps use
     * it. etaMinutes, station and context keep their values. setMapController must be called again
     * before the next use.
     */
    public void destroy() {
        clearArrivalMarkers();
        clearFriendMarkers();
        removeStartMarker();
        removeEndMarker();
        removeStationMarker();
        driverLate = false;
        waitSeconds = 0;
        stationPoolStartTime = 0;
        mapController = null;
    }
}
