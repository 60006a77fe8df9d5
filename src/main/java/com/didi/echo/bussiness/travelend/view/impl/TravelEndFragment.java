/*
 * Shows the end-of-trip card and turns its callbacks into navigation. onCreateView builds a
 * TravelEndCardView; onViewCreated sets up its map, creates a PayResultPresenter, registers push
 * and hands it the order from the arguments. Choosing a star rating pushes EvaluateFragment with
 * the order and rating, and a fee result pushes FeeDetailFragment. Other callbacks call the
 * presenter or open web pages. The map is paused in onPause and the card re-initialised in
 * onResume; push and the map are released in onDestroyView.
 */
package com.didi.echo.bussiness.travelend.view.impl;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.didi.echo.R;
import com.didi.echo.base.EchoBaseFragment;
import com.didi.echo.bussiness.common.model.Order;
import com.didi.echo.bussiness.common.view.impl.EchoCarActionBar;
import com.didi.echo.bussiness.confirm.SendOrderInterceptWebActivity;
import com.didi.echo.bussiness.onservice.model.ScarFeeDetailResult;
import com.didi.echo.bussiness.prehome.view.custom.EchoCarPlaceView;
import com.didi.echo.bussiness.travelend.contract.QuestionView;
import com.didi.echo.bussiness.travelend.model.CarEvaluateQuestionData;
import com.didi.echo.bussiness.travelend.presenter.PayResultPresenter;
import com.didi.echo.bussiness.travelend.view.TravelEndInfoView;
import com.didi.echo.bussiness.travelend.view.custom.TravelEndCardView;
import com.didi.echo.bussiness.travelend.web.WebLauncher;
import com.didi.echo.lib.util.EventTracker;
import com.didi.echo.storage.CommonUtil2;
import com.didi.hotpatch.Hack;
import com.didi.sdk.webview.WebViewModel;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;
import java.util.Map;

public class TravelEndFragment extends EchoBaseFragment implements QuestionView, TravelEndInfoView {

    public static final String ORDER_KEY = "KEY_ORDER";

    private PayResultPresenter presenter;
    private TravelEndCardView cardView;
    private EchoCarPlaceView placeView;
    private EchoCarActionBar actionBar;
    /**
     * Both are looked up only when accessibility touch is enabled and stay null otherwise, which
     * onDestroyView checks.
     */
    private EchoCarActionBar customActionBar;

    public TravelEndFragment() {
        // Never runs; only references the hot-patch class.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        cardView = new TravelEndCardView(getContext());
        cardView.setCallbackListener(this);

        // With accessibility touch on, the activity's own action bar and place view are hidden
        // while this fragment's view exists; onDestroyView shows them again.
        if (null != activity && CommonUtil2.isAccessibilityTouchEnabled(activity)) {
            customActionBar = (EchoCarActionBar) activity.findViewById(R.id.custom_action_bar);
            placeView = (EchoCarPlaceView) activity.findViewById(R.id.echo_place_view);
            placeView.setVisibility(View.GONE);
            customActionBar.setVisibility(View.GONE);
        }
        return cardView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The saved state reaches the card's map before the presenter is created.
        cardView.setMapViewSetting(savedInstanceState);

        presenter = new PayResultPresenter(this);
        // Paired with unregisterPush in onDestroyView.
        presenter.registerPush();

        Bundle bundle = getArguments();
        if (bundle != null) {
            Order order = (Order) bundle.getSerializable(ORDER_KEY);
            // A null order is not set, so later getOrder calls track without orderID and skip the
            // help page.
            if (order != null) {
                presenter.setOrder(order);
            }
        }
    }

    @Override
    public void showOrderInfo(Order order) {
        cardView.bindOrder(order);
    }

    @Override
    public void showError(String message) {
        // Error text is shown in the price field of the card.
        cardView.setPriceText(message);
    }

    @Override
    public void setScore(int rate) {
        // Passes the current order and the chosen rating under EvaluateFragment's keys, so that
        // fragment starts its presenter with them.
        Bundle bundle = new Bundle();
        Order order = presenter.getOrder();
        bundle.putSerializable(EvaluateFragment.ORDER_KEY, order);
        bundle.putInt(EvaluateFragment.STAR_LEVEL_KEY, rate);

        trackEvent(order, "gulf_p_u_tripe_star_ck");

        pushFrom(EvaluateFragment.class, bundle);
    }

    @Override
    public void showPending() {
        trackEvent(presenter.getOrder(), "gulf_p_u_tripe_receipt_ck");

        // Opening the details is left to the presenter, with the activity as context.
        presenter.openDetails(getActivity());
    }

    @Override
    public void showNext() {
        Order order = presenter.getOrder();
        trackEvent(order, "gulf_p_u_tripe_help_ck");

        Log.e("jsmith", "gotoHelp");

        // The help page opens only for an order with a non-empty id.
        if (null != order && !TextUtils.isEmpty(order.oid)) {
            Log.e("jsmith", "h5");
            WebLauncher.openOrder(getContext(), order.oid, "https://help.example/static/uberOrderDetail.html", "app_uberck_pjxybz", order.businessId);
        }
    }

    @Override
    public void showResult() {
        // Pops this fragment off the stack.
        popTop();
    }

    @Override
    public void showQuestion(CarEvaluateQuestionData data) {
        // The answer data is submitted through the presenter.
        presenter.submitAnswer(getContext(), data);
    }

    @Override
    public void hideResult() {
        // Builds and opens the same alarm web page as EvaluateFragment.showRetry, but sends the
        // analytics event before starting the activity.
        WebViewModel webViewModel = new WebViewModel();
        webViewModel.isSupportCache = true;
        webViewModel.isPostBaseParams = true;
        webViewModel.title = "";
        Uri.Builder url = Uri.parse("https://page.example/public-biz/call-alarm/index.html#/").buildUpon();

        Map<String, Object> params = new HashMap<>();
        if (null != presenter && null != presenter.getOrder()) {
            url.appendQueryParameter("oid", presenter.getOrder().oid).toString();
            params.put("order_id", presenter.getOrder().oid);
        }

        params.put("action_id", 4);
        OmegaSDK.trackEvent("driverCard_action_ck", params);
        webViewModel.url = url.toString();

        Intent intent = new Intent(getContext(), SendOrderInterceptWebActivity.class);
        intent.putExtra("__web_view_model", webViewModel);
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        // Restores the hidden activity views, then releases push and the map, in the reverse order
        // of their setup.
        super.onDestroyView();
        if (customActionBar != null) {
            customActionBar.setVisibility(View.VISIBLE);
        }

        if (placeView != null) {
            placeView.setVisibility(View.VISIBLE);
        }
        presenter.unregisterPush();
        cardView.destroyMap();
    }

    @Override
    public void showScarFee(ScarFeeDetailResult feeResult) {
        // A null fee result is ignored, so no empty fee page is pushed.
        if (feeResult != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(FeeDetailFragment.FEE_KEY, feeResult);
            pushFrom(FeeDetailFragment.class, bundle);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onViewCreated.
        cardView.initView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the card's map while the fragment is not in the foreground.
        cardView.pauseMap();
    }

    /**
     * Starts from the tracker's common parameters and adds orderID only for a non-null order.
     */
    private void trackEvent(Order order, String event) {
        Map<String, Object> params = EventTracker.getCommonParams();
        if (order != null) {
            params.put("orderID", order.oid);
        }
        EventTracker.trackEvent(event, "", params);
    }
}
