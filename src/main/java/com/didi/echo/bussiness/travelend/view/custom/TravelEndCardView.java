/*
 * Builds the card shown after a trip. The constructor inflates the layout and looks up its views.
 * bindOrder fills in the driver, the type badge, price and addresses, appends one of two
 * evaluation layouts to the bottom area and draws the route markers. For enjoy orders it also
 * fetches a question and wires the answer items. Taps are routed through onClick to QuestionView
 * callbacks. A map tap expands the map and the finish view collapses it, and either way
 * fitMapToRoute refits the camera. The host forwards its lifecycle to the map through
 * setMapViewSetting or initMap, initView, pauseMap, saveMapState and destroyMap.
 */
package com.didi.echo.bussiness.travelend.view.custom;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.didi.echo.R;
import com.didi.echo.bussiness.common.model.Order;
import com.didi.echo.bussiness.travelend.contract.QuestionView;
import com.didi.echo.bussiness.travelend.model.CarEvaluateQuestionData;
import com.didi.echo.lib.net.rpc.CarRequestApi;
import com.didi.echo.lib.util.DensityUtil;
import com.didi.echo.lib.util.EventTracker;
import com.didi.echo.storage.CommonUtil2;
import com.didi.hotpatch.Hack;
import com.didi.map.BaseMapView;
import com.didi.map.MapCameraUtils;
import com.didi.map.marker.DepartureEndMarker;
import com.didi.map.marker.DepartureOriginMarker;
import com.didi.next.psnger.model.Address;
import com.didi.next.psnger.net.rpc.ResponseListener;
import com.didi.next.psnger.utils.LogUtil;
import com.didi.sdk.push.http.BaseObject;
import com.didi.sdk.util.AppUtil;

/**
 * Serves as its own click, rating and map-click listener. onClick tells the sources apart by
 * identity or by view id.
 */
