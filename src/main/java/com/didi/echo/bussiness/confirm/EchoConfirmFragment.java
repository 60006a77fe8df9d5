/*
 * Runs the ride confirmation screen. It shows the presenter's estimate data (a CarExModel and the
 * selected CarExItemModel) in a card ViewPager, a notice line, a pay-way label and the confirm
 * button, and keeps the map in step with the chosen mode. The generated binding calls the
 * @BindingAdapter methods below as bound values change; updateCarexItem then animates the address
 * row and calls switchMode, which draws station-pool markers, start/end route markers or a
 * departure pin. The presenter reports load, retry, prepay and price-adjust events back through
 * ConfirmCallback, and activity results are passed back to the presenter. The start and end
 * addresses held in HomeData are the state that most of these paths read and write.
 */
package com.didi.echo.bussiness.confirm;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.databinding.BindingAdapter;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.didi.echo.R;
import com.didi.echo.base.EchoPlaceBaseFragment;
import com.didi.echo.base.EchoWebActivity;
import com.didi.echo.base.LocationHelper;
import com.didi.echo.bussiness.common.BusinessManager;
import com.didi.echo.bussiness.common.model.CarExItemModel;
import com.didi.echo.bussiness.common.model.CarExModel;
import com.didi.echo.bussiness.common.model.FlierPoolStationModel;
import com.didi.echo.bussiness.common.model.Order;
import com.didi.echo.bussiness.common.view.impl.EchoCarActionBar;
import com.didi.echo.bussiness.confirm.presenter.EchoConfirmPresenter;
import com.didi.echo.bussiness.confirm.view.CardPagerAdapter;
import com.didi.echo.bussiness.diversion.DiversionObject;
import com.didi.echo.bussiness.prepay.PrePayActivity;
import com.didi.echo.bussiness.prepay.model.PrePayInfo;
import com.didi.echo.bussiness.prepay.model.PrepayOrder;
import com.didi.echo.bussiness.response.view.impl.WaitForResponseFragment;
import com.didi.echo.bussiness.stationpool.marker.StationPoolOverlay;
import com.didi.echo.component.departure.helper.DepartureAddressManager;
import com.didi.echo.component.departure.helper.DepartureQuery;
import com.didi.echo.component.departure.model.AddressSelection;
import com.didi.echo.databinding.EchoConfirmFragmentBinding;
import com.didi.echo.lib.util.DensityUtil;
import com.didi.echo.lib.util.EventTracker;
import com.didi.echo.lib.util.SpanUtils;
import com.didi.echo.storage.CommonUtil2;
import com.didi.echo.storage.ConfigStore;
import com.didi.map.BaseMapView;
import com.didi.map.MapCameraUtils;
import com.didi.map.marker.DepartureEndMarker;
import com.didi.map.marker.DepartureOriginMarker;
import com.didi.next.psnger.component.home.model.BaseDataModel;
import com.didi.next.psnger.model.Address;
import com.didi.next.psnger.model.HomeData;
import com.didi.next.psnger.utils.LogUtil;
import com.didi.one.login.LegacyLoginFacade;
import com.didi.sdk.location.LocationPerformer;
import com.didi.sdk.pay.model.entity.PayWayInfo;
import com.didi.sdk.webview.WebViewModel;
import com.didichuxing.bigdata.dp.locsdk.LocationInfo;

import java.util.ArrayList;

/**
 * Also receives station taps from the departure component's station pool, registered in
 * onViewCreated.
 */
