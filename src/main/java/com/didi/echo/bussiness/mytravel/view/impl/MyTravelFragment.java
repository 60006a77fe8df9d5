/*
 * Lists the user's past trips and routes a tapped trip to the screen that matches its order
 * status. The inflated view is kept in the static cachedView so a later onCreateView reuses it;
 * onCreate clears it, and it is cleared again whenever this screen is left for another flow. A tap
 * asks TravelListPresenter for the order detail, and the presenter answers through showOrder.
 * showOrder pushes the detail screen, returns to the arrival or response screen, or opens overdue
 * payment. While the presenter is in edit mode, taps and back only leave edit mode.
 */
package com.didi.echo.bussiness.mytravel.view.impl;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.didi.echo.R;
import com.didi.echo.base.EchoBaseFragment;
import com.didi.echo.bussiness.common.model.Order;
import com.didi.echo.bussiness.common.view.impl.EchoCarActionBar;
import com.didi.echo.bussiness.mytravel.base.BaseTravelFragment;
import com.didi.echo.bussiness.mytravel.model.TravelModel;
import com.didi.echo.bussiness.mytravel.presenter.TravelListPresenter;
import com.didi.echo.bussiness.mytravel.view.TravelOrderCallback;
import com.didi.echo.bussiness.mytravel.view.custom.TravelListView;
import com.didi.echo.bussiness.onservice.view.impl.WaitForArrivalFragment;
import com.didi.echo.bussiness.response.view.impl.WaitForResponseFragment;
import com.didi.echo.bussiness.travelend.view.impl.TravelEndFragment;
import com.didi.echo.storage.WebLauncher;
import com.didi.echo.lib.util.ApolloUtils;
import com.didi.echo.lib.util.EventTracker;
import com.didi.echo.pstack.FragmentStack;
import com.didi.next.psnger.business.OrderManager;
import com.didi.next.psnger.model.HomeData;
import com.didi.next.psnger.utils.LogUtil;
import com.didi.one.login.LegacyLoginFacade;
import com.didi.sdk.pay.PayNavigatorFactory;
import com.didi.sdk.pay.callback.ViewStateListener;
import com.didi.sdk.pay.model.entity.EchoPayData;
import com.didi.sdk.util.StringUtils;

public class MyTravelFragment extends BaseTravelFragment implements AdapterView.OnItemClickListener, TravelOrderCallback {
    /**
     * Static, so it is shared across instances. A non-null value skips the presenter and listener
     * setup in onCreateView. Because onCreate resets it, it is reused only when this instance's
     * view is recreated without a new onCreate.
     */
    private static View cachedView;
    private static final String INVOICE_URL = "https://invoice.service.example/scinvoice/uber/invoiceApp.html";
    /**
     * Public and static, so other code can read the toggle value captured at the last fresh view
     * creation.
     */
    public static boolean invoiceEnabled;
    /**
     * Holds the list entry last tapped. showOrder passes it to the detail screen and reads it in
     * its log line, so onItemClick must set it first.
     */
    private TravelModel.ParseData selectedTravel;

