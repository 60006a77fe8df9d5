/*
 * Bottom panel of a trip detail screen that shows driver, rating or status, price and a fee
 * receipt, and can be dragged vertically to reveal the receipt. bindData fills the views and sets
 * the evaluated and closed flags that later gate taps; onLayout measures the receipt, hides it by
 * shifting the panel down by its height, and builds tap rectangles. onTouchEvent turns small
 * gestures into clicks on those rectangles and larger ones into drags, ending with an animated
 * settle to fully open or hidden. Clicks leave through one ViewClickListener, which tells views
 * apart by tag, and every translation change is reported to the DragListener.
 */
package com.didi.echo.bussiness.mytravel.view.custom;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.didi.echo.R;
import com.didi.echo.bussiness.common.model.Order;
import com.didi.echo.bussiness.mytravel.view.ViewClickListener;
import com.didi.echo.bussiness.onservice.view.custom.CarNumberView;
import com.didi.echo.lib.util.StringUtil;
import com.didi.echo.ui.view.DriverCirclePhoto;
import com.didi.next.psnger.business.onservice.model.ScarBaseFeeDetail;

public class TravelDetailParentView extends RelativeLayout {

    /**
     * Vertical offset in dp added to both tap rectangles; multiplied by mDensity at layout time.
     */
    private final int mSlopDp = 20;

    private LayoutInflater mInflater;
    private TravelReceiptView mReceiptView;
    private TextView mReceiptLabel;
    private DriverCirclePhoto mAvatarView;
    private CarNumberView mCarNumberView;
    private TextView mDriverNameView;
    private TextView mTipView;
    private TextView mEvaluateView;
    private TextView mPriceView;
    private RatingBar mRatingBar;
    private TextView mHelpView;
    private TextView mPoliceDetailView;
    private TextView mEnjoyFlagView;
    private TextView mUberEvaluateView;

    private int mScreenWidth;
    private float mDensity;

    /**
     * Thresholds from ViewConfiguration: movement of at least mTouchSlop on either axis starts a
     * drag, and the fling limits are in pixels per second.
     */
    private int mTouchSlop;
    private int mMinFlingVelocity;
    private int mMaxFlingVelocity;

    /**
     * True from the move that first passes the slop until the gesture ends; decides whether a
     * release is a tap or the end of a drag.
     */
    private boolean mDragging = false;

    private ViewConfiguration mViewConfig;
    private int mDownX;
    private int mDownY;

    /**
     * Tap areas in this view's coordinates, rebuilt when layout changes; touch releases are
     * hit-tested against them rather than relying on the children's own clicks.
     */
    private RectF mEvaluateRect = new RectF();
    private RectF mHelpRect = new RectF();

    private VelocityTracker mVelocityTracker;
    /**
     * Set by bindData; a tap in the evaluate area fires only when the order is neither evaluated
     * nor closed.
     */
    private boolean mEvaluated = false;
    private boolean mClosed;
    private LinearLayout mEvaluateContainer;

    /**
     * Tags are put on the clicked view before calling mClickListener, so one listener can tell
     * evaluate from help.
     */
    public static final String EVALUATE_TAG = "evaluate";

    public static final String NEED_HELP_TAG = "need_help";

    private ViewClickListener mClickListener;

    /**
     * Measured receipt height in pixels; translationY runs from 0 (receipt shown) to this value
     * (receipt hidden), and touches are declined while it is 0.
     */
    private int mReceiptHeight;

    /**
     * Half the vertical finger distance from DOWN as of the previous move; setDragOffset applies
     * only the change from it.
     */
    private int mLastOffset;

    private Float mAnimatedValue;

    private DragListener mDragListener;

    public TravelDetailParentView(Context context) {
        this(context, null);
    }

    public TravelDetailParentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Screen width, density and touch thresholds are cached before inflating because onLayout and
     * onTouchEvent read them.
     */
    public TravelDetailParentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mInflater = LayoutInflater.from(context);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        mScreenWidth = metrics.widthPixels;
        mDensity = metrics.density;

        mViewConfig = ViewConfiguration.get(context);
        mTouchSlop = mViewConfig.getScaledTouchSlop();
        mMinFlingVelocity = mViewConfig.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = mViewConfig.getScaledMaximumFlingVelocity();

