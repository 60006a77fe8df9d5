/*
 * Backs the trip-end info screen. setOrder stores the order and shows it. Once registerPush
 * subscribes this object, pushed payment results arrive in onReceive and, when they match the
 * stored order, update the fee display. openDetails builds a details page address carrying the
 * session token, order id, channel, app version, city and business ids. submitAnswer posts a
 * chosen answer for the stored order.
 */
package com.didi.echo.bussiness.travelend.presenter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.didi.echo.base.LocationHelper;
import com.didi.echo.bussiness.common.BusinessManager;
import com.didi.echo.bussiness.common.model.Order;
import com.didi.echo.bussiness.onservice.model.ScarFeeDetailResult;
import com.didi.echo.bussiness.travelend.model.CarEvaluateQuestionData;
import com.didi.echo.bussiness.travelend.view.TravelEndInfoView;
import com.didi.echo.bussiness.travelend.web.WebLauncher;
import com.didi.echo.lib.net.rpc.CarRequestApi;
import com.didi.echo.storage.ChannelInfo;
import com.didi.next.psnger.business.onservice.model.CarPayResult;
import com.didi.next.psnger.net.push.NextPushManager;
import com.didi.next.psnger.net.push.PushCallBackListener;
import com.didi.one.login.LegacyLoginFacade;
import com.didi.sdk.util.SystemUtil;

public class PayResultPresenter implements PushCallBackListener{
    private TravelEndInfoView view;
    private Order order;

    @Override
    public void onReceive(Object object) {
        // Push payloads are cast to CarPayResult, and handlePayResult makes every check.
        CarPayResult payResult = (CarPayResult) object;
        handlePayResult(payResult);
    }

    public PayResultPresenter(TravelEndInfoView view) {
        this.view = view;
    }

    public void handlePayResult(CarPayResult result) {
        // Pushes that arrive before setOrder, or for an order without a payResult, are dropped.
        if(order == null || order.payResult == null) {
            return;
        }

        // Order ids are compared ignoring case, so a push for another order changes nothing.
        if(result == null || !result.oid.equalsIgnoreCase(order.getOid())) {
            return;
        }

        // The order's fee detail is shown; tradeStatus 1 (paid) shows its discounts too.
        ScarFeeDetailResult feeResult = new ScarFeeDetailResult();
        feeResult.feeDetail = order.feeDetail;
        // Any other tradeStatus leaves payMark at its default.
        if(result.tradeStatus == 1) {
            feeResult.payMark = 1;
        }
        view.showScarFee(feeResult);
    }


    public void setOrder(Order order) {
        this.order = order;
        view.showOrderInfo(order);
    }

    public Order getOrder() {
        return order;
    }

    public void registerPush(){
        NextPushManager.registerPayResultMessageListener(this);
    }

    public void unregisterPush(){
        NextPushManager.unregisterPayResultMessageListener();
    }

    public void openDetails(Context c) {

        // Without a stored order id no page is opened.
        if(order == null || TextUtils.isEmpty(order.oid)) {
            return;
        }

        Uri uri = Uri.parse("https://static.rides.example/lite/apps/view-details/index.html");
        Uri.Builder builder = uri.buildUpon();
        builder.appendQueryParameter("token", LegacyLoginFacade.getToken());
        builder.appendQueryParameter("from", "uber_native");
        builder.appendQueryParameter("oid", order.oid);
        builder.appendQueryParameter("channel", ChannelInfo.getChannel());
        builder.appendQueryParameter("appversion", SystemUtil.getVersionName(c));
        // The same city id is sent under both cityid and city_id.
        builder.appendQueryParameter("cityid", "" + LocationHelper.getInstance().getCityId());
        builder.appendQueryParameter("city_id", "" + LocationHelper.getInstance().getCityId());
        builder.appendQueryParameter("business_id", "" + BusinessManager.getInstance().getBusinessId());

        WebLauncher.open(c, builder.toString());
    }


    public void submitAnswer(Context c, CarEvaluateQuestionData question) {
        // Needs setOrder first. The null listener means the outcome is never observed.
        CarRequestApi.commitEvaluateAnswer(c, order.getOid(), question.question_id, question.selectAnswer, null);
    }

}
