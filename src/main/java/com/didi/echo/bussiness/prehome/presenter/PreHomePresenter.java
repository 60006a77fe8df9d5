/*
 * Drives the pre-home screen's map and remote content. It starts, moves and stops the nearby-car
 * animation around the start address, fetches business and car configuration, and fills a calling
 * view with a two-part text link. The car-move controller is built on first use and reused until
 * released; onStart, onStop and onDestroy forward lifecycle calls to it. Results reach the screen
 * through the BusinessConfigListener given to the constructor, both for config replies and for
 * nearby-driver callbacks.
 */
package com.didi.echo.bussiness.prehome.presenter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.didi.echo.R;
import com.didi.echo.bussiness.common.BusinessManager;
import com.didi.echo.bussiness.common.view.OrderStatusView;
import com.didi.echo.bussiness.onservice.CancelTripHelper;
import com.didi.echo.bussiness.prehome.model.BusinessConfig;
import com.didi.echo.bussiness.prehome.view.BusinessConfigListener;
import com.didi.echo.bussiness.prehome.view.impl.PreHomeFragment;
import com.didi.echo.bussiness.publicservice.model.TextLinkModel;
import com.didi.echo.storage.WebLauncher;
import com.didi.echo.lib.util.EventTracker;
import com.didi.echo.lib.net.rpc.CarRequestApi;
import com.didi.echo.lib.net.rpc.service.TextLinkService;
import com.didi.echo.pstack.BaseFragment;
import com.didi.echo.ui.map.MapCoordinateConverter;
import com.didi.echo.ui.map.car.CarConfig;
import com.didi.echo.ui.map.car.MultiCarMoveController;
import com.didi.map.MapProvider;
import com.didi.next.psnger.component.carsliding.BaseSlidingMoveRoute;
import com.didi.next.psnger.component.carsliding.model.CarMoveBean;
import com.didi.next.psnger.map.NextLatLng;
import com.didi.next.psnger.model.Address;
import com.didi.next.psnger.model.HomeData;
import com.didi.next.psnger.net.push.protobuffer.OrderStat;
import com.didi.next.psnger.net.rpc.ResponseListener;
import com.didi.next.psnger.utils.LogUtil;
import com.didi.sdk.location.LocationPerformer;
import com.didi.sdk.push.http.BaseObject;
import com.didichuxing.bigdata.dp.locsdk.LocationInfo;

import java.util.HashMap;
import java.util.List;

/**
 * Echo Prehome
 *
 * 业务控制器
 */
public class PreHomePresenter {

    private MapProvider mapProvider;
    private BusinessConfigListener preHomeView;
    /**
     * Context from the constructor, used by lifecycle and request methods; showNearCars takes its
     * own context for the controller.
     */
    private Context context;
    /**
     * 车运动控制
     */
    private MultiCarMoveController carMoveController;

    public PreHomePresenter(Context context, OrderStatusView orderStatusView,
                            MapProvider mapProvider,
                            BusinessConfigListener preHomeView) {
        this.mapProvider = mapProvider;
        this.preHomeView = preHomeView;
        this.context = context;
    }

    /**
     * Cars move only while a PreHomeFragment is on top of the stack, the held config offers
     * service and a start address exists; if any check fails, the animation stops.
     */
    public void showNearCars(Context context, BaseFragment baseFragment) {
        boolean isNearCar = (baseFragment.getStack().getTop() instanceof PreHomeFragment);
        if (!isNearCar || BusinessManager.getInstance().getConfig().isNoService) {
            stopCarMove();
            return;
        }


        Address startAddress = HomeData.getInstance().getStartAddress();
        if (startAddress == null) {
            stopCarMove();
            return;
        }
        startCarMove(context, new LatLng(startAddress.getLat(), startAddress.getLng()));

    }


    /**
     * 开始 车运动
     */
    private void startCarMove(Context context, LatLng latLng) {
        // A latitude of exactly 0 counts as no position, so a point on the equator is skipped as
        // well.
        if (latLng == null || latLng.latitude == 0) {
            return;
        }
        int businessId = BusinessManager.getInstance().getBusinessId();

        // A new controller is built when none exists or the old one is released; otherwise the
        // live one is moved to the new point and given the current business and pool type.
        if (carMoveController == null || carMoveController.isReleased()) {
            CarMoveBean carMoveBean = new CarMoveBean();
            carMoveBean.bizType = businessId;
            carMoveBean.carLevelType = 576;
            carMoveBean.startLatLng = MapCoordinateConverter.toNextLatLng(latLng);
            carMoveBean.orderStage = OrderStat.HomePage;
            carMoveBean.sdkmaptype = "soso";
            carMoveController = new MultiCarMoveController(context, mapProvider, carMoveBean, true);
            carMoveController.setNearDriverCallback(new BaseSlidingMoveRoute.OnCarNearDriverCallBack() {
                @Override
                public void onCarNearDriverCallBack(int errno, String showInfo, int showType, int maxRoadIndex, List<NextLatLng> mNearDriverLatLng) {
                    // A showType of 1 is reported as -1; any other showType passes errno through,
                    // so errno 2 with showType 0 reports 2.
                    preHomeView.onItemSelected(showType == 1 ? -1 : errno);
                }
            });
        } else {
            carMoveController.setStartLatLng(latLng);
            carMoveController.updateBizType(BusinessManager.getInstance().getBusinessId(),BusinessManager.getInstance().getPoolBusinessType());
        }

        // Both branches leave a controller, so startMove runs on every call that passes the
        // latitude check.
        if (carMoveController != null) {
            carMoveController.startMove();
        }
    }


