/*
 * View contract for the trip list: loading and message states, traveling and finished lists split
 * as TravelModel splits them, an int-keyed set of lists, and a load-more listener.
 */
package com.didi.echo.bussiness.mytravel.view;

import android.util.SparseArray;

import com.didi.echo.bussiness.mytravel.model.TravelModel;
import com.didi.echo.bussiness.mytravel.view.custom.TravelListView;

import java.util.List;

public interface TravelListCallback {

    void showLoading();

    /**
     * needRetry tells the view whether to offer a retry with the message.
     */
    void showMessage(String message, boolean needRetry);

    void setTravelLists(List<TravelModel.ParseData> traveling, List<TravelModel.ParseData> finished);

    void setLoadingMore(boolean loading);

    void setData(SparseArray<List<TravelModel.ParseData>> travelLists);

    void setLoadMoreListener(TravelListView.LoadMoreListener listener);
}