    private TravelListView listView;
    private TravelListPresenter presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cachedView = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (cachedView == null) {
            invoiceEnabled = ApolloUtils.isEnabled("app_echo_invoice_toggle");
            cachedView = super.onCreateView(inflater, container, savedInstanceState);
            presenter = new TravelListPresenter(getContext(), actionBar, this, this);
            presenter.setupTitleBar();

            // The invoice address carries the login token read once, when the view is first
            // created; the right button reuses this string.
            final String invoiceUrl = Uri.parse(INVOICE_URL).buildUpon()
                    .appendQueryParameter("token", LegacyLoginFacade.getToken())
                    .toString();

            actionBar.setOnItemClickListener(new EchoCarActionBar.OnItemClickListener() {

                @Override
                public void onItemClick(View actionBar, View itemView, int type) {
                    switch (itemView.getId()) {
                        case R.id.echo_action_bar_left:
                            handleBackKey();
                            break;
                        case R.id.right:
                            // The toggle is checked again at click time, so the right button does
                            // nothing while the toggle is off.
                            if (ApolloUtils.isEnabled("app_echo_invoice_toggle")) {
                                WebLauncher.openWebPage(activity, invoiceUrl);
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        return cachedView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-applies the title bar each time the fragment starts; the null check covers a start
        // before the presenter is built.
        if (null != presenter) {
            presenter.setupTitleBar();
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.ub_my_travel_layout;
    }

    @Override
    protected void onContentInflated(View contentView) {
        listView = (TravelListView) contentView.findViewById(android.R.id.list);
        listView.setFooterViewVisible(true);
        // bindView hands the list view to the presenter, which fills it and whose reload and edit
        // calls act on it.
        presenter.bindView(listView);

        listView.setOnItemClickListener(this);
        listView.setEditListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onEditClicked();
            }
        });
        EventTracker.trackEvent("gulf_p_u_menu_mytrip_ck");
    }

    @Override
    protected void onRetry() {
        presenter.reload();
    }

    public void onEditClicked() {
        presenter.toggleEdit();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // In edit mode a tap only leaves edit mode and opens nothing.
        if (presenter.isEditing()) {
            presenter.toggleEdit();
            return;
        }

        TravelModel.ParseData travelData = (TravelModel.ParseData) listView.getTravelAdapter().getItem(i);
        this.selectedTravel = travelData;
        // The result arrives later through showOrder.
        presenter.fetchOrderDetail(travelData.mTravelId);
    }

    public void refreshTitleBar() {
        presenter.setupTitleBar();
    }

    private EchoBaseFragment findPreviousFragment(FragmentManager manager) {
        FragmentStack stack = getStack();
        // Returns the fragment directly below this one on the fragment stack, or null when there
        // is no stack.
        return (null != stack ? (EchoBaseFragment) stack.getPrevious(this) : null);
    }

    @Override
    public void onClose() {

    }

    @Override
    public void showOrder(Order order) {
        if (order == null) {
            return;
        }

        LogUtil.e("history travel order.status " + order.status + " protectType " + this.selectedTravel.mProductType);

        // Status 2, 3 and 6 open the detail screen with the trip and order; 4 goes to the arrival
        // screen; 5 opens overdue payment; 7 opens the waiting-for-response screen. Any other
        // value does nothing.
        switch (order.status) {
            case 2:
            case 3:
            case 6:
                Bundle detailArgs = new Bundle();
                detailArgs.putSerializable("data", selectedTravel);
                detailArgs.putSerializable("order", order);
                push(MyTravelDetailFragment.class, detailArgs);
                EventTracker.trackEvent("gulf_p_u_menu_mytripinfo_ck");
                break;
            case 4:

                // The order and its start and end addresses are stored in shared state before this
                // screen is left.
                OrderManager.setOrder(order);
                HomeData home = HomeData.getInstance();
                home.setStartAddress(order.getStartPlace());
                home.setEndAddress(order.getEndPlace());
                cachedView = null;
                actionBar.dismiss();
                EchoBaseFragment lastFragment = findPreviousFragment(getFragmentManager());
                // If the arrival screen is already directly below, popping returns to it instead
                // of pushing a second copy; otherwise it is pushed with FORM_HISTORY set to true.
                if (lastFragment instanceof WaitForArrivalFragment) {
                    LogUtil.e("stack contain arrival fragment finish current fragment ==> " + lastFragment);
                    popTop();
                } else {
                    LogUtil.i("enter arrival fragment");
                    Bundle args = new Bundle();
                    args.putBoolean("FORM_HISTORY", true);
                    pushFrom(WaitForArrivalFragment.class, args);
                }
                break;
            case 5:
                EchoPayData.OverdueParam requestParam = new EchoPayData.OverdueParam();
                requestParam.orderId = order.oid;
                requestParam.productLine = String.valueOf(order.businessId);
                // Substatus 5002 selects the CANCEL overdue type and sets evaluateMark to 1; any
                // other substatus gives NORMAL and 0. For example, with substatus 5002 onLoadStart
                // reloads the list, while with substatus 0 it opens the end-of-trip screen.
                requestParam.overdueOrderType = (order.substatus == 5002) ? EchoPayData.OverdueOrderType.CANCEL : EchoPayData.OverdueOrderType.NORMAL;
                order.evaluateMark = (order.substatus == 5002) ? 1 : 0;
                PayNavigatorFactory.createNavigator().openOverduePayWithCallback(getActivity(), requestParam, new ViewStateListener() {

                    @Override
                    public void onLoadStart() {
                        // With evaluateMark 0, the end-of-trip screen gets the same fee fallback
                        // as the detail screen, the basic fee value or "0". With evaluateMark 1,
                        // only the list is reloaded.
                        if(order.evaluateMark == 0) {
                            Bundle args = new Bundle();
                            order.cTravelEndDisPrice = ((order.feeDetail != null) && !StringUtils.isEmpty(order.feeDetail
                                    .basicFeeValue) ? order.feeDetail.basicFeeValue : "0");
                            args.putSerializable("KEY_ORDER", order);
                            pushFrom(TravelEndFragment.class, args);
                            cachedView = null;
                        }else {
                            onRetry();
                        }
                    }

                    @Override
                    public void onLoadFinish() {

                    }
                });
                EventTracker.trackEvent("gulf_p_u_menu_mytripgo_ck");
                break;
            case 7:
                // Clearing cachedView makes the list rebuild on the next visit after the response
                // screen.
                cachedView = null;
                actionBar.dismiss();
                pushFrom(WaitForResponseFragment.class);
                break;
        }
    }

    @Override
    protected boolean handleBack() {
        // Back is always consumed here and never passed on.
        handleBackKey();
        return true;
    }

    private void handleBackKey() {
        // Back first leaves edit mode; only outside edit mode does it clear the cached view and
        // pop this screen.
        if (presenter.isEditing()) {
            presenter.toggleEdit();
        } else {
            cachedView = null;
            popTop();
        }
    }
}