    public void onStart() {
        // Resumes an existing controller; before the first showNearCars there is none, and nothing
        // moves.
        if (carMoveController != null) {
            carMoveController.startMove();
        }
        LogUtil.d("CancelTrip onStart isNeedShowReason=" + CancelTripHelper.getNeedShowReason());
        // The flag is cleared right after fetching, so cancel reasons are requested once per
        // setting of the flag.
        if (CancelTripHelper.getNeedShowReason()) {
            CancelTripHelper.getInstance(context).fetchCancelReasons();
            CancelTripHelper.setNeedShowReason(false);
        }
    }

    /**
     * Stops the controller but keeps it, so the next onStart can resume it.
     */
    public void onStop() {
        stopCarMove();
    }

    public void stopCarMove() {
        if (carMoveController != null) {
            carMoveController.stopMove();
        }
    }

    /**
     * The field is kept after destroy; startCarMove checks isReleased before reusing it.
     */
    public void onDestroy() {
        if (carMoveController != null) {
            carMoveController.destroy();
        }
    }


    /**
     * 请求业务线配置
     */
    public void requestBusinessConfig() {
        // the car config (the cancel pages) is fetched beside it, at the passenger's location; CarConfig
        // parses it only when its version differs from the one ConfigStore keeps
        LocationInfo location = LocationPerformer.getInstance().getLastLocation();
        // The car config is skipped when no last location is known; the business config below is
        // requested regardless.
        if (location != null) {
            CarRequestApi.getCarConfig(context, location, new ResponseListener<CarConfig>() {
            });
        }
        // Success and failure both end in onConfigSelected. A non-null reply is passed on; a
        // failure or a null reply passes the config BusinessManager already holds.
        CarRequestApi.getBusinessConfig(context, new ResponseListener() {
            @Override
            public void onFail(BaseObject baseObject) {
                handleFail((BusinessConfig) baseObject);
            }

            @Override
            public void onSuccess(BaseObject baseObject) {
                handleSuccess((BusinessConfig) baseObject);
            }

            public void handleSuccess(BusinessConfig businessConfig) {
                // The base onSuccess runs first; for a null reply, handleFail then also runs the
                // base onFail, so both base callbacks fire.
                super.onSuccess(businessConfig);

                if (businessConfig == null) {
                    handleFail(null);
                } else {
                    preHomeView.onConfigSelected(businessConfig);
                }
            }

            public void handleFail(BusinessConfig businessConfig) {
                super.onFail(businessConfig);
                preHomeView.onConfigSelected(BusinessManager.getInstance().getConfig());
            }
        });
    }

    /**
     * Carries a request's business and city ids into its reply, so an onLoaded override can tell
     * which request answered.
     */
    class BusinessResponseListener extends ResponseListener {
        private int businessId;
        private int cityId;

        public BusinessResponseListener(int id, int cityId) {
            businessId = id;
            this.cityId = cityId;
        }

        @Override
        public void onSuccess(BaseObject baseObject) {
            onLoaded(businessId, cityId, baseObject);
        }

        public void onLoaded(int businessId, int cityId, BaseObject baseObject) {
        }
    }

    /**
     * 请求动态配置主页面提示信息
     *
     */
    public void requestCallingTips(final int businessId, final View calling, final int cityId) {

        // Tips are requested only for business ids 328 and 281, and only when a calling view
        // exists to fill.
        if(calling==null || !(328 == businessId || 281 == businessId))
            return;


        final HashMap<String, String> map = new HashMap<>();
        map.put("resource_name", "echo_calling_tips");
        map.put("business_id", businessId+"");
        map.put("city_id", cityId+"");
        TextLinkService.getInstance(context).getTextLink(map, new BusinessResponseListener( businessId, cityId) {

            @Override
            public void onLoaded(int businessid, int cityid, BaseObject baseObject) {
                TextLinkModel obj = (TextLinkModel) baseObject;
                obj.setCityid(cityId);
                obj.setBusinessId(businessid);
                // Both ids come from the same method argument, so binding goes ahead for every
                // reply that reaches here.
                if (businessid == businessId) {
                    bindTextLink(obj, calling);
                }
            }
        });
    }


    private void bindTextLink(final TextLinkModel obj, final View callingView) {

        // Nothing is shown when hasBothTexts is false, which leaves the view as it was.
        if (obj == null || !obj.hasBothTexts()) {
            return;
        }

        final HashMap<String, Object> tagParams = new HashMap<>();
        // This one map, keyed by the activity id, tags the show event and both click events.
        tagParams.put("tagline_id", obj.getActivity_id());

        //埋点 显示
        EventTracker.trackEvent("gulf_f_echo_home_tagline_sw", "", tagParams);
        TextView left = (TextView) callingView.findViewById(R.id.echo_prehome_text_link_left);
        TextView right = (TextView) callingView.findViewById(R.id.echo_prehome_text_link_right);
        // Both texts and the map logo become visible only here, after the content check.
        left.setVisibility(View.VISIBLE);
        right.setVisibility(View.VISIBLE);
        callingView.findViewById(R.id.img_map_logo).setVisibility(View.VISIBLE);
        left.setText(obj.getLtext());
        right.setText(obj.getRtext());

        // Both halves open the same URL and send the same click event, so the whole link acts as
        // one target.
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                WebLauncher.openWebPage(context, obj.getUrl());
                EventTracker.trackEvent("gulf_f_echo_home_tagline_ck", "", tagParams);
            }
        });

        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                WebLauncher.openWebPage(context, obj.getUrl());
                EventTracker.trackEvent("gulf_f_echo_home_tagline_ck", "", tagParams);
            }
        });
    }
}
