/*
 * Builds station-status queries for a carpool estimate and shows a bottom dialog that guides the
 * user to a pickup station. The constructor creates a StationStatusPoller and registers the
 * listener field with it. requestSelectedStation and requestStationStatus each build a
 * StationStatusRequestModel and start a query on that poller. Results come back through
 * listener.handleResult, which copies the returned station into the first pool station item and
 * into the binding. stop cancels pending polling; stopAndRelease releases the poller and clears
 * the cached pool model in HomeData. showConfirmGuide reads and bumps a persistent show counter in
 * ConfigStore.
 */
package com.didi.echo.bussiness.stationpool.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.didi.echo.bussiness.common.model.CarExItemModel;
import com.didi.echo.bussiness.common.model.CarExModel;
import com.didi.echo.bussiness.common.model.FlierPoolStationModel;
import com.didi.echo.bussiness.confirm.presenter.EchoConfirmPresenter;
import com.didi.echo.bussiness.stationpool.StationTopCallback;
import com.didi.echo.bussiness.stationpool.dialog.StationGuideDialog;
import com.didi.echo.bussiness.stationpool.model.PoolStationTopModel;
import com.didi.echo.bussiness.stationpool.model.StationStatusRequestModel;
import com.didi.echo.bussiness.stationpool.status.StationStatusPoller;
import com.didi.echo.databinding.EchoConfirmFragmentBinding;
import com.didi.echo.storage.ConfigStore;
import com.didi.next.psnger.model.Address;
import com.didi.next.psnger.model.HomeData;
import com.didi.next.psnger.utils.LogUtil;

import java.util.List;

/**
 *  Station Pool Controller
 *  包含了 站点 请求逻辑处理
 */


public class StationPoolController {
    /**
     * Created once in the constructor, and shared by the query, stop and release methods.
     */
    private StationStatusPoller poolManager;
    private Context context;
    private StationGuideDialog guideDialog;
    /**
     * Supplies the estimate models, the seat count, and the target for setStationModel.
     */
    private EchoConfirmFragmentBinding estimateProvider;
    /**
     * Set only when the confirm button dismisses the guide, and never reset here. After that,
     * every later showConfirmGuide call on this controller returns false.
     */
    private boolean confirmDismissed;

    public StationPoolController(Context context, EchoConfirmFragmentBinding estimateProvider) {
        this.context = context;
        poolManager = new StationStatusPoller();
        // Field initializers run before the constructor body, so listener is already assigned when
        // it is passed here.
        poolManager.init(context, listener);
        this.estimateProvider = estimateProvider;
    }

    /**
     * 取消轮训
     */
    public void stop() {
        if (poolManager != null) {
            poolManager.cancelPending();
        }
    }

    /**
     * 全量匹配的选站请求逻辑
     */

    public void requestSelectedStation() {
        // The estimate is read from the binding, not from the HomeData cache that
        // requestStationStatus uses.
        CarExModel carExModel = estimateProvider.getCarExModel();
        if (carExModel == null) {
            return;
        }

        CarExItemModel carExItemModel = carExModel.getCarPoolItem();
        // No query is started unless the carpool item has a selected station with a non-empty
        // poiId.
        if (carExItemModel == null || carExItemModel.getSelectFlierStationModel() == null
                || TextUtils.isEmpty(carExItemModel.getSelectFlierStationModel().poiId)) {
            return;
        }

        // The request is built from the first entry of poolStationModelList. get(0) requires that
        // list to be non-empty whenever a station is selected.
        FlierPoolStationModel selectedStation = carExItemModel.poolStationModelList.get(0);
        poolManager.startQuery(buildStationRequest(carExModel, selectedStation));
    }

    /**
     * 选中某个站点的站点请求逻辑
     */
    public void requestStationStatus(FlierPoolStationModel selectStationModel) {
        // Reads the cached estimate from HomeData, using the same key for both arguments. No query
        // is started when nothing is cached.
        CarExModel carExModel = (CarExModel) HomeData.getInstance().getExtData("EstimatePriceCoupon", "EstimatePriceCoupon");
        if (carExModel != null) {
            poolManager.startQuery(buildStationRequest(carExModel, selectStationModel));
        }
    }

    private StationStatusRequestModel buildStationRequest(CarExModel cacheEstimatePriceModel, FlierPoolStationModel selectedStation) {
        LogUtil.i("stationpool buildStationRequestParams =" + selectedStation.name);
        // area becomes the start address's city id as a string, or stays empty when there is no
        // start address.
        Address fromAddress = HomeData.getInstance().getStartAddress();
        String area = "";
        if (fromAddress != null) {
            area = String.valueOf(fromAddress.getCityId());
        }
        int passengerCount = estimateProvider.getSeatNum();
        String orderId = "";

        // The start POI defaults to the start address uid and is replaced by the station's poiId
        // when that is non-empty. For example, a station with poiId "S1" sends startPoiId "S1".
        String startPoiId = fromAddress != null ? fromAddress.getUid() : "";
        if (null != selectedStation && !TextUtils.isEmpty(selectedStation.poiId)) {
            startPoiId = selectedStation.poiId;
        }
        String endPoiId = "";
        Address toAddress = HomeData.getInstance().getEndAddress();
        if (toAddress != null) {
            endPoiId = toAddress.getUid();
        }
        // The arguments follow the constructor's order: stationId, trace id, area, passenger
        // count, orderId, start POI, end POI.
        return new StationStatusRequestModel(selectedStation.poiId, cacheEstimatePriceModel.estimateTraceId, area, passengerCount, orderId, startPoiId, endPoiId);
    }

