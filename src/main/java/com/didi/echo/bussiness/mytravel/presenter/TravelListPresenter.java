/*
 * Pages through the user's trips, keeps them split into in-progress and finished lists sorted
 * newest first, and hands them to a bound list view as two sections. The constructor requests page
 * 1 and shows the progress state. The first response after construction or reload reports its item
 * count through showError, which picks content or the empty view, and every response ends with
 * refresh. bindView attaches a view once; reload clears everything and unbinds so a fresh view can
 * bind. onLoadMore advances the page, and there is also an edit-mode toggle, the title bar setup
 * and a single-order detail fetch routed to orderCallback.
 */
package com.didi.echo.bussiness.mytravel.presenter;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.widget.Toast;

import com.didi.echo.R;
import com.didi.echo.bussiness.common.HistoryOrderFetcher;
import com.didi.echo.bussiness.common.model.Order;
import com.didi.echo.bussiness.common.model.home.HistoryOrder;
import com.didi.echo.bussiness.common.view.OrderStatusView;
import com.didi.echo.bussiness.mytravel.contract.TravelContract;
import com.didi.echo.bussiness.mytravel.model.TravelModel;
import com.didi.echo.bussiness.mytravel.model.TravelModel.ParseData;
import com.didi.echo.bussiness.mytravel.view.TravelListCallback;
import com.didi.echo.bussiness.mytravel.view.TravelOrderCallback;
import com.didi.echo.bussiness.mytravel.view.custom.TravelListView;
import com.didi.echo.bussiness.mytravel.view.impl.MyTravelFragment;
import com.didi.echo.storage.CommonUtil2;
import com.didi.echo.lib.util.EventTracker;
import com.didi.echo.lib.util.StringUtil;
import com.didi.echo.lib.net.rpc.CarRequestApi;
import com.didi.echo.pop.toast.EchoToast;
import com.didi.echo.pop.toast.SimpleParams;
import com.didi.echo.pop.toast.ToastParams;
import com.didi.next.psnger.net.rpc.ResponseListener;
import com.didi.next.psnger.utils.LogUtil;
import com.didi.sdk.util.AppUtil;
import com.didi.sdk.util.MainHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TravelListPresenter implements TravelListView.LoadMoreListener, Comparator<ParseData> {
    
    /**
     * Key 0 holds the in-progress list and key 1 the finished list; the same list objects are
     * stored, so later addAll calls show through the map.
     */
    private SparseArray<List<ParseData>> sectionMap = new SparseArray<List<ParseData>>();
    private List<ParseData> travelingList = new ArrayList<TravelModel.ParseData>();
    private List<ParseData> finishedList = new ArrayList<TravelModel.ParseData>();
    private TravelListCallback listView;
    private EchoToast loadingToast;
    private boolean editMode;
    
    private Context context;
    private TravelContract listener;
    private TravelOrderCallback orderCallback;
    
    private OrderStatusView actionBar;
    private int page;
    private final int pageSize = 10;
    /**
     * Set on each success by comparing the server's total count with the number of items held.
     */
    private boolean hasMore = false;
    /**
     * Ensures showError runs only for the first response after construction or reload, so later
     * pages don't rebuild the fragment's container.
     */
    private boolean countReported = false;
    /**
     * Blocks overlapping page requests; onFinish clears it after each request, success or failure.
     */
    private boolean loadingMore = false;
    
    public TravelListPresenter(Context applicationContext,
            OrderStatusView pActionBar, TravelContract pListener,
            TravelOrderCallback pOrderCallback) {
        context = applicationContext;
        actionBar = pActionBar;
        listener = pListener;
        orderCallback = pOrderCallback;
        page = 1;
        loadTravels();
        listener.showEmpty();
    }
    
    public void bindView(TravelListCallback pListView) {
        // Only the first bind takes effect; reload nulls listView so that a new view can bind.
        if (listView != null) {
            return;
        }
        
        listView = pListView;
        sectionMap.put(0, travelingList);
        sectionMap.put(1, finishedList);
        listView.setData(sectionMap);
        listView.setLoadMoreListener(this);
    }
    
    public void setupTitleBar() {
        actionBar.showOrderStatusAnimated(0, "我的行程", Color.BLACK, false);
        // The tip text is empty when invoices are disabled.
        actionBar.showTipText(MyTravelFragment.invoiceEnabled ? "开发票" : "", 12, true);
        actionBar.setStatusVisible(R.drawable.my_travel_close_selector, true);
        actionBar.setLeftContentDescription("返回");
    }
    
    public void reload() {
        page = 1;
        countReported = false;
        listener.showEmpty();
        travelingList.clear();
        finishedList.clear();
        sectionMap.clear();
        // With listView null, responses to this reload are not pushed to any view until bindView
        // runs again.
        listView = null;
        loadTravels();
    }
    
    public void loadTravels() {
        CarRequestApi.getMyTravels(context, page, pageSize, new ResponseListener<TravelModel>() {
            
            @Override
            public void onSuccess(TravelModel pTravels) {
                LogUtil.e("onSuccess");
                super.onSuccess(pTravels);
                if (finishedList != null && finishedList.size() > 0) {
                    ParseData lastData = finishedList.get(0);
                    List<ParseData> traveling = pTravels.getTraveling();
                    for (ParseData travelingData : traveling) {
                        TravelModel.ParseData.sEnabled = TravelModel.ParseData.sEnabled;
                    }
                    List<ParseData> finished = pTravels.getFinished();
                    for (ParseData finishedData : finished) {
                        TravelModel.ParseData.sEnabled = TravelModel.ParseData.sEnabled;
                    }
                }
                // Pages are appended: with a total of 25, page 1 holds 10 items so hasMore is 25 >
                // 10, true; once all 25 are held, 25 > 25 is false.
                travelingList.addAll(pTravels.getTraveling());
                finishedList.addAll(pTravels.getFinished());
                hasMore = pTravels.getCount() > (travelingList.size() + finishedList
                        .size());
                // Both lists are re-sorted after every append, using this class's compare.
                Collections.sort(travelingList, TravelListPresenter.this);
                Collections.sort(finishedList, TravelListPresenter.this);
                sectionMap.put(0, travelingList);
                sectionMap.put(1, finishedList);
                if (!countReported) {
                    countReported = true;
                    listener.showError(travelingList.size() + finishedList.size(), "");
                }
                // The update is posted to the main thread, and only when a view is bound and at
                // least one item exists.
                if (listView != null
                        && (travelingList.size() > 0 || finishedList.size() > 0)) {
                    MainHandler.postToMain(new Runnable() {
                        
                        @Override
                        public void run() {
                            listView.setTravelLists(travelingList, finishedList);
                            listView.showLoading();
                        }
                    });
                }
            }
            
            @Override
            public void onFail(TravelModel pResult) {
                super.onFail(pResult);
                LogUtil.e("onFail" + pResult.errno + ":" + pResult.errmsg);
                // Only the first response reports; after construction or reload the lists are
                // empty, so the count is 0 and the fragment shows its empty view with this message
                // and a retry tap.
                if (!countReported) {
                    countReported = true;
                    listener.showError(travelingList.size() + finishedList.size(),
                            pResult.getErrorMsg());
                }
            }
            
            @Override
            public void onFinish(TravelModel pResult) {
                super.onFinish(pResult);
                // Hides the progress view whatever the outcome.
                listener.refresh();
                loadingMore = false;
            }
        });
    }
    
    @Override
    public int compare(ParseData pLhs, ParseData pRhs) {
        long lhsMillis = CommonUtil2.parseDateToMillis(pLhs.mTravelTime);
        long rhsMillis = CommonUtil2.parseDateToMillis(pRhs.mTravelTime);
        if (lhsMillis > rhsMillis) {
            return -1;
        } else if (lhsMillis < rhsMillis) {
            return 1;
        } else {
            return 0;
        }
    }
    
    public void toggleEdit() {
        // A fast double click is ignored so one tap cannot toggle twice.
        if (AppUtil.isFastDoubleClick()) {
            return;
        }
        // After a 200 ms delay the mode flips, the title bar is rebuilt and the list is redrawn;
        // listView must be bound by then.
        MainHandler.postToMainDelayed(new Runnable() {
            
            @Override
            public void run() {
                if (!editMode) {
                    editMode = true;
                } else {
                    editMode = false;
                }
                setupTitleBar();
                listView.setLoadingMore(editMode);
                listView.showLoading();
                EventTracker.trackEvent("gulf_p_u_menu_mytripedit_ck");
            }
        }, 200);
    }
    
    public boolean isEditing() {
        return this.editMode;
    }
    
    @Override
    public void onLoadMore() {
        if (!loadingMore) {
            loadingMore = true;
            // With more pages, a loading message is shown and the next page is requested;
            // otherwise only the end-of-list message is shown.
            listView.showMessage(hasMore ? "正在加载..."
                    : "到底啦~", hasMore);
            if (hasMore) {
                page++;
                loadTravels();
            }
        }
    }
    
    private void showLoadingDialog() {
        loadingToast = EchoToast.createProgress(context,
                new ToastParams.ProgressParamsBuilder(context).setText("正在加载数据...").getParams());
        loadingToast.show();
    }
    
    public void fetchOrderDetail(final String pOid) {
        if (AppUtil.isFastDoubleClick()) {
            return;
        }
        // The loading toast is dismissed in onFinish on success or failure.
        showLoadingDialog();
        CarRequestApi.getHistoryOrderDetail(context, pOid, new ResponseListener<HistoryOrder>() {
            
            @Override
            public void onFinish(HistoryOrder pResp) {
                super.onFinish(pResp);
                if (loadingToast != null) {
                    loadingToast.dismiss();
                    loadingToast = null;
                }
            }
            
            @Override
            public void onFail(HistoryOrder pResp) {
                super.onFail(pResp);
                // Falls back to a timeout message when the server gave none, then closes through
                // orderCallback.
                EchoToast.createSimple(context, new SimpleParams.Builder(context)
                        .setMessage(!StringUtil.isEmpty(pResp.getErrorMsg()) ? pResp.getErrorMsg()
                                : "请求超时,请稍后再试")
                        .setIconType(SimpleParams.IconType.NOTICE).getParams(), Toast.LENGTH_LONG)
                        .show();
                if (orderCallback != null) {
                    orderCallback.onClose();
                }
            }
            
            @Override
            public void onSuccess(HistoryOrder pOrder) {
                super.onSuccess(pOrder);
                // The converted order is flagged as coming from history before it is shown.
                Order item = HistoryOrderFetcher.toOrder(pOrder);
                item.isFromHistory = true;
                if (orderCallback != null) {
                    orderCallback.showOrder(item);
                }
            }
        });
    }
    
}
