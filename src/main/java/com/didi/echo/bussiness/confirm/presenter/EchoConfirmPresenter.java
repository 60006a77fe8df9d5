/*
 * Drives the ride confirmation screen. It reacts to the chosen car option, asks for a seat count,
 * requests price estimates and creates the order. When order creation fails, it routes each server
 * error code to overdue payment, a prepay lookup, an intercept web page or an error dialog.
 * Results go back into the shared EchoConfirmFragmentBinding (car model, selected item, seat
 * count, ETA, pay way) and into the confirm fragment's callbacks. The chosen PayWayInfo and its id
 * come from the pay navigator flows and are reported when an order is sent. A lazily created
 * car-movement controller shows nearby drivers and is started, paused and destroyed through this
 * presenter's lifecycle methods.
 */
package com.didi.echo.bussiness.confirm.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.didi.echo.R;
import com.didi.echo.base.EchoBaseActivity;
import com.didi.echo.bussiness.common.BusinessManager;
import com.didi.echo.bussiness.common.HistoryOrderFetcher;
import com.didi.echo.bussiness.common.model.CarExItemModel;
import com.didi.echo.bussiness.common.model.CarExModel;
import com.didi.echo.bussiness.common.model.FlierPoolStationModel;
import com.didi.echo.bussiness.common.model.Order;
import com.didi.echo.bussiness.common.model.PluginPageInfo;
import com.didi.echo.bussiness.common.view.MainActivity;
import com.didi.echo.bussiness.confirm.EchoConfirmFragment;
import com.didi.echo.bussiness.confirm.SendOrderInterceptWebActivity;
import com.didi.echo.bussiness.confirm.view.SeatPickerDialog;
import com.didi.echo.bussiness.login.LoginNavigator;
import com.didi.echo.bussiness.prehome.model.BusinessConfig;
import com.didi.echo.bussiness.prepay.model.PrePayInfo;
import com.didi.echo.bussiness.stationpool.controller.StationPoolController;
import com.didi.echo.databinding.EchoConfirmFragmentBinding;
import com.didi.echo.lib.net.rpc.CarRequestApi;
import com.didi.echo.lib.util.CarExUtils;
import com.didi.echo.lib.util.EventTracker;
import com.didi.echo.pop.dialog.EchoDialogFragment;
import com.didi.echo.pop.toast.EchoToast;
import com.didi.echo.pop.toast.ToastParams;
import com.didi.echo.storage.ConfigStore;
import com.didi.echo.storage.WebLauncher;
import com.didi.echo.ui.map.MapCoordinateConverter;
import com.didi.echo.ui.map.car.MultiCarMoveController;
import com.didi.map.BaseMapView;
import com.didi.next.psnger.business.OrderManager;
import com.didi.next.psnger.component.carsliding.BaseSlidingMoveRoute;
import com.didi.next.psnger.component.carsliding.model.CarMoveBean;
import com.didi.next.psnger.component.home.model.BaseDataModel;
import com.didi.next.psnger.map.NextLatLng;
import com.didi.next.psnger.model.Address;
import com.didi.next.psnger.model.HomeData;
import com.didi.next.psnger.net.push.protobuffer.OrderStat;
import com.didi.next.psnger.net.rpc.ResponseListener;
import com.didi.next.psnger.net.rpc.business.PrePayHttpRequest;
import com.didi.next.psnger.utils.LogUtil;
import com.didi.one.login.LegacyLoginFacade;
import com.didi.sdk.location.LocationPerformer;
import com.didi.sdk.pay.PayNavigatorFactory;
import com.didi.sdk.pay.callback.PayWayClickListener;
import com.didi.sdk.pay.callback.PayWaySelectListener;
import com.didi.sdk.pay.callback.ViewStateListener;
import com.didi.sdk.pay.model.WalletPayModel;
import com.didi.sdk.pay.model.entity.CancelItemInfo;
import com.didi.sdk.pay.model.entity.EchoPayData;
import com.didi.sdk.pay.model.entity.PayWayInfo;
import com.didi.sdk.pay.PayNavigator.PayChannelCallback;
import com.didi.sdk.push.http.BaseObject;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.util.StringUtils;
import com.didi.sdk.webview.WebViewModel;
import com.didichuxing.bigdata.dp.locsdk.LocationInfo;
import com.didichuxing.foundation.rpc.Rpc;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance serves one confirm fragment. Call onDestroy to release the station pool and car
 * movement controllers it may have created, and to reset the unbind-dialog guard.
 */
public class EchoConfirmPresenter {