        initViews();
    }


    /**
     * Inflates the layout into this view and looks up its children; a help click tags the view
     * first, while a police detail click goes through untagged.
     */
    private void initViews() {
        View root = mInflater.inflate(R.layout.ub_my_travel_detail_bottom_layout, this, true);

        mAvatarView = (DriverCirclePhoto) root.findViewById(R.id.travel_circle_view);
        mCarNumberView = (CarNumberView) root.findViewById(R.id.view_car_number);
        mEvaluateContainer = (LinearLayout) root.findViewById(R.id.travel_detail_evaluate_linear);
        mTipView = (TextView) root.findViewById(R.id.travel_left_tip);
        mEvaluateView = (TextView) root.findViewById(R.id.travel_left_evaluate);
        mRatingBar = (RatingBar) root.findViewById(R.id.travel_detail_rating_bar);
        mPriceView = (TextView) root.findViewById(R.id.travel_left_price);
        mDriverNameView = (TextView) root.findViewById(R.id.travel_driver_name);
        mHelpView = (TextView) root.findViewById(R.id.travel_need_help);
        mPoliceDetailView = (TextView) root.findViewById(R.id.travel_end_police_detail);
        mReceiptLabel = (TextView) root.findViewById(R.id.travel_detail_receipt);
        mReceiptView = (TravelReceiptView) root.findViewById(R.id.travel_receipt_view);
        mEnjoyFlagView = (TextView) root.findViewById(R.id.travel_enjoy_flag);
        mUberEvaluateView = (TextView) root.findViewById(R.id.uber_enjoy_look_evaluate);
        mHelpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHelpView.setTag(NEED_HELP_TAG);
                if (mClickListener != null) {
                    mClickListener.onClick(mHelpView);
                }
            }
        });
        mPoliceDetailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onClick(mPoliceDetailView);
                }
            }
        });
    }

    /**
     * A null order returns before any view changes, so earlier content remains.
     */
    public void bindData(String date, Order order, ScarBaseFeeDetail feeDetail) {
        if (order == null) {
            return;
        }
        //业务线判断
        if (order.businessId == 328 || (order.carDriver != null && order.carDriver.carLevel == 900)) {
            mEnjoyFlagView.setVisibility(View.VISIBLE);
        } else {
            mEnjoyFlagView.setVisibility(View.GONE);
        }

        // 司机信息
        if (order.carDriver != null) {
            String iconUrl = order.carDriver.avatarUrl;
            // The avatar loads only for a non-empty URL, with the placeholder shown while Glide
            // loads.
            if (!TextUtils.isEmpty(iconUrl)) {
                Glide.with(getContext()).load(iconUrl).dontAnimate()
                        .placeholder(R.drawable.ub__icon_menu_profile_normal).into(mAvatarView);
            }
            mDriverNameView.setText(order.carDriver.name);
            mCarNumberView.setIconVisible(View.VISIBLE);
            mCarNumberView.setCarNumber(order.carDriver.card);
        }
        // 评价信息
        mEvaluated = order.evaluateMark == 1;
        // Only business 281 with a car level other than 900 uses the rating row; every other order
        // uses the separate evaluate link in the else branch.
        if (281 == order.businessId && order.carDriver != null && order.carDriver.carLevel != 900) {
            mTipView.setVisibility(View.VISIBLE);
            mUberEvaluateView.setVisibility(View.GONE);
            if (mEvaluated) {
                mTipView.setText("您已评价");
                mEvaluateView.setVisibility(View.GONE);
                mRatingBar.setVisibility(View.VISIBLE);
                mRatingBar.setMax(5);
                mRatingBar.setRating(order.evaluateScore);
                // Empties the evaluate tap area, so taps there do nothing until onLayout rebuilds
                // it.
                mEvaluateRect.setEmpty();
            } else {
                // Status 6 or 2 counts as closed; 2 gets the closed label and 6 the cancelled one,
                // while an open order offers the evaluate action.
                mClosed = order.status == 6
                        || order.status == 2;
                mRatingBar.setVisibility(View.GONE);
                mEvaluateView.setVisibility(View.VISIBLE);
                mEvaluateView.setText(mClosed
                        ? (order.status == 2 ? "已关闭" : "已取消") : "去评价");
                if (mClosed) {
                    mTipView.setText("状态");
                } else {
                    // The listener is attached only for open, unevaluated orders; the tag lets
                    // mClickListener recognise the evaluate action.
                    mEvaluateContainer.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mEvaluateContainer.setTag(EVALUATE_TAG);
                            if (mClickListener != null) {
                                mClickListener.onClick(mEvaluateContainer);
                            }
                        }
                    });
                }
            }
        } else {
            // Same closed rule as the rating branch, for orders that use the separate evaluate
            // link.
            mClosed = order.status == 6
                    || order.status == 2;
            if (mClosed) {
                // mClosed is always true inside this block, so only the closed or cancelled label
                // can appear.
                mEvaluateView.setText(mClosed
                        ? (order.status == 2 ? "已关闭" : "已取消") : "去评价");
                mRatingBar.setVisibility(View.GONE);
                mEvaluateView.setVisibility(View.VISIBLE);
                mUberEvaluateView.setVisibility(View.GONE);
                mTipView.setText("状态");
            } else {
                // Open orders here hide the status row and show the separate evaluate link, which
                // reports the evaluate container as the clicked view.
                mEvaluateView.setVisibility(View.GONE);
                mRatingBar.setVisibility(View.GONE);
                mTipView.setVisibility(View.GONE);
                mUberEvaluateView.setVisibility(View.VISIBLE);
                mUberEvaluateView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mEvaluateContainer.setTag(EVALUATE_TAG);
                        if (mClickListener != null) {
                            mClickListener.onClick(mEvaluateContainer);
                        }
                    }
                });
            }
        }


        // Shows the basic fee, or ¥ 0.0 when there is no fee detail or its value is empty.
        mPriceView.setText(String.format("¥ %1$s", feeDetail == null
                || StringUtil.isEmpty(feeDetail.basicFeeValue)
                ? "0.0" : feeDetail.basicFeeValue));
        // The receipt suffix is added only when fee detail exists; the receipt view is bound even
        // when it is null.
        mReceiptLabel.setText(feeDetail != null ? date + " 收据" : date);

        mReceiptView.bindFeeDetail(feeDetail);
    }


    /**
     * Receives evaluate, help and police detail clicks from both the child listeners and the tap
     * hit tests.
     */
    public void setClickCallback(ViewClickListener id) {
        this.mClickListener = id;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Runs only when bounds change: the receipt is measured unconstrained to get its natural
        // height, then the panel is shifted down by that height so the receipt starts hidden.
        if (changed) {
            int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            mReceiptView.measure(widthSpec, heightSpec);
            mReceiptHeight = mReceiptView.getMeasuredHeight();
            setTranslationY(mReceiptHeight);

            // Evaluate area is the left half of the screen, starting 20dp down and as tall as the
            // evaluate container; help area is the help view's width centred on the screen,
            // starting 20dp below its top. At density 2 that offset is 40px.
            mEvaluateRect.set(0, mDensity * mSlopDp, mScreenWidth / 2,
                    mDensity * mSlopDp + mEvaluateContainer.getMeasuredHeight());
            mHelpRect.set(mScreenWidth / 2 - mHelpView.getMeasuredWidth() / 2,
                    mHelpView.getTop() + mDensity * mSlopDp,
                    mScreenWidth / 2 + mHelpView.getMeasuredWidth() / 2,
                    mDensity * mSlopDp + mHelpView.getTop() + mHelpView.getMeasuredHeight());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a drag listener or a measured receipt the view declines the gesture, so touches
        // pass on.
        if (mDragListener == null || mReceiptHeight <= 0) {
            return false;
        }

        trackVelocity(ev);

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Coordinates are rounded to the nearest pixel; returning true on DOWN is what
                // makes the later MOVE and UP events arrive here.
                mDownX = (int) (ev.getX() + 0.5);
                mDownY = (int) (ev.getY() + 0.5);
                return true;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
                int x = (int) (ev.getX() + 0.5);
                int y = (int) (ev.getY() + 0.5);

                // No drag happened, so the release is a tap; evaluate is checked before help when
                // both contain the point.
                if (!mDragging) {
                    if (mEvaluateRect.contains(x, y) && !mEvaluated && !mClosed) {
                        mEvaluateContainer.setTag(EVALUATE_TAG);
                        mClickListener.onClick(mEvaluateContainer);
                    } else if (mHelpRect.contains(x, y)) {
                        mHelpView.setTag(NEED_HELP_TAG);
                        mClickListener.onClick(mHelpView);
                    }
                    return true;
                } else {
                    // Velocity in pixels per second, capped at the maximum fling speed; negative Y
                    // means an upward fling, which opens the receipt.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    boolean isExpanded = mVelocityTracker.getYVelocity() < 0;
                    // A fling at least the minimum speed decides the direction; slower releases
                    // settle by position.
                    boolean hasVelocity = Math.abs(mVelocityTracker.getYVelocity())
                            >= mMinFlingVelocity;
                    settle(hasVelocity, isExpanded);
                    releaseVelocityTracker();

                    mDragging = false;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                x = (int) (ev.getX() + 0.5);
                y = (int) (ev.getY() + 0.5);

                // The drag starts once either axis reaches the slop; mLastOffset takes the current
                // offset so the first drag step adds nothing and the panel does not jump by the
                // slop distance.
                if (!mDragging && (Math.abs(x - mDownX) >= mTouchSlop
                        || Math.abs(y - mDownY) >= mTouchSlop)) {
                    mDragging = true;
                    mLastOffset = (y - mDownY) / 2;
                }

                if (mDragging) {
                    // The offset is half the vertical distance from DOWN, so the panel moves at
                    // half the finger speed; a finger 60px down gives 30.
                    int offset = (y - mDownY) / 2;
                    setDragOffset(offset);
                }
                break;
        }

        return super.onTouchEvent(ev);
    }

    private void setDragOffset(int offset) {
        if (mReceiptHeight <= 0) {
            return;
        }

        // offset is measured from DOWN; only the change since the last move is added to the
        // current translation. Moves giving 10 then 12 shift the panel by 12 in total. Repeated
        // equal offsets are skipped.
        if (mLastOffset != offset) {
            int delta = offset - mLastOffset;
            mLastOffset = offset;
            // Rounds, then clamps to 0 through mReceiptHeight, so dragging past either end stops
            // at fully open or fully hidden.
            int newY = (int) (getTranslationY() + delta + 0.5);
            newY = newY < 0 ? 0 : newY;
            newY = newY > mReceiptHeight ? mReceiptHeight : newY;
            setTranslationY(newY);
            if (mDragListener != null) {
                mDragListener.onDrag(newY, mReceiptHeight);
            }
        }
    }

    /**
     * Picks an end: the fling direction when fast enough, else the nearer end by revealed
     * fraction, with exactly half going to hidden. The duration is 300ms for a full height, scaled
     * by distance. Example: height 400 and translation 100 give percent 0.75, dest 0 and duration
     * 75ms.
     */
    private void settle(boolean byVelocity, boolean isExpanded) {
        if (mReceiptHeight <= 0) {
            return;
        }

        int property = (int) (getTranslationY() + 0.5);
        float percent = 1.0f - (float) property / mReceiptHeight;
        int dest = byVelocity ? (isExpanded ? 0 : mReceiptHeight) : (percent > 0.5f ? 0 : mReceiptHeight);

        long duration = Math.abs((dest - property) * 300 / mReceiptHeight);
        animateTranslation(property, dest, duration);
    }

    private void animateTranslation(float src, float dest, long duration) {
        // Animates this view's translationY and passes each frame to the drag listener as an int,
        // so listeners follow the settle the same way they follow a drag.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", new float[]{src, dest});
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAnimatedValue = (Float) animation.getAnimatedValue();
                if (mDragListener != null) {
                    mDragListener.onDrag(mAnimatedValue.intValue(), mReceiptHeight);
                }
            }
        });
        animator.setDuration(duration);
        animator.start();
    }

    /**
     * Obtains a tracker on first use and feeds it every handled event, including DOWN, so velocity
     * covers the whole gesture.
     */
    private void trackVelocity(MotionEvent e) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(e);
    }

    /**
     * Recycles the tracker and clears the field, so the next gesture obtains a fresh one.
     */
    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Touches are handled only once this listener is set and the receipt has a measured height.
     */
    public void setDragView(DragListener listener) {
        mDragListener = listener;
    }

    /**
     * Receives the current translation in pixels and the receipt height, both during finger drags
     * and on each settle animation frame.
     */
    public interface DragListener {
        void onDrag(int offset, int upperWeight);
    }
}