public class TravelEndCardView extends BaseDialogLayout implements View.OnClickListener,
        RatingBar.OnRatingBarChangeListener, BaiduMap.OnMapClickListener {

    private View rootView;

    // header
    private TextView timeView;
    private View finishView;
    private View helpView;
    private View policeView;

    // map
    private BaseMapView mapView;

    // info
    private TextView driverNameView;
    private TextView driverTypeView;
    private ImageView photoView;
    private TextView priceView;
    private View placeView;
    private LinearLayout bottomLayout;
    private StarRatingBar ratingBar;
    private TextView srcAddressView;
    private TextView destAddressView;
    private View receiptView;

    /**
     * Set only by drawRoute, and null until both ends of the route are valid.
     */
    private LatLng srcLatLng;
    private LatLng destLatLng;
    /**
     * May be null, and every use checks it first.
     */
    private QuestionView callbackListener;
    /**
     * Assigned only for enjoy orders, so it stays null otherwise.
     */
    private ViewSwitcher evaluateSwitcher;
    /**
     * Stays null until the question request succeeds, so answer taps before that report nothing.
     */
    private CarEvaluateQuestionData evaluateQuestion;

    /**
     * Guards expandMap and collapseMap so each runs only from the opposite state.
     */
    private boolean mapExpanded;

    /**
     * Chains to the three-argument constructor, which does all of the setup.
     */
    public TravelEndCardView(Context context) {
        this(context, null);
        // Boolean.FALSE unboxes to false, so this block never runs.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public TravelEndCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout into this view before initViews, since every lookup there depends on it.
     * The map starts collapsed.
     */
    public TravelEndCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inflate(getContext(), R.layout.fragment_travel_end, this);
        initViews();
        bindClickListeners();

        // Matches the layout's starting state: a short map, with the bottom area visible.
        mapExpanded = false;
    }

    private void initViews() {
        rootView = findViewById(R.id.dialog_travel_end_root);
        // The slide-in animation starts as soon as the view is constructed.
        rootView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.bottom_slide_in));

        timeView = (TextView) findViewById(R.id.travel_end_time);
        finishView = findViewById(R.id.travel_end_finish);
        helpView = findViewById(R.id.travel_end_help);
        policeView = findViewById(R.id.travel_end_police);

        mapView = (BaseMapView) findViewById(R.id.travel_end_map);
        mapView.setZOrderMediaOverlay(true);

        driverNameView = (TextView) findViewById(R.id.travel_end_driver_name);
        driverTypeView = (TextView) findViewById(R.id.travel_end_driver_type);
        photoView = (ImageView) findViewById(R.id.travel_end_photo);
        priceView = (TextView) findViewById(R.id.travel_end_price);
        placeView = findViewById(R.id.travel_end_place);
        bottomLayout = (LinearLayout) findViewById(R.id.travel_end_bottom);
        srcAddressView = (TextView) findViewById(R.id.travel_end_address_src);
        destAddressView = (TextView) findViewById(R.id.travel_end_address_dest);
        receiptView = findViewById(R.id.travel_end_receipt);
    }

    private void bindClickListeners() {
        // The evaluation items and the go-back and go-star buttons get this listener later, in
        // bindOrder.
        finishView.setOnClickListener(this);
        helpView.setOnClickListener(this);
        receiptView.setOnClickListener(this);
        policeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The finish view is visible only while the map is expanded, so this tap collapses it.
        if (view == finishView) {
        	EventTracker.trackEvent("gulf_p_u_tripe_mapexp_ck");
            collapseMap();
        } else if (view == receiptView) {
            if (callbackListener != null) {
                callbackListener.showPending();
            }
        } else if (view == helpView) {
            Log.e("liyang","mHelpView");
            if (callbackListener != null) {
                Log.e("liyang", "mCallbackListener");
                callbackListener.showNext();
            }
        } else if (view.getId() == R.id.travel_end_fragment_evaluate_go_star) {
            // A tap on go-star is reported as a 5-star rating coming from the user.
            onRatingChanged(null, 5, true);
        } else if (view.getId() == R.id.enjoy_select_good_item
                || view.getId() == R.id.enjoy_select_bad_item) {
            // Repeated taps arriving in quick succession are dropped, so the answer is reported
            // once.
            if (AppUtil.isFastDoubleClick()) {
                return;
            }
            if (evaluateQuestion != null && callbackListener != null) {
                // The good item maps to answers[0] and the bad item to answers[1]; an item with no
                // matching answer reports nothing.
                int which = view.getId() == R.id.enjoy_select_good_item ? 0 : 1;
                if (which < evaluateQuestion.answers.length) {
                    evaluateQuestion.selectAnswer = evaluateQuestion.answers[which];
                    callbackListener.showQuestion(evaluateQuestion);
                }
            }
            // Looked up on every answer tap, so the go-back button gets this listener once an
            // answer is picked.
            Button mGoBack = (Button) findViewById(R.id.travel_end_fragment_evaluate_go_back);
            mGoBack.setOnClickListener(this);
            // Only enjoy orders set evaluateSwitcher, so the switch and the animation run only for
            // them.
            if (evaluateSwitcher != null) {
                // Moves the switcher to its next child after an answer is chosen.
                evaluateSwitcher.showNext();
                if (mGoBack != null) {
                    mGoBack.animate().translationY(-DensityUtil.dip2px(getContext(),0)).setDuration(200).start();
                }
            }
        } else if(view.getId()==R.id.travel_end_fragment_evaluate_go_back){
            if(callbackListener!=null){
                callbackListener.showResult();
            }
        } else if (view.getId() == R.id.travel_end_police && callbackListener != null) {
            callbackListener.hideResult();
        }
    }

    private boolean isEnjoyOrder(Order order) {
        // True when businessId is 328 or the driver's carLevel is 900. && binds tighter than ||,
        // so the null check on order guards only the businessId test.
        return (null != order && 328 == order.businessId || (order.carDriver != null && order.carDriver.carLevel == 900));
    }

    /**
     * A null order leaves the card as the layout drew it.
     */
    public void bindOrder(Order order) {
        if (order == null) {
            return;
        }
        // The name and photo are set only when there is a driver, and the photo only when the
        // avatar URL is non-empty.
        if (order.carDriver != null) {
            driverNameView.setText(order.carDriver.name);

            if (!TextUtils.isEmpty(order.carDriver.avatarUrl)) {
                Glide.with(getContext())
                        .load(order.carDriver.avatarUrl)
                        .dontAnimate()
                        .placeholder(R.drawable.ub__icon_menu_profile_normal)
                        .into(photoView);
            }
        }
        boolean isEnjoy = isEnjoyOrder(order);
        // Each call appends one evaluation layout at the end of bottomLayout, so bind an order
        // only once. The findViewById lookups below find their views only after this inflate has
        // added them.
        bottomLayout.addView(LayoutInflater.from(getContext()).inflate(isEnjoy ? R.layout.enjoy_evaluate_end : R.layout.uberpp_evaluate_end, (ViewGroup) null), bottomLayout.getChildCount());
        if (isEnjoy) {
            // These ids exist only in the enjoy layout just appended, so the lookups come after
            // the addView.
            final RelativeLayout mEvaluateWrapper = (RelativeLayout) findViewById(R.id.travel_end_fragment_evaluate_wrapper);
            final TextView mGoodSelectItem = (TextView) findViewById(R.id.enjoy_select_good_item);
            final TextView mBadSelectItem = (TextView) findViewById(R.id.enjoy_select_bad_item);
            final TextView mNoticeTitle = (TextView) findViewById(R.id.enjoy_select_notice_title);
            final View mGuideLine = findViewById(R.id.enjoy_select_guide_line);
            TextView mGoStar = (TextView) findViewById(R.id.travel_end_fragment_evaluate_go_star);
            final RatingBar mEvaluated = (RatingBar) findViewById(R.id.travel_end_fragment_evaluated);

            final TextView mCenterTitle = (TextView) findViewById(R.id.travel_end_fragment_center_evaluated_title);
            final View mGoBack = findViewById(R.id.travel_end_fragment_evaluate_go_back);
            evaluateSwitcher = (ViewSwitcher) findViewById(R.id.enjoy_select_item_area);
            // The request is asynchronous, so the question views stay as the layout set them until
            // onSuccess runs. The final locals let the listener reach them.
            CarRequestApi.getEvaluateQuestion(getContext(), order.getOid(), new ResponseListener() {
                {
                    // Boolean.FALSE unboxes to false, so this block never runs.
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e1) {}
                    }
                }

                @Override
                public void onSuccess(BaseObject response) {
                    // The cast needs the response for this request to be a
                    // CarEvaluateQuestionData.
                    bindQuestion((CarEvaluateQuestionData) response);
                }

                public void bindQuestion(CarEvaluateQuestionData data) {
                    // The question area appears only once a question has arrived.
                    mGuideLine.setVisibility(View.VISIBLE);
                    mGoodSelectItem.setVisibility(View.VISIBLE);
                    mBadSelectItem.setVisibility(View.VISIBLE);
                    mNoticeTitle.setVisibility(View.VISIBLE);
                    evaluateQuestion = data;
                    mNoticeTitle.setText(data.question_body);
                    // With fewer than two answers, the items keep their layout text.
                    if (data.answers.length > 1) {
                        mGoodSelectItem.setText(data.answers[0]);
                        mBadSelectItem.setText(data.answers[1]);
                    }
                    // An empty or null user_reply means the question is still open. Only then do
                    // the items get icons and click listeners.
                    final boolean canSelect = TextUtils.isEmpty(data.user_reply);
                    mGoodSelectItem.setCompoundDrawablesWithIntrinsicBounds(canSelect?R.drawable.enjoy_good_icon_selector:0, 0, 0, 0);
                    mBadSelectItem.setCompoundDrawablesWithIntrinsicBounds(canSelect?R.drawable.enjoy_bad_icon_selector:0, 0, 0, 0);
                    // Already answered: the items get no click listener, the reply that matches is
                    // disabled and highlighted, and the other gets the unselected background.
                    if (!canSelect) {
                        // An answered question still gets a working go-back button, moved back to
                        // its resting position.
                        mGoBack.setTranslationY(0);
                        mGoBack.setOnClickListener(TravelEndCardView.this);
                        // The reply is matched against the items' text. That text is answers[0]
                        // and answers[1] when there are at least two answers, or the layout text
                        // otherwise. For example, a reply equal to answers[1] disables and
                        // highlights the bad item, and the good item gets the unselected
                        // background.
                        boolean selectGood = mGoodSelectItem.getText().toString().equals(data.user_reply);
                        LogUtil.i("goodSelect = " + Boolean.toString(selectGood));
                        mGoodSelectItem.setEnabled(!selectGood);
                        mGoodSelectItem.setTextColor(Color.parseColor(selectGood ? "#1FBAD6" : "#6B6B76"));
                        if (!selectGood) {
                            mGoodSelectItem.setBackgroundResource(R.drawable.enjoy_item_bg_unselect);
                        }
                        boolean selectBad = mBadSelectItem.getText().toString().equals(data.user_reply);
                        LogUtil.i("badSelect = " + Boolean.toString(selectBad));
                        mBadSelectItem.setEnabled(!selectBad);
                        mBadSelectItem.setTextColor(Color.parseColor(selectBad ? "#1FBAD6" : "#6B6B76"));
                        if (!selectBad) {
                            mBadSelectItem.setBackgroundResource(R.drawable.enjoy_item_bg_unselect);
                        }
                    } else {
                        // Only open questions get item listeners, so the answer handling in
                        // onClick runs only for them.
                        mBadSelectItem.setOnClickListener(TravelEndCardView.this);
                        mGoodSelectItem.setOnClickListener(TravelEndCardView.this);
                    }
                }
            });
            LogUtil.i("order.evaluateMark =" + order.evaluateMark + "|order.evaluateScore =" + order.evaluateScore);
            // A mark of 1 shows the saved score read-only. Any other value offers the go-star
            // entry instead.
            if (order.evaluateMark == 1) {
                mEvaluated.setVisibility(View.VISIBLE);
                mCenterTitle.setVisibility(View.VISIBLE);
                mGoStar.setVisibility(View.GONE);
                // The saved score is shown in a separate read-only bar, not in ratingBar.
                mEvaluated.setRating(order.evaluateScore);
            } else {
                mGoStar.setVisibility(View.VISIBLE);
                mEvaluated.setVisibility(View.GONE);
                mCenterTitle.setVisibility(View.GONE);
            }
            // Set in both cases, though the button is hidden when the mark is 1.
            mGoStar.setOnClickListener(this);
        } else {
            // Only the non-enjoy layout has this rating bar, so ratingBar stays null for enjoy
            // orders.
            ratingBar = (StarRatingBar) findViewById(R.id.travel_end_ratingbar);
            ratingBar.setOnRatingBarChangeListener(this);
        }

        if (order.feeDetail != null) {
            timeView.setText(order.feeDetail.finishTime);
            // Non-enjoy orders show the fee's car type as plain text. Enjoy orders show a fixed
            // label on a background with 2 dp of side padding.
            if (!isEnjoy) {
                // For non-enjoy orders the badge is plain text, with no background and no padding.
                driverTypeView.setText(order.feeDetail.carType);
                driverTypeView.setTextColor(getResources().getColor(R.color.ub__uber_black_40));
                driverTypeView.setBackgroundColor(0);
                driverTypeView.setTextSize(9);
                driverTypeView.setPadding(0, 0, 0, 0);
            } else {
                driverTypeView.setBackgroundResource(R.drawable.echo_wait_for_enjoy_bg);
                driverTypeView.setTextColor(0xFFFFFFFF);
                driverTypeView.setText("优享司机");
                final int padding = DensityUtil.dip2px(getContext(), 2);
                driverTypeView.setPadding(padding, 0, padding, 0);
                driverTypeView.setTextSize(9);
            }
        }

        // A missing start or end leaves that address view with its layout text.
        final Address startPlace = order.getStartPlace();
        final Address destPlace = order.getEndPlace();
        if (startPlace != null) {
            srcAddressView.setText(startPlace.getDisplayname());
        }
        if (destPlace != null) {
            destAddressView.setText(destPlace.getDisplayname());
        }

        // drawRoute tests both places with CommonUtil2.isValidLocation before it uses them.
        drawRoute(startPlace, destPlace);

        // The price is formatted with the travel_end_fee string. Without a price, the view keeps
        // its layout text.
        if (null != order.cTravelEndDisPrice) {
            priceView.setText(String.format(getContext().getResources().getString(R.string.travel_end_fee),
                    order.cTravelEndDisPrice));
        }
        // Receipt entry and finish time depend on feeDetail. Without it, the receipt is hidden and
        // the time is left unchanged.
        if (order.feeDetail == null) {
            receiptView.setVisibility(View.GONE);
        } else {
            receiptView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Overwrites the price text that bindOrder set from cTravelEndDisPrice.
     */
    public void setPriceText(final String price) {
        priceView.setText(price);
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean formUser) {
        // Only changes the user makes are forwarded, and the rating is truncated to an int, so 4.5
        // is sent as 4.
        if (callbackListener != null && formUser) {
            callbackListener.setScore((int) rating);
        }
    }

    /**
     * Left empty because the constructor inflates and looks up this view's content itself.
     */
    @Override
    protected void initContent() {
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        // Returning false leaves POI taps unhandled here.
        return false;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Repeated taps change nothing once the map is expanded, because expandMap returns early.
        expandMap();
    }

    /**
     * Until this is called, every tap that would report to the callback does nothing.
     */
    public void setCallbackListener(QuestionView callbackListener) {
        this.callbackListener = callbackListener;
    }

    public void setMapViewSetting(Bundle savedInstanceState) {
        // Map taps still reach onMapClick with all gestures disabled, so the map stays fixed and a
        // tap only expands it.
        mapView.addOnMapClickListener(this);
        // initMap also forwards onCreate, but without the click listener and gesture settings.
        mapView.onCreate(getContext(), savedInstanceState);
        mapView.setAllGesturesEnabled(false);
        mapView.setZoomControlsEnable(false);
        mapView.setZoomGesturesEnabled(false);
    }

    /**
     * Forwards only onCreate, with the context given, so map taps do not reach onMapClick after
     * this path.
     */
    public void initMap(Context context, Bundle savedInstanceState) {
        mapView.onCreate(context, savedInstanceState);
    }

    /**
     * Forwards the host's resume to the map view.
     */
    public void initView() {
        mapView.onResume();
    }

    /**
     * Forwards the host's pause to the map view.
     */
    public void pauseMap() {
        mapView.onPause();
    }

    /**
     * Forwards the host's destroy to the map view.
     */
    public void destroyMap() {
        mapView.onDestroy();
    }

    /**
     * Saves the map view's state into the host's outState.
     */
    public void saveMapState(Bundle outState) {
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Runs only from the collapsed state, so repeated map taps change nothing.
     */
    private void expandMap() {
        if (mapExpanded) {
            return;
        }

        // The flag is set first, so the guard above blocks a second expand while this one runs.
        mapExpanded = true;
        // Expanding shows the place view and the finish view, and hides the bottom area and help,
        // so only the map and the route details remain.
        placeView.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.GONE);
        helpView.setVisibility(View.GONE);
        finishView.setVisibility(View.VISIBLE);
        // finishView 有左边距
        {
            // The cast requires finishView's parent to be a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) finishView.getLayoutParams();
            // 15 dp is converted to pixels for the current density. collapseMap sets it back to 0.
            layoutParams.leftMargin = DensityUtil.dip2px(getContext(), 15);
            finishView.setLayoutParams(layoutParams);
        }
        {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mapView.getLayoutParams();
            // When the map has no layout params yet, full-size LinearLayout params are created so
            // the weight below can apply.
            if (layoutParams == null) {
                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
            // MATCH_PARENT with weight 1 lets the map take all the space left once the bottom
            // layout is gone.
            layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.weight = 1;
            mapView.setLayoutParams(layoutParams);
        }
        // The map size has changed, so the camera is refitted to the route.
        fitMapToRoute();
    }

    /**
     * Runs only from the expanded state. It undoes every change expandMap makes.
     */
    private void collapseMap() {
        if (!mapExpanded) {
            return;
        }

        // Cleared first, matching expandMap, so the guard reflects the state being built.
        mapExpanded = false;
        // finishView 无左边距
        {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) finishView.getLayoutParams();
            layoutParams.leftMargin = DensityUtil.dip2px(getContext(), 0);
            finishView.setLayoutParams(layoutParams);
        }
        // Restores the visibility of the four views to their state before expandMap.
        placeView.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);
        helpView.setVisibility(View.VISIBLE);
        finishView.setVisibility(View.GONE);
        {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mapView.getLayoutParams();
            // getDimension returns pixels as a float, and the cast truncates it, so 200.7 becomes
            // 200.
            final int mapSize = (int) getContext().getResources().getDimension(R.dimen.travel_end_map_height);
            if (layoutParams == null) {
                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mapSize);
            }
            // Weight is reset to 0 so the fixed travel_end_map_height is not stretched by leftover
            // space.
            layoutParams.height = mapSize;
            layoutParams.weight = 0;
            mapView.setLayoutParams(layoutParams);
        }
        // The map is shorter again, so the camera is refitted to keep both markers in view.
        fitMapToRoute();
    }

    private void drawRoute(final Address startPlace, final Address endPlace) {
        // The route is drawn only when both ends are valid. Otherwise srcLatLng and destLatLng
        // stay null and every fitMapToRoute call does nothing.
        if (CommonUtil2.isValidLocation(startPlace) && CommonUtil2.isValidLocation(endPlace)) {
            srcLatLng = CommonUtil2.toLatLng(startPlace);
            destLatLng = CommonUtil2.toLatLng(endPlace);

            // One marker each for the start and the end, added at the valid coordinates just
            // computed.
            new DepartureOriginMarker(mapView, srcLatLng).addToMap();
            new DepartureEndMarker(mapView, destLatLng).addToMap();
            // Fits the camera right away, so the first layout already frames the route.
            fitMapToRoute();
        }
    }

    private void fitMapToRoute() {
        // Needs both endpoints, which only drawRoute sets.
        if (srcLatLng == null || destLatLng == null) {
            return;
        }
        // Keeps 20 dp of padding on each side so both markers stay clear of the map edges.
        final int gap = DensityUtil.dip2px(getContext(), 20);

        MapCameraUtils.zoomToCorners(mapView, srcLatLng, destLatLng, gap, gap, gap, gap);
    }

}
