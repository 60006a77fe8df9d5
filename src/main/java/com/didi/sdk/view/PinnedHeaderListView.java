/*
 * Draws a header view over a list after the rows, so it stays on top of them. On each layout, and
 * on each call to configureHeaderView, the list asks the adapter for the state of the first
 * visible position, lets it fill the header, and then moves the header: hidden, at the top, or
 * shifted up by how far the first row's bottom sits above the header's height. The header is
 * measured and laid out here by hand.
 */
package com.didi.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose current section header stays pinned at the top and is pushed up by the next
 * section's first row. The adapter says, per position, whether the header is hidden, shown, or
 * being pushed up, and fills it.
 */
public class PinnedHeaderListView extends ListView {

    public interface PinnedHeaderAdapter {

        int PINNED_HEADER_GONE = 0;

        int PINNED_HEADER_VISIBLE = 1;

        int PINNED_HEADER_PUSHED_UP = 2;

        /**
         * Must return one of the three constants; any other value leaves the header's visibility
         * as it was and only redraws.
         */
        int getPinnedHeaderState(int position);

        /**
         * alpha is 255 while the header is fully shown and falls as it is pushed up.
         */
        void configurePinnedHeader(View header, int position, int alpha);

        interface ScrollListener {

            void onScrollStateChanged(AbsListView view, int scrollState);

            void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
        }
    }

    private static final int MAX_ALPHA = 255;

    private PinnedHeaderAdapter adapter;

    private View headerView;

    /**
     * Set only by configureHeaderView and read in dispatchDraw.
     */
    private boolean headerVisible;

    private int headerWidth;

    private int headerHeight;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPinnedHeaderView(View view) {
        headerView = view;
        if (headerView != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    /**
     * Sets the adapter; with listenScroll, the adapter (when it is a scroll listener) also hears
     * the scrolls, which is where it calls configureHeaderView.
     */
    public void setPinnedHeaderAdapter(PinnedHeaderAdapter adapter, boolean listenScroll) {
        this.adapter = adapter;
        setAdapter((ListAdapter) adapter);
        // Only an adapter that is also an OnScrollListener is registered; otherwise no scroll
        // listener is set here.
        if (listenScroll && adapter instanceof OnScrollListener) {
            setOnScrollListener((OnScrollListener) adapter);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            // The header is measured with the list's own specs, so it can take the list's width.
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (headerView != null) {
            headerView.layout(0, 0, headerWidth, headerHeight);
            // Reconfiguring after each layout keeps the header in step when rows change without a
            // scroll.
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    /**
     * Places the header for the first visible position: hidden, at the top, or pushed up by the
     * first row's bottom edge (fading as it goes).
     */
    public void configureHeaderView(int position) {
        if (headerView == null || adapter == null) {
            return;
        }
        switch (adapter.getPinnedHeaderState(position)) {
            case PinnedHeaderAdapter.PINNED_HEADER_GONE:
                headerVisible = false;
                break;
            case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE:
                adapter.configurePinnedHeader(headerView, position, MAX_ALPHA);
                // The header is laid out again only when it has moved, which avoids needless
                // layout work.
                if (headerView.getTop() != 0) {
                    headerView.layout(0, 0, headerWidth, headerHeight);
                }
                headerVisible = true;
                break;
            case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP:
                View firstView = getChildAt(0);
                // With no rows, the header stays at the top.
                int bottom = firstView == null ? headerHeight : firstView.getBottom();
                // y turns negative once the first row's bottom is above the header's bottom. For
                // example, height 60 and bottom 45 give y = -15 and alpha 255 * 45 / 60 = 191; a
                // bottom at or below 60 leaves y = 0 and alpha 255.
                int y = bottom < headerHeight ? bottom - headerHeight : 0;
                // A zero-height header would divide by zero, so it gets full alpha.
                int alpha = headerHeight == 0 ? MAX_ALPHA : MAX_ALPHA * (headerHeight + y) / headerHeight;
                adapter.configurePinnedHeader(headerView, position, alpha);
                if (headerView.getTop() != y) {
                    headerView.layout(0, y, headerWidth, headerHeight + y);
                }
                headerVisible = true;
                break;
            default:
                break;
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible) {
            drawChild(canvas, headerView, getDrawingTime());
        }
    }
}