public class EchoConfirmFragment extends EchoPlaceBaseFragment implements ConfirmCallback,
        StationPoolOverlay.SelectionListener {

    /**
     * Both request codes are matched in onActivityResult; ADJUST belongs to the dynamic price page
     * and PREPAY to the prepay page.
     */
    private static final int REQUEST_CODE_ADJUST = 10010;
    private static final int REQUEST_CODE_PREPAY = 10011;
    private EchoConfirmFragmentBinding binding;

    private RelativeLayout mapOverlay;
    private EchoConfirmPresenter presenter;
    private DepartureOriginMarker startMarker;
    private DepartureEndMarker endMarker;
    private EchoCarActionBar actionBar;
    private AnimatorSet animatorSet;
    private int screenWidth, edgePadding;
    private PageChangeListener pageListener;
    /**
     * Set to true by onLoadFinish when a start address exists but no end does. onPlaceSelected
     * clears it when the address is null, or runs onLoadFinish again while it is still set.
     */
    private boolean pendingEndCheck;
    /**
     * startOffset and endOffset are computed lazily in animateCarPoolSwitch; zero means not yet
     * measured, and a non-zero value is reused on every later switch.
     */
    private int startOffset;
    private int endOffset;
    private RelativeLayout startPlaceView;
    private RelativeLayout endPlaceView;
    /**
     * True after a pool station has been made the start address. onStart passes it to
     * refreshEstimate, and onPlaceSelected resets it after asking for a new estimate.
     */
    private boolean startFromStation = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing EchoConfirmBindingComponent(this) lets the generated binding call the instance
        // @BindingAdapter methods of this fragment instead of static adapters.
        binding = DataBindingUtil.inflate(inflater, R.layout.echo_confirm_fragment, container, false, new EchoConfirmBindingComponent(this));

        // The overlay is taken from the host activity; showDepartureAt attaches the departure pin
        // only when it was found.
        mapOverlay = (RelativeLayout) activity.findViewById(R.id.map_overlay);

        // 隐藏自定义头部的左红色
        activity.findViewById(R.id.echo_action_bar_left_red).setVisibility(View.GONE);
        actionBar = (EchoCarActionBar) activity.findViewById(R.id.custom_action_bar);
        actionBar.setStatusVisible(R.drawable.echo_action_bar_back_selector, true);
        actionBar.showOrderStatus(0, "确认页面", 0);
        actionBar.setLeftContentDescription("返回");
        actionBar.showTipText("", 0, false);
        // Only the left item reacts, and it goes through handleBack, which clears the estimate
        // trace id and then this page.
        actionBar.setOnItemClickListener(new EchoCarActionBar.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, View item, int position) {
                if (item.getId() == R.id.echo_action_bar_left) {
                    handleBack();
                }
            }
        });

        // Posted so the mode switch runs after the current creation pass. It only runs when both
        // addresses have a display name, and if no model is bound yet the non-carpool mode is
        // used.
        actionBar.post(new Runnable() {
            @Override
            public void run() {
                if (CommonUtil2.hasDisplayName(HomeData.getInstance().getStartAddress())
                        && CommonUtil2.hasDisplayName(HomeData.getInstance().getEndAddress())) {
                    //如果拼车项有可用，那么一定是default是拼车项
                    CarExModel model = binding.getCarExModel();
                    switchMode(map, model != null && model.getDefaultItem().isCarPoolScene());
                }
            }
        });
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // screenWidth and edgePadding feed the offsets that animateCarPoolSwitch slides the
        // address row by.
        screenWidth = DensityUtil.getScreenWidth(view.getContext());
        edgePadding = DensityUtil.dip2px(view.getContext(), 10);
        presenter = new EchoConfirmPresenter(activity, map, binding, this);
        binding.setPresenter(presenter);
        // The model starts empty, so updateViewpager disables the confirm button until an estimate
        // arrives.
        binding.setCarExModel(null);
        //初始化为-1 表示当前没有选座位
        binding.setSeatNum(-1);
        if (presenter != null && activity != null) {
            presenter.startNearDriver(activity);
        }

        pageListener = new PageChangeListener();
        // The listener is removed again in onDestroy.
        binding.cardPager.addOnPageChangeListener(pageListener);

        //设置地址栏listener
        ConfirmPlaceClickListener listener = new ConfirmPlaceClickListener();
        // ConfirmPlaceClickListener's onClick is empty, so taps on the address fields do nothing
        // here.
        carPlaceView.setEndAdressListener(listener);
        carPlaceView.setStartAdressListener(listener);

        carPlaceView.setCleanButtonShow(false);//不显示清除按钮

        //在确认页,锁定地址栏
        startPlaceView = (RelativeLayout) carPlaceView.findViewById(R.id.echo_start_place);
        startPlaceView.setClickable(false);
        endPlaceView = (RelativeLayout) carPlaceView.findViewById(R.id.echo_end_place);
        endPlaceView.setClickable(false);

        // Station taps from the departure component arrive in onStationSelected.
        departureComponent.setSelectionListener(this);

        // The page-show event is sent only when a current business is known, because its id string
        // is attached as g_BizId.
        if (BusinessManager.getInstance().getCurrentBusinessInfo() != null) {
            EventTracker.newEvent("page_confirm_sw").addParam("g_BizId", BusinessManager.getInstance().getCurrentBusinessInfo().businessIdString).send();
        }
    }

    /**
     * Runs when the bound item changes. The business id is set before updateNoticeTitle and
     * updateButtonText, because updateButtonText reads it back from BusinessManager to choose the
     * label.
     */
    @BindingAdapter("android:updateCarexItem")
    public void updateCarexItem(View view, CarExItemModel model) {
        LogUtil.i("updateItem = " + (model == null ? "null" : model.toString()));
        binding.businessIndicator.update(view, model);

        if (model != null) {

            LogUtil.i("updateCarexItem.isCarPool() = " + Boolean.toString(model.isCarPoolScene()));

            BusinessManager.getInstance().setBusinessId(model.businessID);
            //更新公告栏文本
            updateNoticeTitle(null, null);

            //切换动画
            animateCarPoolSwitch(model.isCarPoolScene());
            //处理模式切换
            switchMode(map, model.isCarPoolScene());
        }
        // The presenter is told about every change, including a null item; only the UI steps
        // inside the null check are skipped.
        presenter.updateCarItem(model);

        updateButtonText(model);

    }

    /**
     * A null, zero or negative eta shows the fixed no-cars text; for example an eta of 3 is
     * formatted into echo_confirm_eta_template.
     */
    @BindingAdapter("android:updateEtaText")
    public void updateEtaText(View view, Integer eta) {
        binding.titleText.setText(eta != null && eta > 0 ?
                String.format(getString(R.string.echo_confirm_eta_template), eta) : "附近暂无车辆");
    }

    /**
     * Hides the price text and divider first, then shows them again only for business 281 in a
     * carpool scene or for business 328. The view argument is not read.
     */
    @BindingAdapter("android:updateNoticeTitle")
    public void updateNoticeTitle(View view, FlierPoolStationModel stationModel) {
        CarExItemModel item;
        CarExModel model = binding.getCarExModel();
        binding.priceText.setVisibility(View.GONE);
        binding.divider.setVisibility(View.GONE);

        if ((item = binding.getCarExItemModel()) != null) {
            //当前选中业务线为281且为拼车场景时，显示拼车公告
            if (item.businessID == 281 && item.isCarPoolScene()) {
                TextView priceTextView = binding.priceText;
                String txt = "";
                // For a station-pool item the text is chosen in this order: the given station's
                // recMsg, then a message naming the first pooled station, then introMsg. For
                // example, with no station and a list whose first entry is named A, the text is
                // built from A.
                if (item.isStationPoolScene()) {
                    //优先展示当前站点文案，其次第一个站点，最后默认文案introMsg
                    if (stationModel != null) {
                        txt = stationModel.recMsg;
                    } else if (item.poolStationModelList != null && item.poolStationModelList.size() > 0) {
                        txt = String.format("请走到{「%s」}上车", item.poolStationModelList.get(0).name);
                    } else {
                        txt = item.introMsg;
                    }
                } else {
                    txt = item.introMsg;
                }

                // The chosen text is passed through SpanUtils.blueHighlight before display.
                priceTextView.setText(SpanUtils.blueHighlight(txt));
                binding.priceText.setVisibility(View.VISIBLE);
                binding.divider.setVisibility(View.VISIBLE);

            }

            //如果当前选中业务线为UML时，要显示如下文案：精选好司机，车大品质优
            if (item.businessID == 328) {
                binding.priceText.setVisibility(View.VISIBLE);
                binding.divider.setVisibility(View.VISIBLE);
                binding.priceText.setText("精选好司机，车大品质优");
            }

            //如果显示priceText的同时，出现的套餐有两个；则需要将infoicon左移 61dp；
            if (model != null && binding.priceText.getVisibility() == View.VISIBLE && model.getNormalItems().size() == 2) {
                binding.infoIcon.setTranslationX(-DensityUtil.dip2px(activity, 61));
            }
        }
    }

    /**
     * 改变按钮的文字
     *
     * @param model 当前选中的业务项
     */
    private void updateButtonText(CarExItemModel model) {
        // With no item selected the button gets the default confirm text and the seat and business
        // checks are skipped.
        if (model == null) {
            binding.confirmButton.setText("确认乘车");
            return;
        }

        String buttonTxt = "";
        int num = binding.getSeatNum();
        CarExModel exModel = binding.getCarExModel();
        // The carpool labels need both a model that allows carpool and a carpool-scene item:
        // seatNum -1 asks the user to pick seats, any other value offers to call the carpool.
        // Every other case picks one of two call labels, chosen by whether the current business id
        // is 328.
        if (exModel != null && exModel.isCarPoolAvaliable() && model != null && model.isCarPoolScene()) {
            buttonTxt = num == -1 ? "去选座" : "呼叫拼车";
        } else {
            buttonTxt = BusinessManager.getInstance().getBusinessId() == 328 ? "呼叫优享" : "呼叫人民优步";
        }
        binding.confirmButton.setText(buttonTxt);
    }

    /**
     * 拼车/特惠切换时的地址动画
     *
     * @param requestPool 是否切换到拼车
     */
    private void animateCarPoolSwitch(boolean requestPool) {
        // Carpool mode fades the location icon and address in and brings them back to translationX
        // 0. The other mode fades them out and slides them by startOffset, and slides the eta text
        // by endOffset, all within 200ms.
        final ImageView locationIcon = binding.locationIcon;
        final TextView addressText = binding.addressText;
        final TextView etaText = binding.etaText;

        // cancel animation if necessary
        if (requestPool && locationIcon.getAlpha() != 1 || (!requestPool && locationIcon.getAlpha() == 1)) {
            if (animatorSet != null && animatorSet.isStarted()) {
                animatorSet.end();
            }
        }

        // measure
        if (startOffset == 0) {
            // For example, a 1080px screen with a 30px edge padding gives startOffset 540 - 30 =
            // 510.
            startOffset = (screenWidth / 2 - edgePadding);
        }
        if (endOffset == 0) {
            // Uses etaText's measured width and x. For example, with 540 - 30 - 6 (2dp at 3x) -
            // 100 (half of width 200) - 40 (x), endOffset is 364. If etaText has not been laid
            // out, its width and x read as 0.
            endOffset = (int) (screenWidth / 2 - edgePadding - DensityUtil.dip2px(activity, 2)
                    - etaText.getWidth() / 2 - etaText.getX());
        }

        // address
        ObjectAnimator locationAlphaAnimator = ObjectAnimator.ofFloat(locationIcon, "alpha", requestPool ? 1 : 0);
        ObjectAnimator addressAlphaAnimator = ObjectAnimator.ofFloat(addressText, "alpha", requestPool ? 1 : 0);

        //eta
        ObjectAnimator locationXAnimator = ObjectAnimator.ofFloat(locationIcon, "translationX", requestPool ? 0 : startOffset);
        ObjectAnimator addressXAnimator = ObjectAnimator.ofFloat(addressText, "translationX", requestPool ? 0 : startOffset);
        ObjectAnimator etaXAnimator = ObjectAnimator.ofFloat(etaText, "translationX", requestPool ? 0 : endOffset);

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(locationAlphaAnimator, addressAlphaAnimator,
                locationXAnimator, addressXAnimator, etaXAnimator);

        animatorSet.setDuration(200);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });
        animatorSet.start();
    }

    @BindingAdapter("android:updateViewpager")
    public void updateViewpager(View view, CarExModel model) {

        // The confirm button is enabled only while a model is bound.
        binding.confirmButton.setEnabled(model != null);

        if (model != null) {
            LogUtil.i("BindingAdapter updateViewpager exmodel != null");
            LogUtil.i("BindingAdapter updateViewpager updateItem default =" + model.getDefaultItem().toString());

            // The adapter is created once with the first model; later models are pushed into the
            // same CardPagerAdapter and notifyDataSetChanged redraws the pages.
            PagerAdapter pagerAdapter = binding.cardPager.getAdapter();
            if (pagerAdapter == null) {
                //如果还没有adapter，创建并设置
                binding.cardPager.setAdapter(new CardPagerAdapter(getFragmentManager(), model, binding));
            } else {
                //如果执行了初始化，那么执行更新数据操作
                ((CardPagerAdapter) pagerAdapter).setData(model);
                pagerAdapter.notifyDataSetChanged();
            }

            // getChildCount counts the pager's attached child views, not adapter pages. Only with
            // three children is the page moved: to 1 when the default item is carpool, otherwise
            // to 0. For example, at position 0 with a carpool default, the pager scrolls to 1; if
            // already there, setPos stays -1 and nothing moves.
            int count = binding.cardPager.getChildCount();
            int pos = binding.cardPager.getCurrentItem();
            int setPos = -1;
            if (count == 3) {
                if (model.getDefaultItem().isCarPoolScene()) {
                    setPos = pos != 1 ? 1 : -1;
                } else {
                    setPos = pos == 0 ? -1 : 0;
                }
                if (setPos != -1) {
                    binding.cardPager.setCurrentItem(setPos, true);
                }
            }
        } else {
            LogUtil.i("BindingAdapter updateViewpager exmodel == null");
        }

    }

    @BindingAdapter("android:updatePayWayInfo")
    public void updatePayWayInfo(View view, PayWayInfo payWayInfo) {

        LogUtil.i("updatePayWayInfo paywayinfo =" + (payWayInfo == null ? "paywayinfo" : payWayInfo.toString()));

        // The pay method is shown in the eta text view; a null info only removes the icons and
        // keeps the previous text.
        TextView textView = binding.etaText;
        if (payWayInfo == null) {
            textView.setCompoundDrawables(null, null, null, null);
        } else {
            // Pay id -258 appends the formatted balance and the yuan unit; for example, a name X
            // with balance 12.5 gives "X 12.5元". The pay icon goes on the left and a down arrow on
            // the right.
            textView.setText(
                    payWayInfo.mPayName + ((payWayInfo.mPayId == -258) ? " " + payWayInfo.mFormatedBalance
                            + "元" : ""));
            textView.setCompoundDrawablesWithIntrinsicBounds(payWayInfo.mPayIcon, 0,
                    R.drawable.echo_arrow_down, 0);
        }

    }


    @Override
    public void onStationSelected(FlierPoolStationModel model) {
        presenter.showStationPool(model);
        Address startAddress = HomeData.getInstance().getStartAddress();
        if (startAddress == null) {
            startAddress = new Address();
            startAddress.setCityId(LocationHelper.getInstance().getCachedCityId());
        }
        startAddress.setLat(model.lat);
        startAddress.setLng(model.lng);
        startAddress.setName(model.name);
        startAddress.setDisplayname(model.name);
        startAddress.setAddress(model.address);
        // The flag on the fragment and the one on the address are both needed: onPlaceSelected
        // checks the first and compares it with the second to tell a station pick from a manual
        // edit.
        startFromStation = true;
        startAddress.setFromStation(true);
        // The address is applied to the bar first and stored in HomeData afterwards.
        applyAddress(startAddress, true, false);
        HomeData.getInstance().setStartAddress(startAddress);

    }

    @Override
    public void onStart() {
        LogUtil.fi("EchoConfirmFragment > onStart()");
        // The estimate is refreshed on every start, and startFromStation tells the presenter
        // whether the start is a pool station.
        presenter.refreshEstimate(startFromStation);
        super.onStart();
    }

    @Override
    public void onStop() {
        // Nearby-driver polling is paused here; it is started again only by startNearDriver calls
        // in onViewCreated, onPlaceSelected and onPoiLoaded.
        presenter.pauseNearDriver();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Releases the presenter and the departure component before unlocking the address bar and
        // removing this page's map markers.
        if (presenter != null) {
            presenter.onDestroy();

        }

        if (departureComponent != null) {
            departureComponent.detach();
        }

        /**
         * 退出确认页时,释放lock的地址栏
         */
        startPlaceView.setClickable(true);
        endPlaceView.setClickable(true);

        // Removes the same listener instance added in onViewCreated, so it no longer fires on the
        // pager after this fragment is destroyed.
        binding.cardPager.removeOnPageChangeListener(pageListener);

        clearMarkers();
        super.onDestroy();
    }

    @Override
    public boolean handleBack() {
        // Clears the estimate trace id before leaving, then always returns true.
        ConfigStore.getInstance().setEstimateTraceId("");
        clear();
        return true;
    }

    @Override
    public void onPlaceSelected(boolean force, Address address) {
        // Called whenever an address is chosen or cleared. force marks a change made by the user,
        // which restarts the nearby-driver query at the end.
        LogUtil.d("dbg onAddressSelected " + force + " address:" + address);
        //当卡片请求结束到End点地址栏定位结束的时间间隔内。pendingEndCheck会设置为true，进行end点地址定位。
        if (address == null) {
            pendingEndCheck = false;
        }
        // Completes an end-address check that onLoadFinish left pending.
        if (pendingEndCheck) {
            onLoadFinish();
        }
        // After a station pick, a later address change that is not from a station drops the item's
        // station list and the trace id. Either way the flag is reset and a new estimate is
        // requested with the current seat count, which may still be -1.
        if (address != null && startFromStation) {
            CarExItemModel model = binding.getCarExItemModel();
            if (model != null && model.isStationPoolScene() && !address.isFromStation()) {
                //站点拼车模式下起点被手动修改，清除站点信息
                model.poolStationModelList = null;
                ConfigStore.getInstance().setEstimateTraceId("");
            }
            //只有修改上车点并重新请求预估价格，才会释放起点站出发状态
            startFromStation = false;
            int num = binding.getSeatNum();
            presenter.requestEstimatePrice(false, "", num);
        }
        // Without an end address only the departure view makes sense, so the map leaves carpool
        // mode.
        if (HomeData.getInstance().getEndAddress() == null) {
            switchMode(map, false);
        }
        // When a non-forced update leaves both the address and the end empty, the coupon data is
        // set to null and an estimateStationPool model is created.
        if (!force && address == null
                && HomeData.getInstance().getEndAddress() == null) {
            new BaseDataModel("EstimatePriceCoupon").setData(null);
            //如果在确认页点击了终点地址栏，这里的属性并未公布，需要公布一下，来驱动UI
            new BaseDataModel("estimateStationPool");
        }

        if (presenter != null && activity != null && force) {
            //用户修改bubble地址后，重新请求附近司机
            presenter.startNearDriver(activity);
        }
    }


    private void drawRouteMarkers(Address start, Address end, int p1, int p2, int p3, int p4) {
        // Needs an attached activity for the dp conversions. The old markers are removed before
        // the new pair is drawn, and nothing is drawn unless both addresses have display names.
        if (activity == null) {
            return;
        }
        clearMarkers();

        if (CommonUtil2.hasDisplayName(start) && CommonUtil2.hasDisplayName(end)) {
            LogUtil.d("dbg " + ">>>>>>setTwoMarker>>");
            startMarker = new DepartureOriginMarker(map, CommonUtil2.toLatLng(start));
            startMarker.addToMap();
            endMarker = new DepartureEndMarker(map, CommonUtil2.toLatLng(end));
            endMarker.addToMap();
            // The camera fits both points with fixed dp paddings (10 left, 60 top, 10 right, 330
            // bottom), so the route stays clear of the cards at the bottom.
            MapCameraUtils.zoomToCorners(map, CommonUtil2.toLatLng(start), CommonUtil2.toLatLng(end),
                    DensityUtil.dip2px(activity, 10),
                    DensityUtil.dip2px(activity, 60),
                    DensityUtil.dip2px(activity, 10),
                    DensityUtil.dip2px(activity, 330));
            // The departure component is detached once both route markers are on the map.
            departureComponent.detach();
        }
    }

    private void clearMarkers() {
        if (startMarker != null) {
            startMarker.remove();
        }
        if (endMarker != null) {
            endMarker.remove();
        }
    }

    /**
     * Replaces route markers with a departure overlay. The overlay is built with
     * withEnabled(false) and the map is moved to the start; with no named end address the zoom is
     * set to 17.
     */
    private void showDepartureAt(Address start) {
        clearMarkers();
        if (start != null) {
            DepartureQuery departureQuery = new DepartureQuery.DepartureQueryBuilder().withEnabled(false).build();
            if (mapOverlay != null) {
                departureComponent.attachOverlay(mapOverlay, departureQuery, new ConfirmDepartureListener());
                departureComponent.moveMapTo(CommonUtil2.toLatLng(start), true);
            }
        }
        if (!CommonUtil2.hasDisplayName(HomeData.getInstance().getEndAddress())
                && map != null) {
            map.setZoomLevel(17);
        }
    }

    /**
     * Syncs the start address from the departure overlay. Loading clears it and shows a
     * placeholder; a loaded selection with an address is stored and shown; a clear shows the
     * current-location label.
     */
    class ConfirmDepartureListener implements com.didi.echo.component.departure.helper.DepartureListener {

        @Override
        public void onPoiLoading() {
            HomeData.getInstance().setStartAddress(null);
            carPlaceView.setStartAddress("选择上车点");
            LogUtil.i("DepartureConfig", "onStartDragging");
        }

        @Override
        public void onPoiLoaded(AddressSelection selection) {
            LogUtil.i("DepartureConfig", selection == null ? "null" : String.valueOf(selection.getAddress()));

            if (carPlaceView != null && selection != null && selection.getAddress() != null) {
                HomeData.getInstance().setStartAddress(selection.getAddress());
                carPlaceView.setStartAddress(selection.getAddress().getDisplayname());
            }

            // The nearby-driver query restarts after every load, even when the selection or its
            // address was null.
            if (presenter != null && activity != null) {
                //用户修改bubble地址后，重新请求附近司机
                presenter.startNearDriver(activity);
            }
        }

        @Override
        public void onPoiFailed() {
            LogUtil.i("DepartureConfig", "onLoading");

        }

        @Override
        public void onPoiCleared() {
            carPlaceView.setStartAddress("当前位置");
            LogUtil.i("DepartureConfig", "onLoadFailed");
        }
    }

    @Override
    public void onLoadStart() {
        // Moves to the waiting-for-response page; onActivityResult also calls this after a
        // successful prepay.
        pushFrom(WaitForResponseFragment.class);
    }

    @Override
    public void onLoadingChanged(boolean loading) {
        // 处理地址栏loading状态
        if (carPlaceView != null) {
            // Mirrors the presenter's loading state onto the address bar spinner when the bar
            // exists.
            if (!loading) {
                carPlaceView.stopLoading();
            } else {
                carPlaceView.startLoading();
            }
        }
    }

    @Override
    public void onMessage(String url) {
        // The presenter is disabled while the price confirm page is open; the page returns through
        // REQUEST_CODE_ADJUST.
        presenter.enabled = false;
        Intent intent = new Intent(this.getContext(), DynamicPriceConfirmActivity.class);
        WebViewModel model = new WebViewModel();
        model.url = url;
        intent.putExtra("__web_view_model", model);
        startActivityForResult(intent, REQUEST_CODE_ADJUST);

        EventTracker.trackEvent("gulf_p_u_home_adjust_sw", "", EventTracker.getCommonParams());
    }

    @Override
    public void onSubmit() {

        // The carpool notice counter advances only below 3 uses, and only when no cooldown is
        // stored (0) or the cooldown has passed. It then sets the next time to now plus 86,400,000
        // ms (24 hours). For example, a count of 2 becomes 3, and later submits change nothing.
        long cancelTime = ConfigStore.getInstance().getCarPoolNoticeTime();

        if (ConfigStore.getInstance().getCarPoolNoticeTimes() < 3 && (cancelTime == 0 || System.currentTimeMillis() >= cancelTime)) {
            ConfigStore.getInstance().setCarPoolNoticeTime(System.currentTimeMillis() + 24 * 3600 * 1000);
            ConfigStore.getInstance().setCarPoolNoticeTimes(ConfigStore.getInstance().getCarPoolNoticeTimes() + 1);
        }

    }

    @Override
    public void onLoadFinish() {

        // Nothing is done without a start address.
        if (HomeData.getInstance().getStartAddress() == null) {
            return;
        }

        // 处理地址栏loading状态
        if (HomeData.getInstance().getEndAddress() != null) {
            pendingEndCheck = false;
        } else if (carPlaceView != null) {
            pendingEndCheck = true;
            carPlaceView.stopLoading();
        }
    }

    @Override
    public void onRetry() {
        // Re-centres the map. With no end address the map moves to the cached device location at
        // zoom 19 and a departure pin is placed there; nothing happens if no cached location
        // exists.
        departureComponent.setCenterOffset(0.0f);
        if (HomeData.getInstance().getEndAddress() == null) {
            LocationInfo location = LocationPerformer.getInstance().getCachedLocation(activity);
            if (map != null && location != null) {
                MapCameraUtils.moveTo(map, new LatLng(location.getLatitude(), location.getLongitude()), true, 19);
                Address address = new Address();
                address.setLat(location.getLatitude());
                address.setLng(location.getLongitude());
                showDepartureAt(address);
            }
        } else {
            Address dept = HomeData.getInstance().getStartAddress();
            if (map != null && dept != null) {
                CarExItemModel model = binding.getCarExItemModel();
                // Station-pool display needs the BusinessManager check, a carpool-scene item and a
                // selected station; the camera then fits every pooled station, but not the start
                // address as switchMode does.
                boolean isStationPool = BusinessManager.getInstance().isUber()
                        && model != null && model.isCarPoolScene()
                        && model.getSelectFlierStationModel() != null;
                if (isStationPool) {
                    clearMarkers();
                    departureComponent.detach();
                    departureComponent.getMarkerController().resetMarkers();
                    //holder站点信息
                    departureComponent.getStationPool().showStationPoolMarkers(model.poolStationModelList);
                    ArrayList list = new ArrayList<LatLng>();
                    for (FlierPoolStationModel model1 : model.poolStationModelList) {
                        list.add(new LatLng(model1.lat, model1.lng));
                    }
                    MapCameraUtils.zoomToPoints(map, list,
                            DensityUtil.dip2px(activity, 1),
                            DensityUtil.dip2px(activity, 100),
                            DensityUtil.dip2px(activity, 1),
                            DensityUtil.dip2px(activity, 330));
                } else {
                    // Otherwise the map shows route markers when both addresses have names, or a
                    // departure pin with the marker data from DepartureAddressManager; station
                    // markers are cleared in both cases.
                    if (CommonUtil2.hasDisplayName(HomeData.getInstance().getStartAddress())
                            && CommonUtil2.hasDisplayName(HomeData.getInstance().getEndAddress())) {
                        drawRouteMarkers(HomeData.getInstance().getStartAddress(),
                                HomeData.getInstance().getEndAddress(), 20, 180, 20, 330);
                    } else {
                        showDepartureAt(HomeData.getInstance().getStartAddress());
                        departureComponent.getMarkerController().setData(DepartureAddressManager.getInstance().getSettings(), DepartureAddressManager.getInstance().getAddresses(), departureComponent);
                    }
                    departureComponent.getStationPool().clearMarkers();
                }
            }
        }
        EventTracker.trackEvent("gulf_p_u_homeck_location_ck");
    }

    @Override
    public void onCancel() {

        // Opens a coupon web page whose query carries the login token, uid, current longitude and
        // latitude and a source tag.
        Intent intent = new Intent(getContext(), EchoWebActivity.class);

        WebViewModel model = new WebViewModel();

        Uri.Builder builder = Uri.parse("https://c.ride-coupons.example/code/index-uber").buildUpon();
        builder.appendQueryParameter("token", LegacyLoginFacade.getToken());
        builder.appendQueryParameter("uid", LegacyLoginFacade.getUid());
        builder.appendQueryParameter("lng", "" + LocationHelper.getInstance().getLongitude());
        builder.appendQueryParameter("lat", "" + LocationHelper.getInstance().getLatitude());
        builder.appendQueryParameter("source", "uber");
        model.url = builder.toString();
        intent.putExtra("__web_view_model", model);
        startActivity(intent);

        EventTracker.trackEvent("gulf_p_u_home_coupon_ck", "", EventTracker.getCommonParams());
    }

    @Override
    public void onPrePayInfo(PrePayInfo info) {
        // The prepay page returns a PrepayOrder through REQUEST_CODE_PREPAY.
        Intent intent = new Intent(getContext(), PrePayActivity.class);
        intent.putExtra("prePayInfo", info);
        startActivityForResult(intent, REQUEST_CODE_PREPAY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.fi("EchoConfirmFragment > onActivityResult()");
        // An accepted price adjustment keeps the presenter disabled and, if an item is selected,
        // sets estimateDyFlag to 1 in HomeData.
        if (resultCode == Activity.RESULT_OK && REQUEST_CODE_ADJUST == requestCode) {
            presenter.enabled = false;
            //补贴生效状态
            EventTracker.trackEvent("gulf_p_u_home_adjust_ck", "", EventTracker.getCommonParams());
            if (binding.getCarExItemModel() != null) {
                HomeData.getInstance().setExtData("estimateDyFlag", "estimateDyFlag", 1);
            }
        } else if (requestCode == REQUEST_CODE_PREPAY
                && resultCode == Activity.RESULT_OK
                && data != null) {
            LogUtil.fi("EchoConfirmFragment > onActivityResult requestCode " + Integer.toString(REQUEST_CODE_PREPAY));
            PrepayOrder prepayOrder = (PrepayOrder) data.getSerializableExtra("prepayOrder");
            Order order = new Order();
            order.oid = prepayOrder.oid;
            presenter.prepareOrder(order);
            onLoadStart();
        } else if (requestCode == 75 && resultCode == Activity.RESULT_OK && data != null) {
            int result = data.getIntExtra("intercept_click_result", 0);
            switch (result) {
                case 1:
                    presenter.onSendOrderClick(null);
                    break;
            }
        }
    }

    @Override
    public void onDiversionInfo(DiversionObject object) {
        if (object != null && object.mDiversionTag != null) {
            return;
        }
    }

    /**
     * After a swipe ends, picks the item for the new page. selectedPage holds the page at drag
     * start and is -1 when no drag is being tracked.
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        int selectedPage = -1;

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            LogUtil.i("onPageSelected");
        }

        @Override
        public void onPageScrollStateChanged(int state) {

            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                //如果在滚动的时候，点击了呼叫拼车，会被ViewPager覆盖，导致item选中无效。
                LogUtil.i("onPageScrollStateChanged SCROLL_STATE_DRAGGING");
                // Only the first drag records the page, so a chain of drags is compared with where
                // it began.
                if (selectedPage == -1) {
                    selectedPage = binding.cardPager.getCurrentItem();
                }
            }

            if (state == ViewPager.SCROLL_STATE_IDLE) {

                LogUtil.i("onPageScrollStateChanged SCROLL_STATE_IDLE");

                // Ending on the page where the drag began changes nothing.
                if (selectedPage == binding.cardPager.getCurrentItem()) {
                    return;
                }

                // The page's view is read at child index currentItem + 1, and handling stops if no
                // child is there.
                View view = binding.cardPager.getChildAt(binding.cardPager.getCurrentItem() + 1);
                if (view == null) {
                    return;
                }

                LinearLayout layout = (LinearLayout) view;
                View itemView = layout.getChildAt(0);
                ImageView icon = (ImageView) itemView.findViewById(R.id.echo_confirm_business_line_item_icon);

                // The first row is clicked only when the layout has more than one child and the
                // row's icon is not at scale 1.0.
                if (view instanceof LinearLayout && layout.getChildCount() > 1 && icon.getScaleX() != 1.0f) {
                    itemView.performClick();
                }
                // With three children, page 0 selects the first normal item and page 1 the first
                // carpool item. With two children, the first item of the whole list is selected.
                // Any other case stores null.
                CarExItemModel item = null;
                int viewCount = binding.cardPager.getChildCount();
                if (viewCount == 3) {
                    int pos = binding.cardPager.getCurrentItem();
                    if (pos == 0 && binding.getCarExModel() != null) {
                        ArrayList<CarExItemModel> list = binding.getCarExModel().getNormalItems();
                        if (list != null && list.size() > 0) {
                            item = list.get(0);
                        }
                    } else if (pos == 1 && binding.getCarExModel() != null) {
                        ArrayList<CarExItemModel> list = binding.getCarExModel().getCarPoolItems();
                        if (list != null && list.size() > 0) {
                            item = list.get(0);
                        }
                    }

                } else if (viewCount == 2 && binding.getCarExModel() != null) {
                    ArrayList<CarExItemModel> list = (ArrayList<CarExItemModel>) binding.getCarExModel().carExItemModelList;
                    if (list != null && list.size() > 0) {
                        item = list.get(0);
                    }
                }

                binding.setCarExItemModel(item);
                selectedPage = -1;
            }
        }
    }

    /**
     * Clears station markers at once, then picks the carpool item only when carpool is requested
     * and the BusinessManager check passes; otherwise it picks the normal item.
     */
    public void switchMode(BaseMapView mapView, boolean isCarpool) {
        LogUtil.i("switchMode");
        CarExItemModel businessItem = null;
        CarExModel model = binding.getCarExModel();

        //立即清除站点通知
        departureComponent.getStationPool().clearMarkers();

        if (model != null) {
            if (isCarpool && BusinessManager.getInstance().isUber()) {
                businessItem = model.getCarPoolItem();
            } else {
                businessItem = model.getNormalItem();
            }
        }
        boolean isStationPool = businessItem != null
                && businessItem.isCarPoolScene()
                && businessItem.getSelectFlierStationModel() != null;
        // In station-pool mode the route and departure markers are removed and the stations are
        // shown. The camera fits every station plus the start address when one exists, and the
        // method returns before the route logic.
        if (isCarpool && isStationPool) {
            clearMarkers();
            departureComponent.detach();
            departureComponent.getMarkerController().resetMarkers();
            //holder站点信息
            departureComponent.getStationPool().showStationPoolMarkers(businessItem.poolStationModelList);
            Address address = HomeData.getInstance().getStartAddress();
            ArrayList list = new ArrayList<LatLng>();
            for (FlierPoolStationModel model1 : businessItem.poolStationModelList) {
                list.add(new LatLng(model1.lat, model1.lng));
            }
            if (address != null) {
                list.add(new LatLng(address.getLat(), address.getLng()));
            }
            MapCameraUtils.zoomToPoints(mapView, list,
                    DensityUtil.dip2px(activity, 1),
                    DensityUtil.dip2px(activity, 100),
                    DensityUtil.dip2px(activity, 1),
                    DensityUtil.dip2px(activity, 330));
            return;
        }
        // Otherwise it draws route markers when both addresses have names, or a departure pin with
        // the DepartureAddressManager marker data.
        if (CommonUtil2.hasDisplayName(HomeData.getInstance().getStartAddress())
                && CommonUtil2.hasDisplayName(HomeData.getInstance().getEndAddress())) {
            drawRouteMarkers(HomeData.getInstance().getStartAddress(),
                    HomeData.getInstance().getEndAddress(), 20, 150, 20, 330);
        } else {
            showDepartureAt(HomeData.getInstance().getStartAddress());
            departureComponent.getMarkerController().setData(DepartureAddressManager.getInstance().getSettings(), DepartureAddressManager.getInstance().getAddresses(), departureComponent);

        }
        departureComponent.getStationPool().clearMarkers();

    }

    /**
     * Overrides the base click handling with an empty onClick, so tapping an address field on this
     * page does nothing.
     */
    class ConfirmPlaceClickListener extends EchoPlaceBaseFragment.PlaceClickListener {

        @Override
        public void onClick(View v) {
        }
    }

    @Override
    public void setTipVisible(boolean visible) {
    }

}
