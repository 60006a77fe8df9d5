/*
 * Runs the rating step of a finished trip. onCreateView builds an EvaluateCardView as the whole
 * content and registers this fragment as its listener. onViewCreated creates a CommentPresenter
 * and starts it with the star level and order taken from the arguments; the presenter then calls
 * the show methods to fill the card. Most card callbacks first log an analytics event tagged with
 * the presenter's order id, then hand work to the presenter, reset the card or open a web page.
 * Since they read presenter.order, they rely on onViewCreated having run.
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

import com.didi.echo.base.EchoBaseFragment;
import com.didi.echo.bussiness.common.model.Order;
import com.didi.echo.bussiness.confirm.SendOrderInterceptWebActivity;
import com.didi.echo.bussiness.travelend.contract.EvaluateView;
import com.didi.echo.bussiness.travelend.model.EvaluateTag;
import com.didi.echo.bussiness.travelend.presenter.CommentPresenter;
import com.didi.echo.bussiness.travelend.view.TravelEndView;
import com.didi.echo.bussiness.travelend.view.custom.EvaluateCardView;
import com.didi.echo.bussiness.travelend.web.WebLauncher;
import com.didi.echo.lib.util.EventTracker;
import com.didi.hotpatch.Hack;
import com.didi.sdk.webview.WebViewModel;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EvaluateFragment extends EchoBaseFragment implements EvaluateView, TravelEndView {

    /**
     * Argument keys; TravelEndFragment fills both when it pushes this fragment, with the order and
     * the rating the user chose there.
     */
    public static final String STAR_LEVEL_KEY = "KEY_STAR_LEVEL";
    public static final String ORDER_KEY = "KEY_ORDER";

    /**
     * Set in onCreateView; every display callback writes to it.
     */
    private EvaluateCardView evaluateView;
    /**
     * Set in onViewCreated; its public order field supplies the id for tracking and for the web
     * pages opened below.
     */
    private CommentPresenter presenter;

    public EvaluateFragment() {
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
        // No layout is inflated, so inflater and container go unused.
        evaluateView = new EvaluateCardView(getContext());
        evaluateView.setCallbackListener(this);
        return evaluateView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        presenter = new CommentPresenter(this);
        Bundle args = getArguments();
        // Without arguments the presenter exists but is never started, so the card stays unbound.
        // A missing star level reads as 0, and a missing order reaches the presenter as null.
        if (args != null) {
            int starLevel = args.getInt(STAR_LEVEL_KEY);
            Order order = (Order) args.getSerializable(ORDER_KEY);
            presenter.start(getActivity(), starLevel, order);
        }
    }

    @Override
    public void showOrder(int starLevel, Order order) {
        evaluateView.bindOrder(starLevel, order);
    }

    @Override
    public void showGoodTags(Map<Integer, List<EvaluateTag>> tags, List<String> tips) {
        // Good tags go to the card's showTags, while bad tags below go to bindTags.
        evaluateView.showTags(tags, tips);
    }

    @Override
    public void showBadTags(Map<Integer, List<EvaluateTag>> tags, List<String> tips) {
        evaluateView.bindTags(tags, tips);
    }

    @Override
    public void showTip(int rate, String info, String remindBusy) {
        // The rate, text and busy reminder are handed to the card's restoreState.
        evaluateView.restoreState(rate, info, remindBusy);
    }

    @Override
    public void finishPage() {
        // Logs the star-click event and asks the presenter to refresh the tags; the page is not
        // closed here.
        trackEvent(presenter.order, "gulf_p_u_tripe_star_ck");

        presenter.refreshTags();
    }

    @Override
    public void showEvaluated(String oid, int rate, String info, String tags) {
        trackEvent(presenter.order, "gulf_p_u_tripe_confirm_ck");

        // Submission goes through the presenter, with the activity as context.
        presenter.submitEvaluation(getActivity(), oid, rate, info, tags);
    }

    @Override
    public void showTip() {
        trackEvent(presenter.order, "gulf_p_u_tripe_sug_ck");
        // After logging, the card is reset through initView.
        evaluateView.initView();
    }

    @Override
    public void showLoading() {
        trackEvent(presenter.order, "gulf_p_u_tripe_help_ck");

        // The help page opens only for an order with a non-empty id; otherwise only the event
        // above is logged.
        if (presenter.order != null && !TextUtils.isEmpty(presenter.order.oid)) {
            WebLauncher.openOrder(getContext(), presenter.order.oid, "https://help.example/static/uberOrderDetail.html", "app_uberck_pjxybz", presenter.order.businessId);
        }
    }

    @Override
    public void hideLoading() {
        // Only records an analytics event; nothing on screen changes.
        trackEvent(presenter.order, "gulf_p_u_tripe_sugy_ck");
    }

    @Override
    public void showError() {
        // Also tracking only.
        trackEvent(presenter.order, "gulf_p_u_tripe_label_ck");
    }

    @Override
    public void showRetry() {
        // Builds the web page model for the alarm page, with caching and base parameters on and an
        // empty title.
        WebViewModel webViewModel = new WebViewModel();
        webViewModel.isSupportCache = true;
        webViewModel.isPostBaseParams = true;
        webViewModel.title="";
        Uri.Builder url = Uri.parse("https://page.example/public-biz/call-alarm/index.html#/").buildUpon();

        // action_id is 4 on every call; order_id is added only when an order is known.
        Map<String, Object> params = new HashMap<>();
        params.put("action_id", 4);

        if (null != presenter && null != presenter.order) {
            // The order id goes both into the page URL as the oid query parameter and into the
            // analytics parameters.
            url.appendQueryParameter("oid", presenter.order.oid).toString();
            params.put("order_id", presenter.order.oid);
        }
        webViewModel.url = url.toString();

        Intent intent = new Intent(getContext(), SendOrderInterceptWebActivity.class);
        // SendOrderInterceptWebActivity reads the model from the "__web_view_model" extra.
        intent.putExtra("__web_view_model", webViewModel);
        startActivity(intent);
        OmegaSDK.trackEvent("driverCard_action_ck", params);
    }

    @Override
    public void dismiss() {
        // Logs the fragment stack, then pops back to its base, the home page.
        Log.e("closeSelf", "" + getStack().toString());
        clear();
    }

    @Override
    public boolean handleBack() {

        // Back first closes an open suggestion panel. Only when none is shown does it pop this
        // fragment. It returns true in both cases, so the host treats back as handled.
        if (evaluateView.isSuggestionShown()) {
            evaluateView.hideSuggestion();
        } else {
            popTop();
        }
        return true;
    }

    /**
     * Starts from the tracker's common parameters and adds orderID only for a non-null order, so
     * events without an order are still sent.
     */
    private void trackEvent(Order order, String event) {
        Map<String, Object> params = EventTracker.getCommonParams();
        if (order != null) {
            params.put("orderID", order.oid);
        }
        EventTracker.trackEvent(event, "", params);
    }
}
