/*
 * Handles the navigation menu's item selections for MainActivity. It logs a tracking event before
 * opening the matching destination: the bind-payment flow, trip history, web pages for help,
 * invites, coupons and driver sign-up, a message session, settings or the about screen. The trips
 * item requires login; when the user is logged out it starts the login flow instead, passing along
 * the cached location when there is one. Handlers use the activity field set by the public
 * constructor.
 */
package com.didi.echo.bussiness.common;

import android.content.Intent;
import android.os.Bundle;

import com.didi.beatles.im.access.IMEngine;
import com.didi.beatles.im.module.entity.IMBusinessParam;
import com.didi.echo.base.LocationHelper;
import com.didi.echo.bussiness.about.AboutActivity;
import com.didi.echo.bussiness.common.model.Order;
import com.didi.echo.bussiness.common.view.MainActivity;
import com.didi.echo.bussiness.mytravel.view.impl.MyTravelFragment;
import com.didi.echo.bussiness.setting.SettingActivity;
import com.didi.echo.bussiness.travelend.web.WebLauncher;
import com.didi.echo.lib.util.EventTracker;
import com.didi.echo.lib.util.NumberUtils;
import com.didi.echo.ui.view.NavView;
import com.didi.hotpatch.Hack;
import com.didi.next.psnger.business.OrderManager;
import com.didi.one.login.LegacyLoginFacade;
import com.didi.sdk.location.LocationPerformer;
import com.didi.sdk.pay.PayNavigatorFactory;
import com.didi.sdk.pay.model.entity.EchoPayData;
import com.didichuxing.bigdata.dp.locsdk.LocationInfo;

public class NavMenuHandler implements NavView.MenuItemClickListener {

    private MainActivity activity;

    /**
     * The states returned by getOrderState; that method also returns -1 for any order status other
     * than 4.
     */
    private final int STATE_IDLE = 1;
    private final int STATE_ONGOING = 2;
    private final int STATE_CANCELLED = 3;

    public NavMenuHandler(MainActivity activity) {
        this.activity = activity;
    }

    private NavMenuHandler() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void onPaymentSelected() {
        trackBindPayClick();

        EchoPayData.BindPayParam bindPayParam = new EchoPayData.BindPayParam();
        bindPayParam.source = EchoPayData.PaySource.Setting;
        // A null callback is passed, so nothing here reacts to the bind result.
        PayNavigatorFactory.createNavigator().openBindPayWithCallback(activity, bindPayParam, null);
    }

    @Override
    public void onTripsSelected() {
        // Logged-in users go straight to the trips fragment, and the tracking event fires only on
        // this path.
        if (LegacyLoginFacade.isLoggedIn()) {
            trackPayClick();
            activity.startFragment(MyTravelFragment.class);
        } else {
            // The location is optional: without a cached fix the bundle is sent empty. When there
            // is one, the coordinates go in as strings under key_lat and key_lng.
            LocationInfo location = LocationPerformer.getInstance().getCachedLocation(activity);
            Bundle bundle = new Bundle();
            if (location != null) {
                String lat = String.valueOf(location.getLatitude());
                String lng = String.valueOf(location.getLongitude());
                bundle.putString("key_lat", lat);
                bundle.putString("key_lng", lng);
            }
            LegacyLoginFacade.login(activity, activity.getPackageName(), bundle);
        }
    }

    @Override
    public void onSupportSelected() {
        trackHelpClick();
        WebLauncher.openOrder(activity, "", "https://help.support.example/static/index.html",
                "app_uberck_home", 0);
    }

    @Override
    public void onReserved() {
        trackInviteClick();
        WebLauncher.open(activity, "https://link.example/1Fzps");
    }

    @Override
    public void onPromoSelected() {
        trackCouponClick();
        // The coupon page is opened with the current city id from LocationHelper.
        WebLauncher.openUber(activity, "https://pay.payments.example/phoenixweb/coupon.html",
                LocationHelper.getInstance().getCityId());
    }

    @Override
    public void onMessageSelected() {
        trackMessageClick();
        IMBusinessParam param = new IMBusinessParam();
        // The session is built from fixed numbers: the session id from 259 and the same value used
        // as the peer uid, business id 280 and session type 4. Only the self uid varies, parsed
        // from the login uid.
        param.setSessionId(IMEngine.generateSessionId(259, 283822982178520L));
        param.setBusinessId(280);
        param.setPeerUid(283822982178520L);
        param.setSessionType(4);
        param.setPeerUserName("  ");
        param.setSelfUid(NumberUtils.toLong(LegacyLoginFacade.getUid()));
        IMEngine.startIMActivityWithNewTaskFlag(activity, param);
    }

    @Override
    public void onWheelSelected() {
        trackNewDriverClick();
        WebLauncher.open(activity,
                "https://page.rides.example/driver-reg/driver-rectuit-carrno/index.html");
    }

    @Override
    public void onSettingsSelected() {
        trackSettingClick();
        Intent intent = new Intent(activity, SettingActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onFooterClicked() {
        trackAboutClick();
        Intent intent = new Intent(activity, AboutActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Left empty, so no shared work runs when an item is clicked.
     */
    @Override
    public void onAnyItemClicked() {

    }

    private void trackBindPayClick() {
        EventTracker.trackEvent("gulf_p_u_menu_pay_ck");
    }

    private void trackPayClick() {
        EventTracker.trackEvent("gulf_p_u_menu_pay_ck");
    }

    private void trackHelpClick() {
        EventTracker.trackEvent("gulf_p_u_menu_help_ck");
    }

    private void trackInviteClick() {
        EventTracker.trackEvent("gulf_p_u_menu_invite_ck");
    }

    private void trackCouponClick() {
        EventTracker.trackEvent("gulf_p_u_menu_coupon_ck");
    }

    private void trackNewDriverClick() {
        EventTracker.trackEvent("gulf_p_u_menu_newdriver_ck");
    }

    private void trackSettingClick() {
        EventTracker.trackEvent("gulf_p_u_menu_setup_ck");
    }

    private void trackAboutClick() {
        EventTracker.trackEvent("gulf_p_u_menu_about_ck");
    }

    private void trackMessageClick() {
        EventTracker.trackEvent("gulf_p_u_menu_msgcenter_ck");
    }

    /**
     * No order gives idle. Status 4 gives cancelled when the substatus is 4006 and ongoing for any
     * other substatus. Any other status returns -1.
     */
    private int getOrderState() {
        Order order = OrderManager.getOrder(Order.class);
        if (order == null) {
            return STATE_IDLE;
        } else {
            if (order.status == 4) {
                if (order.substatus == 4006) {
                    return STATE_CANCELLED;
                } else {
                    return STATE_ONGOING;
                }
            } else {
                return -1;
            }
        }
    }

}