    /**
     * HomeData ext-data key for a flag read with default 0; the confirm H5 page is forwarded only
     * while this flag is 0.
     */
    public static final String ESTIMATE_DY_FLAG = "estimateDyFlag";
    /**
     * Key for the BaseDataModel built in showStationPool around the first pool station.
     */
    public static final String ESTIMATE_STATION_POOL = "estimateStationPool";
    /**
     * HomeData ext-data key whose value, when it is a CarExModel, supplies the bubble_id tracked
     * on send.
     */
    public static final String ESTIMATE_PRICE_COUPON = "EstimatePriceCoupon";
    /**
     * Binding that acts as the screen's state. A negative seat number means no seat count has been
     * chosen yet; onSendOrderClick tests seat < 0 and tracks -1 as an empty pnum.
     */
    private final EchoConfirmFragmentBinding dataHolder;
    public boolean enabled = true;
    private EchoBaseActivity activity;
    /**
     * Set only by the create-order failure branch for code 1049; requestPrePayInfo reads its
     * outTradeId, orderTraceId and callBackUrl, so it must be set before that call.
     */
    private Order pendingOrder;
    /**
     * Snapshot of the binding's item taken on each send click; the seat picker callback and
     * prepareOrder both read this field rather than the binding.
     */
    private CarExItemModel selectedCarItem;
    private StationPoolController stationPoolPresenter;
    private MultiCarMoveController carMoveRoute;
    private BaseMapView mapController;
    private EchoConfirmFragment confirmFragment;
    /**
     * Keeps the unbind dialog to one showing until onDestroy resets it, even if verification fails
     * again on later pay-way loads.
     */
    private boolean unbindDialogShown;
    private EchoDialogFragment loginDialog;
    private PayWayInfo payWayInfo;
    /**
     * Makes the plugin H5 page open at most once per presenter, however often updateCarItem is
     * called.
     */
    private boolean h5Shown = false;
    /**
     * Id of the last applied pay way, 0 until onPayWayChanged runs; reported as paytype when an
     * order is sent.
     */
    private int payId;


    public EchoConfirmPresenter(EchoBaseActivity activity, BaseMapView mapController, EchoConfirmFragmentBinding dataHolder, EchoConfirmFragment fragment) {
        this.activity = activity;
        this.dataHolder = dataHolder;
        this.mapController = mapController;
        this.confirmFragment = fragment;
        Address address = HomeData.getInstance().getStartAddress();
        BusinessConfig businessConfig = BusinessManager.getInstance().getConfig();

        // Reacts only when a business config exists and its city differs from the start address
        // city. The config for the start city is captured once, and any later config change that
        // is not equal to it triggers a re-estimate with the current seat number. Example: config
        // city 1, start city 2 → listener set; a change to a config equal to city 2's cached one
        // sends nothing.
        if (businessConfig != null && address != null && businessConfig.cityId != address.getCityId()) {
            LogUtil.i("businessConfig addBusinessObservable");

            final BusinessConfig cachedConfig = BusinessManager.getInstance().getConfigForCity(address.getCityId());
            LogUtil.i("businessConfig cityid =" + cachedConfig.toString());

            BusinessManager.getInstance().setListener(new BusinessManager.ConfigListener() {
                @Override
                public void onConfigChanged(BusinessConfig newConfig) {

                    if (!cachedConfig.equals(newConfig)) {
                        LogUtil.i("businessConfig getEstimatePriceCoupon");
                        requestEstimatePrice(false, "", dataHolder.getSeatNum());
                    }
                }


            });
        }
    }

    /**
     * A null item is ignored. A carpool item makes sure the station pool controller exists, shows
     * the first pool station and asks for the selected station. A non-carpool item only stops an
     * existing controller without releasing it, so a later carpool item reuses it. Every non-null
     * item then triggers a pre-estimate with the binding's current seat number.
     */
    public void updateCarItem(CarExItemModel selectsCarItemModel) {

        if (selectsCarItemModel != null) {
            if (selectsCarItemModel.isCarPoolScene()) {

                if (stationPoolPresenter == null) {
                    stationPoolPresenter = new StationPoolController(activity, dataHolder);
                }

                if (selectsCarItemModel.poolStationModelList != null && selectsCarItemModel.poolStationModelList.size() > 0) {
                    FlierPoolStationModel poolStationModel = selectsCarItemModel.poolStationModelList.get(0);
                    showStationPool(poolStationModel);
                    stationPoolPresenter.requestSelectedStation();
                }

            } else if (stationPoolPresenter != null) {
                stationPoolPresenter.stop();
            }

            PluginPageInfo pluginPageInfo = selectsCarItemModel.pluginPageInfo;
            // The plugin page opens only for type 3 with a non-empty showH5 URL, and only while
            // h5Shown is still false.
            if (pluginPageInfo != null && pluginPageInfo.type == 3
                    && !TextUtils.isEmpty(pluginPageInfo.showH5)
                    && !h5Shown) {
                WebLauncher.openWebPage(activity, pluginPageInfo.showH5);
                h5Shown = true;
            }


            int seat = dataHolder.getSeatNum();
            CarRequestApi.requestPreEstimate(activity, selectsCarItemModel, seat, null);


        }
    }