    /**
     * 请求的手动停止
     */
    public void stopAndRelease() {
        if (poolManager != null) {
            poolManager.release();
        }
        // Clears the pool station model cached under this key, so later readers of HomeData get
        // null.
        HomeData.getInstance().setExtData("flier_station_pool_model", "flier_station_pool_model", null);
    }

    /**
     * 选择 站点 并且弹出 confirm Guide
     */


    public boolean showConfirmGuide(EchoConfirmPresenter fragment, CarExItemModel selectedStationEstimate) {
        // Returns true only when a new dialog was shown. It returns false once the guide was
        // confirmed, when no item or station is selected, or when a guide is already showing.
        if (confirmDismissed || selectedStationEstimate == null
                || selectedStationEstimate.getSelectFlierStationModel() == null) return false;

        if (guideDialog != null && guideDialog.isShowing()) {
            return false;
        }
        FlierPoolStationModel selectedStation = selectedStationEstimate.getSelectFlierStationModel();

        //Model:
        String topText = "";
        String stationText = "";
        String distanceText = "";
        //ButtonClick:
        String leftText = "";
        String rightText = "";
        // This is the number of earlier shows, read before this show increments it. Shows that
        // read 0, 1 and 2 take the else branch.
        int callCarTimes = ConfigStore.getInstance().getCarpoolConfirmShowCount();
        // The two-button variant needs a count of at least 3 and confirmPop other than 2. For
        // example, count 3 with confirmPop 1 gives "继续叫车" / "暂不叫车", while count 2 gives only
        // "确认站点拼车".
        if (callCarTimes >= 3 && 2 != selectedStation.confirmPop) {
            topText = selectedStation.confirmPopReason;
            if (TextUtils.isEmpty(selectedStation.confirmPopReason)) {
                topText = "请到以下站点上车";
            }
            rightText = "继续叫车";
            leftText = "暂不叫车";
        } else {
            topText = selectedStation.confirmTopTips;
            if (TextUtils.isEmpty(selectedStation.confirmTopTips)) {
                topText = "请到以下站点上车";
            }
            // leftText stays empty here, so setRetryButton hides the retry button and restyles the
            // confirm button.
            rightText = "确认站点拼车";
        }

        // The name is wrapped in braces before bindContent passes it through
        // SpanUtils.blueHighlight.
        stationText = "{" + selectedStation.name + "}";
        distanceText = selectedStation.walkDistanceTips;

        // The counter is incremented on every dialog actually shown. It persists through
        // ConfigStore, so it keeps counting across controller instances.
        ConfigStore.getInstance().incrementCarpoolConfirmShowCount();
        guideDialog = new StationGuideDialog(context);
        guideDialog.show();
        guideDialog.bindContent(topText, stationText, distanceText);
        final EchoConfirmPresenter tmpFragment = fragment;
        // Confirm sends the order through the presenter, then dismisses the dialog and sets
        // confirmDismissed, which blocks any further guide.
        guideDialog.setConfirmButton(rightText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tmpFragment != null) {
                    tmpFragment.onSendOrderClick(null);
                }
                if (guideDialog != null && guideDialog.isShowing()) {
                    guideDialog.dismiss();
                    confirmDismissed = true;
                }
            }
        });

        // Dismissing through this button leaves confirmDismissed false, so a later call can show
        // the guide again.
        guideDialog.setRetryButton(leftText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (guideDialog != null && guideDialog.isShowing()) {
                    guideDialog.dismiss();
                }
            }
        });
        return true;
    }

    /**
     * Receives poll results from the poller. It returns true only when the result was applied to
     * the estimate.
     */
    StationTopCallback listener = new StationTopCallback() {

        @Override
        public boolean handleResult(PoolStationTopModel modelStation) {
            CarExModel carExModel = estimateProvider.getCarExModel();
            if (carExModel == null) return false;
            List<CarExItemModel> carEstimateItems = carExModel.carExItemModelList;
            // Results are ignored while the estimate has no item list or an empty one.
            if (carEstimateItems == null || carEstimateItems.size() <= 0) return false;

            CarExItemModel carEstimateItem = estimateProvider.getCarExItemModel();
            // A response without a station, or with an empty recMsg, counts as invalid and changes
            // nothing.
            if (carEstimateItem == null || modelStation == null ||
                    modelStation.stationModel == null || TextUtils.isEmpty(modelStation.stationModel.recMsg)) {
                LogUtil.fi("Flier : prematchStatusListener invalid ... carEstimateItem=" + carEstimateItem);
                return false;
            }
            if (carEstimateItem.poolStationModelList != null && !carEstimateItem.poolStationModelList.isEmpty()) {
                // Only the first pool station is merged with the returned data.
                carEstimateItem.poolStationModelList.get(0).updateFrom(modelStation.stationModel);
            }

            // The binding also receives the returned station model itself.
            estimateProvider.setStationModel(modelStation.stationModel);

            if (4 == modelStation.stationModel.recStatus ||
                    3 == modelStation.stationModel.recStatus) {
                if (!TextUtils.isEmpty(modelStation.stationModel.readyDepartureTime)) {
                }
            }

            LogUtil.fi("Flier : prematchStatusListener valid ... recStatis=" + modelStation.stationModel.recStatus);
            return true;
        }

        @Override
        public void handleError(PoolStationTopModel model) {
            LogUtil.fi("Flier : prematchStatusListener onReceiveResultFail ");
        }
    };
}
