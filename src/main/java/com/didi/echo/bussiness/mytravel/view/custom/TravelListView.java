/*
 * Shows trip records as a sectioned list whose rows, loading footer and delete mode are driven by
 * the adapter created in c_init. setData hands the sections to the adapter, attaches the footer
 * only if the footer flag is already set, and then installs the adapter. Scroll callbacks share
 * state: onScroll records the first visible item and pushes a scroll direction to the adapter
 * through ScrollObservable, and onScrollStateChanged uses that state to turn row sliding on or
 * off. When the list settles at its last data row it asks the LoadMoreListener for more.
 * setFooterViewVisible must be called before setData for the footer to be attached at all.
 */
package com.didi.echo.bussiness.mytravel.view.custom;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.beatles.im.utils.UiThreadHandler;
import com.didi.echo.R;
import com.didi.echo.bussiness.mytravel.adapter.TravelListViewAdapter;
import com.didi.echo.bussiness.mytravel.base.BaseTravelListView;
import com.didi.echo.bussiness.mytravel.model.TravelModel;
import com.didi.echo.bussiness.mytravel.view.TravelListCallback;

import java.util.List;
import java.util.Observable;

public class TravelListView extends BaseTravelListView implements AbsListView.OnScrollListener
                                   , TravelListCallback {
    private TravelListViewAdapter adapter;

    private Context             context;
    private LayoutInflater      inflater;
    private View                footerView;
    private ImageView           loadingImage;
    private TextView            loadingText;
    private AnimationDrawable   loadingAnimation;

    private boolean             footerViewVisible;

    private int                 scrollFirstItem;
    private int                 idleFirstPosition;

    private ScrollObservable    observable;
    
    private LoadMoreListener    loadMoreListener;

    public TravelListView(Context ctx) {
        this(ctx, null);
    }

    public TravelListView(Context ctx, AttributeSet attr) {
        this(ctx, attr, 0);
    }

    public TravelListView(Context ctx, AttributeSet attr, int style) {
        super(ctx, attr, style);
        c_init(ctx);
    }

    @Override
    public void setData(SparseArray<List<TravelModel.ParseData>> travelData) {
        adapter.setSections(travelData);
        // The footer is added only here, so the footer flag must already be set when data arrives;
        // later flag changes only affect visibility and message handling.
        if (isFooterViewVisible()) addFooterView(footerView, null, false);
        setAdapter(adapter);
    }

    @Override
    public void showLoading() {
        // Posting keeps the adapter refresh on the UI thread even when a caller is on a worker
        // thread.
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void c_init(Context ctx) {
        context = ctx;
        inflater = LayoutInflater.from(context);
        footerView = inflater.inflate(R.layout.mytravel_footer_loading_layout, null);
        loadingImage = (ImageView) footerView.findViewById(R.id.travel_loading_img);
        loadingText = (TextView) footerView.findViewById(R.id.travel_loading_txt);
        // The footer image's drawable must be an AnimationDrawable, otherwise this cast throws
        // ClassCastException.
        loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();

        adapter = new TravelListViewAdapter(context);
        observable = new ScrollObservable();
        // The adapter observes scroll direction, and each onScroll that overflows the screen
        // notifies it with a Boolean.
        observable.addObserver(adapter);

        setOnScrollListener(this);
    }

    public void setEditListener(View.OnClickListener editListener) {
        if (adapter != null) adapter.setEditClickListener(editListener);
    }

    /**
     * Despite its name, this only switches the adapter's delete mode.
     */
    @Override
    public void setLoadingMore(boolean showDelete) {
        adapter.setShowDelete(showDelete);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {

            case SCROLL_STATE_IDLE:
                // Row sliding is allowed again once scrolling stops; flings and touch scrolls turn
                // it off below.
                adapter.setSlideDisabled(false);

                // The settled first position becomes the reference that onScroll compares against
                // to decide direction.
                idleFirstPosition = getFirstVisiblePosition();

                // A list resting with its first item on top never triggers load-more, so a short
                // list that fits the screen does not keep requesting pages.
                if (scrollFirstItem == 0) return;

                // When the footer is attached it occupies the last list position, so the last data
                // row is one before it.
                int lastItemIndex  = isFooterViewVisible() ? getLastVisiblePosition() - 1 : getLastVisiblePosition();

                // Load-more fires only when the last visible data row is the adapter's final item,
                // for example row 19 of a 20-item adapter.
                if (lastItemIndex == (adapter.getCount() - 1)) {
                    if (loadMoreListener != null) loadMoreListener.onLoadMore();
                }
                break;
            case SCROLL_STATE_FLING:
            case SCROLL_STATE_TOUCH_SCROLL:
                adapter.setSlideDisabled(true);
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        scrollFirstItem = firstVisibleItem;

        // The footer is hidden while every item fits on screen and shown once the list overflows.
        if (footerView != null && isFooterViewVisible()) {
            if (visibleItemCount == totalItemCount) {
                footerView.setVisibility(View.GONE);
            } else {
                footerView.setVisibility(View.VISIBLE);
            }
        }

        // Direction is only reported when the list can actually scroll.
        if (totalItemCount > visibleItemCount) {
            // Compares against the position saved at the last idle: idle at 5 and now 3 gives
            // true, idle at 5 and now 7 gives false.
            boolean isUp = idleFirstPosition >= firstVisibleItem;
            observable.setValue(isUp);
        }
    }

    @Override
    public void setTravelLists(List<TravelModel.ParseData> upcomings, List<TravelModel.ParseData> histories) {
        adapter.setTravelLists(upcomings, histories);
    }

    @Override
    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public boolean isFooterViewVisible() { return footerViewVisible; }

    public void setFooterViewVisible(boolean footerViewVisible) {
        this.footerViewVisible = footerViewVisible;
    }

    public TravelListViewAdapter getTravelAdapter() { return adapter; }

    @Override
    public void showMessage(String text, boolean showAnimation) {
        // Messages are shown only when the footer is enabled; otherwise the call does nothing.
        if (isFooterViewVisible()) {
            // Stopping first restarts the animation from the beginning instead of leaving an
            // earlier run going.
            if (loadingAnimation != null && loadingAnimation.isRunning())  loadingAnimation.stop();

            if (showAnimation && loadingAnimation != null)  loadingAnimation.start();
            loadingText.setText(text);
            // Without animation the spinner is removed from the layout, leaving only the text.
            loadingImage.setVisibility(showAnimation ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * java.util.Observable skips notifyObservers unless setChanged was called first, so setValue
     * marks a change on every call, even for a repeated value.
     */
    private class ScrollObservable extends Observable {
        boolean value;

        public void setValue(boolean value) {
            setChanged();
            this.value = value;
            notifyObservers(this.value);
        }
    }

    public interface LoadMoreListener {
        public void onLoadMore();
    }
}