    /**
     * Runs these checks in order, and each of the first three can return before any order is
     * created: the seat picker, the station pool confirm guide, and the confirm H5 page. Otherwise
     * it shows a progress toast, creates the order from the binding and tracks the click right
     * away, without waiting for the response.
     */
    public void onSendOrderClick(View v) {

        selectedCarItem = dataHolder.getCarExItemModel();
        if (selectedCarItem != null) {
            selectedCarItem.saveSelection();
        }
        int seat = dataHolder.getSeatNum();

        // The picker appears only for a carpool item (isCarPool == 1) with a destination, a
        // non-empty seat list and no seat chosen yet (seat < 0). Choosing a seat re-estimates but
        // does not send the order; the next click passes this check because the binding then holds
        // a seat.
        if (HomeData.getInstance().getEndAddress() != null && selectedCarItem != null && selectedCarItem.isCarPool == 1
                && selectedCarItem.seatNums != null && !selectedCarItem.seatNums.isEmpty() && seat < 0) {

            EventTracker.trackEvent("gulf_p_u_home_seat_ck");
            EventTracker.trackEvent("gulf_p_u_home_seaty_sw");

            SeatPickerDialog dialog = new SeatPickerDialog(activity);
            dialog.setListener(new SeatPickerDialog.SeatPickerListener() {
                @Override
                public void onSeatSelected(int seat) {
                    // The picker hands back an index into seatNums, not a count. Example: seatNums
                    // [1, 2] and index 1 → 2 seats. expertTime is zeroed before the estimate
                    // request, which runs with showDialog true.
                    int selectSeatNum = selectedCarItem.seatNums.get(seat);
                    LogUtil.d("onSelectIemListener " + selectSeatNum);
                    selectedCarItem.expertTime = 0;

                    requestEstimatePrice(true, "", selectSeatNum);
                    dataHolder.setSeatNum(selectSeatNum);
                }

                @Override
                public void onCancel() {
                }
            });
            dialog.setSeats(selectedCarItem.seatNums);

            dialog.setTitle("请问有多少位乘客？");
            dialog.setSubtitle("如果超过2位乘客，请自己乘车");
            return;
        }

        // The controller exists only after a carpool item or a station pool was shown. When
        // showConfirmGuide returns true, the guide takes over this click and no order is sent.
        if (stationPoolPresenter != null) {
            if (stationPoolPresenter.showConfirmGuide(this, selectedCarItem)) {
                return;
            }
        }

        // The confirm H5 page is forwarded only when the DY flag reads 0, which is also its
        // default when absent. It is then cleared, so the next click skips this branch and goes on
        // to create the order.
        if (selectedCarItem != null && selectedCarItem.pluginPageInfo != null && !TextUtils.isEmpty(selectedCarItem.pluginPageInfo.confirmH5)) {
            if (confirmFragment != null
                    && HomeData.getInstance().getExtData(ESTIMATE_DY_FLAG, ESTIMATE_DY_FLAG, 0) == 0) {
                confirmFragment.onMessage(selectedCarItem.pluginPageInfo.confirmH5);
                selectedCarItem.pluginPageInfo.confirmH5 = "";
                return;
            }

        }

        final EchoToast loadingToast = EchoToast.createProgress(activity, new ToastParams.ProgressParamsBuilder(activity).setText("正在发送订单").getParams()).show();

        CarRequestApi.createOrder(activity, dataHolder, new ResponseListener<Order>() {


            @Override
            public void onSuccess(Order result) {
                super.onSuccess(result);
                LogUtil.i("order onSuccess =" + result.toString());

                // When the server reports is_recover == 1 and the host is MainActivity, the
                // existing order is recovered by id. Otherwise the result is filled in and
                // registered through prepareOrder before the fragment is told loading has started.
                if (result.is_recover == 1 && activity instanceof MainActivity) {
                    ((MainActivity) activity).recoverOrderById(result.getOid(), false);
                } else {
                    prepareOrder(result);
                    if (confirmFragment != null) {
                        confirmFragment.onLoadStart();
                    }
                    ConfigStore.getInstance().setFirstDyShow(true);
                }
            }

            @Override
            public void onFail(final Order result) {
                super.onFail(result);
                LogUtil.i("order onFail =" + result.toString());
                // Failure routing by error code. 1020 with an overdraftOid fetches that order and
                // opens overdue payment only if its status is 5. 1019 opens the navigator's
                // openAlipay page. 1049 keeps the order and fetches prepay info. 1130 with an
                // interruptUrl opens the intercept web page. Anything else shows the error
                // message.
                if (result != null && result.getErrorCode() == 1020 && !TextUtils.isEmpty(result.overdraftOid)) {
                    HistoryOrderFetcher fetcher = new HistoryOrderFetcher();
                    fetcher.setListener(new HistoryOrderFetcher.OnOrderLoadedListener() {
                        @Override
                        public void onOrderLoaded(Order historyOrder) {
                            if (historyOrder != null && historyOrder.status == 5) {

                                EchoPayData.OverdueParam overdueParam = new EchoPayData.OverdueParam();
                                overdueParam.orderId = historyOrder.oid;
                                // The overdue payment screen takes the product line as a string,
                                // so the numeric productid is converted, e.g. 7 → "7".
                                overdueParam.productLine = String.valueOf(historyOrder.productid);
                                LogUtil.e("not pay " + historyOrder.oid + " productline " + historyOrder.productid);
                                PayNavigatorFactory.createNavigator().openOverduePayWithCallback(activity,
                                        overdueParam, new ViewStateListener() {
                                            @Override
                                            public void onLoadStart() {
                                                LogUtil.e("pay complete ");
                                            }

                                            @Override
                                            public void onLoadFinish() {

                                            }
                                        });
                            }
                        }
                    });
                    fetcher.requestHistoryOrder(activity, result.overdraftOid);
                } else if (result != null && result.getErrorCode() == 1019) {
                    PayNavigatorFactory.createNavigator().openAlipay(activity);

                } else if (result != null && result.getErrorCode() == 1049) {
                    LogUtil.fi("EchoConfirmPresenter > prepay code " + result.getErrorCode());
                    // Must be assigned before requestPrePayInfo, which reads the trade id, trace
                    // id and callback URL from this order.
                    pendingOrder = result;
                    requestPrePayInfo();
                } else if (1130 == result.getErrorCode()
                        && !TextUtils.isEmpty(result.interruptUrl)) {
                    WebViewModel webModel = new WebViewModel();
                    webModel.isSupportCache = true;
                    webModel.isPostBaseParams = true;
                    webModel.title = "";
                    webModel.url = result.interruptUrl;
                    Intent intent = new Intent(activity, SendOrderInterceptWebActivity.class);
                    intent.putExtra("__web_view_model", webModel);
                    // Request code 75 lets the fragment recognise this result. The web model
                    // travels under the "__web_view_model" extra with caching and base-parameter
                    // posting enabled.
                    confirmFragment.startActivityForResult(intent, 75);
                } else {
                    AlertDialog errorDialog = new AlertDialog.Builder(activity).setMessage(result.getErrorMsg())
                            .setPositiveButton(R.string.me_known, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create();
                    // The dialog can be closed only with its button, and it is shown only while
                    // the fragment's view still exists.
                    errorDialog.setCanceledOnTouchOutside(false);
                    if (!confirmFragment.isViewDestroyed()) {
                        errorDialog.show();
                    }
                }
            }

            @Override
            public void onFinish(Order result) {
                super.onFinish(result);
                // Closes the progress toast created before the request; success and failure
                // handlers leave it alone.
                if (loadingToast != null) {
                    loadingToast.dismiss();
                }
            }
        });


        // Tracking parameters: bubble_id comes from the cached estimate only when it is a
        // CarExModel. pnum is empty for seat -1, otherwise the seat (seat 2 → 2). paytype is the
        // current payId.
        Map<String, Object> params = EventTracker.getCommonParams();
        Object object = HomeData.getInstance().getExtData(ESTIMATE_PRICE_COUPON, ESTIMATE_PRICE_COUPON);

        if (object != null && object instanceof CarExModel) {
            params.put("bubble_id", ((CarExModel) object).estimateTraceId);
        }
        params.put("pnum", seat == -1 ? "" : seat);
        params.put("paytype", payId);
        EventTracker.trackEvent("gulf_p_u_home_bubble_ck", "", params);


    }

    /**
     * Completes a newly created order from HomeData and publishes it through
     * OrderManager.setOrder. Expects a start address and a selected car item to be present. The
     * city id is stored as text, e.g. 110 → "110". carPool copies the item's isCarPool, and the
     * station model is attached only for station-pool items.
     */
    public void prepareOrder(Order result) {
        // saveBusinessId runs before getBusinessId is read below, so the order carries the id that
        // was just saved.
        BusinessManager.getInstance().saveBusinessId();
        result.setStartPlace(HomeData.getInstance().getStartAddress());
        result.setEndPlace(HomeData.getInstance().getEndAddress());
        result.city = HomeData.getInstance().getStartAddress().getCityName();
        result.area = "" + HomeData.getInstance().getStartAddress().getCityId();
        result.carPool = selectedCarItem == null ? 0 : selectedCarItem.isCarPool;

        if (selectedCarItem.isStationPoolScene()) {
            result.flierPoolStationModel = selectedCarItem.getSelectFlierStationModel();
        }

        result.businessId = BusinessManager.getInstance().getBusinessId();

        OrderManager.setOrder(result);

    }

    /**
     * Fetches prepay details for pendingOrder, keyed by its out_trade_id, while a progress toast
     * is shown; the toast is closed in onFinish. A usable result gets the order's trace id and
     * callback URL copied in and is handed to the fragment. A failure shows the server's errmsg.
     */
    private void requestPrePayInfo() {
        final EchoToast loadingToast = EchoToast.createProgress(activity, new ToastParams.ProgressParamsBuilder(activity)
                .setTextRes(R.string.loading_text_get_prepay_info).getParams()).show();


        Map<String, String> params = new HashMap<String, String>();
        params.put("out_trade_id", pendingOrder.outTradeId);
        PrePayHttpRequest.getInstance(activity).getPayInfo(params, new ResponseListener<PrePayInfo>() {

            @Override
            public void onSuccess(PrePayInfo result) {

                // checkPrePayInfo returns true when it has already reported a problem to the user,
                // so only a false result is forwarded.
                if (checkPrePayInfo(result)) {

                } else {
                    result.orderTraceId = pendingOrder.orderTraceId;
                    result.callBackUrl = pendingOrder.callBackUrl;

                    if (confirmFragment != null) {
                        confirmFragment.onPrePayInfo(result);
                    }

                }
            }

            @Override
            public void onFail(PrePayInfo result) {
                ToastHelper.showLongInfoText(activity, result.errmsg);
            }

            @Override
            public void onFinish(PrePayInfo result) {
                loadingToast.dismiss();
            }
        });
    }

    /**
     * Returns true when the info cannot be used and the user was told why: a toast for a null
     * result, or the no-channel dialog when the channel list is null or empty. Returns false when
     * at least one channel exists.
     */
    private boolean checkPrePayInfo(PrePayInfo prePayInfo) {
        if (prePayInfo == null) {
            ToastHelper.showShortInfo(activity, R.string.loading_text_get_prepay_info_error);
            return true;
        }

        if (prePayInfo.billDetail.channelList == null || prePayInfo.billDetail.channelList.size() <= 0) {
            showNoPrepayChannelDialog();
            return true;
        }

        return false;
    }

    /**
     * Shows a dialog that cannot be dismissed by cancelling. Its confirm button opens the
     * bind-payment flow, so the user can add a channel. The host must be a MainActivity because of
     * the cast used for the fragment manager.
     */
    private void showNoPrepayChannelDialog() {
        EchoDialogFragment.Builder builder = new EchoDialogFragment.Builder(activity);
        builder.setMessage(ResourcesHelper.getString(activity, R.string.dialog_msg_no_prepay_channel)).setCancelable(false).setConfirmButton(ResourcesHelper.getString(activity, R.string.guide_i_know), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindPayFromLogin();


            }
        });

        EchoDialogFragment dialog = builder.build();
        dialog.show(((MainActivity) activity).getSupportFragmentManager(), "");
    }


    public void onBackClick(View view) {

        if (confirmFragment != null) {
            confirmFragment.onRetry();
        }
    }

    /**
     * Returns true only when both addresses exist. Otherwise it tells the fragment which one is
     * missing: true when the start address is absent, false when only the end is.
     */
    private boolean checkAddresses() {

        Address startAddress = HomeData.getInstance().getStartAddress();
        Address endAddress = HomeData.getInstance().getEndAddress();
        if (startAddress == null || endAddress == null) {

            if (confirmFragment != null) {
                confirmFragment.onLoadingChanged(startAddress == null);
            }

            return false;
        }

        return true;
    }

    /**
     * Without a start address or destination it returns early, and it notifies the fragment (true
     * for missing start, false for missing end) only when showDialog is set. Otherwise it requests
     * an estimate with business id 0, the pool business type and the current time. All response
     * handling happens in onFinish.
     */
    public void requestEstimatePrice(boolean showDialog, String rechargePayInfo, int seatNum) {
        if (HomeData.getInstance().getStartAddress() == null) {

            if (confirmFragment != null && showDialog) {
                confirmFragment.onLoadingChanged(true);
            }

            return;
        }

        if (HomeData.getInstance().getEndAddress() == null) {
            if (confirmFragment != null && showDialog) {
                confirmFragment.onLoadingChanged(false);
            }

            return;
        }


        int businessId = 0;
        CarRequestApi.requestEstimatePrice(activity, businessId, rechargePayInfo,
                BusinessManager.getInstance().getPoolBusinessType(), 0,
                System.currentTimeMillis(), dataHolder, seatNum, new ResponseListener<CarExModel>() {


                    @Override
                    public void onSuccess(CarExModel result) {

                    }

                    @Override
                    public void onFinish(CarExModel result) {
                        // Picks which item is flagged default. With no previous item in the
                        // binding or the saved selection, business 328 is flagged. With a carpool
                        // previous item, every carpool item is flagged. Otherwise the item equal
                        // to the previous one is flagged if the binding held it, else 328.
                        // Example: previous carpool, list [A non-pool, B pool] → only B is
                        // flagged.
                        CarExUtils.applyResponse(result);

                        CarExItemModel oldCarItemModel = dataHolder.getCarExItemModel();

                        if (oldCarItemModel == null) {
                            oldCarItemModel = CarExItemModel.getSelectBusinessItem();
                        }

                        List<CarExItemModel> carItemModelList = result.carExItemModelList;
                        if (carItemModelList != null) {
                            for (CarExItemModel carExItemModel : carItemModelList) {

                                boolean isDefault = false;
                                if (oldCarItemModel == null) {
                                    isDefault = 328 == carExItemModel.businessID;
                                } else if (oldCarItemModel.isCarPoolScene()) {
                                    isDefault = carExItemModel.isCarPoolScene();
                                } else {
                                    if (dataHolder.getCarExItemModel() != null) {
                                        isDefault = carExItemModel.equals(oldCarItemModel);
                                    } else {
                                        isDefault = 328 == carExItemModel.businessID;
                                    }

                                }


                                carExItemModel.isDefault = isDefault;
                            }
                        }


                        // The model is stored first so that the item chosen by getDefaultItem from
                        // the flags above becomes the binding's selected item.
                        dataHolder.setCarExModel(result);
                        dataHolder.setCarExItemModel(result.getDefaultItem());


                    }

                    @Override
                    public void onFail(CarExModel result) {
                        super.onFail(result);

                        LogUtil.i("getEstimatePriceCoupon onFail");


                    }


                });
    }

    /**
     * Starts the nearby-driver display at the start address's coordinates; does nothing when no
     * start address is set.
     */
    public void startNearDriver(Context context) {
        LogUtil.d("lmf prehome startNearDriver ");


        Address address = HomeData.getInstance().getStartAddress();
        if (address != null) {
            LatLng latLng = new LatLng(address.getLat(), address.getLng());
            showNearDriver(context, latLng);
        }


    }

    /**
     * Ignores a null point or one whose latitude is exactly 0. Builds a new controller when none
     * exists or the old one was released; otherwise it moves the existing controller's start point
     * and updates its business types. In both cases the movement is then started.
     */
    public void showNearDriver(Context context, LatLng startLatLng) {

        if (startLatLng == null || startLatLng.latitude == 0) {
            return;
        }
        if (carMoveRoute == null || carMoveRoute.isReleased()) {
            CarMoveBean carMoveBean = new CarMoveBean();
            carMoveBean.bizType = BusinessManager.getInstance().getBusinessId();
            carMoveBean.carLevelType = 576;
            carMoveBean.startLatLng = MapCoordinateConverter.toNextLatLng(startLatLng);
            carMoveBean.orderStage = OrderStat.HomePage;
            carMoveBean.sdkmaptype = "soso";
            carMoveBean.isNeedCar = false;
            carMoveRoute = new MultiCarMoveController(context, mapController, carMoveBean, true);
            carMoveRoute.setNearDriverCallback(new BaseSlidingMoveRoute.OnCarNearDriverCallBack() {
                @Override
                public void onCarNearDriverCallBack(int minEta, String minEtaStr, int minDistance, int switchThreshold, List<NextLatLng> driverLatlng) {
                    // The binding's ETA becomes -1 when the callback's minDistance is 1, otherwise
                    // minEta, e.g. minEta 4 and minDistance 800 → 4.
                    dataHolder.setEta(minDistance == 1 ? -1 : minEta);
                }
            });
        } else {
            carMoveRoute.setStartLatLng(startLatLng);
            carMoveRoute.updateBizType(BusinessManager.getInstance().getBusinessId(), BusinessManager.getInstance().getPoolBusinessType());
        }
        if (carMoveRoute != null) {
            carMoveRoute.startMove();
        }

    }


    /**
     * Restarts an existing controller; has no effect before showNearDriver has created one.
     */
    public void resumeNearDriver() {
        if (carMoveRoute != null) {
            carMoveRoute.startMove();
        }
    }

    public void pauseNearDriver() {
        if (carMoveRoute != null) {
            carMoveRoute.stopMove();
        }
    }

    /**
     * Releases the controllers this presenter created and clears the unbind guard so the dialog
     * may appear again.
     */
    public void onDestroy() {
        if (stationPoolPresenter != null) {
            stationPoolPresenter.stopAndRelease();
        }

        if (carMoveRoute != null) {
            carMoveRoute.destroy();
        }

        unbindDialogShown = false;
    }

    /**
     * The list is raw, so each element is cast to int and must be an Integer. The picker passes an
     * index, which is mapped through seatNums before the estimate request. The seat is written to
     * the binding both before and after that request.
     */
    public void showSeatPicker(final List seatNums, String title, String statusMsg) {
        EventTracker.trackEvent("gulf_p_u_home_seaty_sw");
        SeatPickerDialog dialog = new SeatPickerDialog(activity);
        dialog.setListener(new SeatPickerDialog.SeatPickerListener() {
            @Override
            public void onSeatSelected(int seat) {
                int selectSeat = (int) seatNums.get(seat);
                dataHolder.setSeatNum((int) seatNums.get(seat));
                requestEstimatePrice(false, "", selectSeat);

                dataHolder.setSeatNum(selectSeat);
            }

            @Override
            public void onCancel() {

            }
        });

        dialog.setSeats(seatNums);
        dialog.setTitle(title);
        dialog.setSubtitle(statusMsg);
    }

    /**
     * Re-estimates with the binding's current seat, reloads the pay way and resumes the
     * nearby-driver movement.
     */
    public void refreshEstimate(boolean force) {
        requestEstimatePrice(false, "", dataHolder.getSeatNum());
        loadPayWay();

        resumeNearDriver();
    }


    /**
     * A logged-in user goes to the pay chooser; anyone else is asked to log in first.
     */
    public void onPayClick(View v) {
        if (LegacyLoginFacade.isLoggedIn()) {
            bindPayLoggedIn();
        } else {
            showLoginDialog();
        }

    }

    /**
     * Only carpool items offer a seat choice; for other items the click does nothing beyond
     * logging.
     */
    public void onSeatClick(View v) {
        LogUtil.i("onSeatClick");

        CarExItemModel selectedCarItem = dataHolder.getCarExItemModel();
        if (selectedCarItem != null && selectedCarItem.isCarPoolScene()) {
            showSeatPicker(selectedCarItem.seatNums, "请问有多少位乘客？", "如果超过2位乘客，请自己乘车");
        }
    }

    public void onLoadStart() {

        pauseNearDriver();
    }


    /**
     * For a logged-in user this queries the pay way with verification. A null way opens the bind
     * flow, and a non-null one is stored and applied. Error 101 asks for login; any other error
     * opens the chooser if the user is still logged in, else asks for login. Failed verification
     * offers to unbind the channel. A logged-out user is asked to log in.
     */
    public void loadPayWay() {
        if (LegacyLoginFacade.isLoggedIn()) {

            PayNavigatorFactory.createNavigator().queryPayWayWithVerify(activity, new PayChannelCallback() {
                @Override
                public void onPayWaySelected(PayWayInfo payWayInfo) {
                    if (payWayInfo == null) {
                        bindPayFromLogin();
                    } else {
                        EchoConfirmPresenter.this.payWayInfo = payWayInfo;
                        onPayWayChanged(payWayInfo);
                    }
                }

                @Override
                public void onError(int i, String s) {
                    if (i == 101) {
                        showLoginDialog();
                    } else if (LegacyLoginFacade.isLoggedIn()) {
                        bindPayLoggedIn();
                    } else {
                        showLoginDialog();
                    }
                }

                @Override
                public void onVerifyFailed(String title, String msg, String channelName, int channelId) {
                    showUnbindDialog(title, msg, channelName, channelId);
                }
            });
        } else {
            showLoginDialog();
        }
    }

    /**
     * Shown only for a non-empty message and only once until onDestroy. The confirm text is empty,
     * and the cancel button, labelled with the channel name, is the action that unbinds that
     * channel. The show and the click are both tracked with the channelId.
     */
    private void showUnbindDialog(String title, String msg, String channelName, final int channelId) {

        if (!StringUtils.isEmpty(msg) && !unbindDialogShown) {
            final Map<String, Object> params = new HashMap<>();
            params.put("channelId", channelId);
            final EchoDialogFragment dialog = EchoDialogFragment.create(activity);
            dialog.setTitle(title);
            dialog.setMessages(msg, title);
            dialog.setConfirmText("");
            dialog.setCancelTextColor(Color.parseColor("#1fbad6"));
            dialog.setCancelText(channelName);
            dialog.setCancelable(false);
            dialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismissAllowingStateLoss();
                    unbindPayChannel(channelId);
                    OmegaSDK.trackEvent("uber_untie_button_ck", params);
                }
            });
            dialog.show(activity.getSupportFragmentManager(), "DeviceFlagIntercept");
            unbindDialogShown = true;
            OmegaSDK.trackEvent("uber_untie_alert_sw", params);
        }
    }

    /**
     * Either outcome shows a toast and then calls the fragment's handleBack, so the screen is left
     * whether or not the unbind succeeded.
     */
    private void unbindPayChannel(int channelId) {
        WalletPayModel walletPayModel = new WalletPayModel(activity);
        walletPayModel.cancelWithhold(channelId, new Rpc.RpcCallback<CancelItemInfo>() {
            @Override
            public void onSuccess(CancelItemInfo cancelItemInfo) {
                ToastHelper.showShortInfo(activity, R.string.intercept_unbind_success);
                confirmFragment.handleBack();
            }

            @Override
            public void onFailure(IOException e) {
                ToastHelper.showShortInfo(activity, R.string.intercept_unbind_fail);
                confirmFragment.handleBack();
            }
        });
    }

    /**
     * Opens the pay-way list with the Login source. A non-null pick is stored and applied;
     * otherwise the current pay way stays.
     */
    private void bindPayFromLogin() {
        EchoPayData.BindPayParam bindPayParam = new EchoPayData.BindPayParam();
        bindPayParam.source = EchoPayData.PaySource.Login;
        PayNavigatorFactory.createNavigator().openPayWayWithCallback(activity, bindPayParam, new PayWayClickListener() {
            @Override
            public void onPayWayClick(Activity activity, PayWayInfo payWayInfo) {
                if (payWayInfo != null) {
                    EchoConfirmPresenter.this.payWayInfo = payWayInfo;
                    onPayWayChanged(payWayInfo);
                }
            }
        });
    }

    /**
     * Opens the pay chooser; a non-null pick is stored and applied. The pay-type click is tracked
     * as soon as the chooser opens, not after a pick.
     */
    private void bindPayLoggedIn() {
        EchoPayData.BindPayParam bindPayParam = new EchoPayData.BindPayParam();
        bindPayParam.source = EchoPayData.PaySource.Login;

        PayNavigatorFactory.createNavigator().openPayChooser(activity, new PayWaySelectListener() {
            @Override
            public void onPayWaySelected(PayWayInfo payWayInfo) {
                if (payWayInfo != null) {
                    EchoConfirmPresenter.this.payWayInfo = payWayInfo;
                    onPayWayChanged(payWayInfo);
                }
            }
        });

        EventTracker.trackEvent("gulf_p_u_home_paytype_ck", "", EventTracker.getCommonParams());
    }

    /**
     * Builds a dialog that cannot be dismissed by cancelling. Its button starts login and
     * dismisses the dialog held in loginDialog, which always refers to the most recently built
     * one.
     */
    private void showLoginDialog() {
        EchoDialogFragment.Builder builder = new EchoDialogFragment.Builder(activity);
        builder.setCancelable(false);

        builder.setConfirmButton("好的", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocationInfo location = LocationPerformer.getInstance().getCachedLocation(activity);
                Bundle bundle = new Bundle();
                if (location != null) {
                    String lat = String.valueOf(location.getLatitude());
                    String lng = String.valueOf(location.getLongitude());
                    bundle.putString("key_lat", lat);
                    bundle.putString("key_lng", lng);
                }

                LoginNavigator.startLoginWithLocation(activity);
                loginDialog.dismiss();
            }
        });

        loginDialog = builder.build();
        loginDialog.show(activity.getSupportFragmentManager(), "");
    }

    /**
     * Re-applies the stored pay way. One must have been selected before, because onPayWayChanged
     * reads its id.
     */
    public void applyPayWay() {
        onPayWayChanged(payWayInfo);
    }

    /**
     * Updates the binding and payId, then tracks the pay-type display with the pool business type
     * as cartype.
     */
    private void onPayWayChanged(PayWayInfo payWayInfo) {
        dataHolder.setPayWayInfo(payWayInfo);
        payId = payWayInfo.mPayId;

        Map<String, Object> params = EventTracker.getCommonParams();
        params.put("cartype", BusinessManager.getInstance().getPoolBusinessType());
        EventTracker.trackEvent("gulf_p_u_home_paytype_sw", "", params);
    }

    public int getPayId() {
        return payId;
    }

    /**
     * Lazily creates the station pool controller and requests the station's status. It then sets
     * the station's recommendation text with the name in braces, e.g. name "Gate 3" → "{Gate 3}"
     * inside the message. Finally it wraps the model in a BaseDataModel keyed by
     * ESTIMATE_STATION_POOL.
     */
    public void showStationPool(FlierPoolStationModel model) {
        if (stationPoolPresenter == null) {
            stationPoolPresenter = new StationPoolController(activity, dataHolder);
        }
        stationPoolPresenter.requestStationStatus(model);

        model.recMsg = String.format("请走到{%s}上车", model.name);

        BaseDataModel baseData = new BaseDataModel(ESTIMATE_STATION_POOL);
        baseData.setData(model);
    }
}
