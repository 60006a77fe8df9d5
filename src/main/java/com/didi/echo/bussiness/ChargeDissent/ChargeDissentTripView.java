/*
 * Shows the trip summary and the fee breakdown for a disputed order in a collapsible panel.
 * ChargeDissentView first calls setOrder for the time, business label and addresses. It then calls
 * showFeeDetail, which copies the basic and favour fee lists into this view's own lists, styles
 * the total and builds one row per item. Tapping the more-details strip expands or collapses the
 * rows with a 300 ms animation that scales the rows, slides the strip and turns the arrow. The
 * scaleY of the row layout, 0 or 1, is the state that decides the direction.
 */
package com.didi.echo.bussiness.ChargeDissent;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.didi.echo.R;
import com.didi.echo.bussiness.common.BusinessManager;
import com.didi.echo.bussiness.common.model.Order;
import com.didi.echo.lib.util.DensityUtil;
import com.didi.next.psnger.business.onservice.model.CarFeeItemInfo;
import com.didi.next.psnger.business.onservice.model.ScarDynamicFeeDetail;
import com.didi.next.psnger.utils.LogUtil;
import com.didi.sdk.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChargeDissentTripView extends RelativeLayout implements View.OnClickListener {

    private LayoutInflater inflater;

    private TextView businessTypeView;
    private TextView orderTimeView;
    private TextView startAddressView;
    private TextView endAddressView;

    private TextView totalFeeView;
    private TextView morePriceView;

    private LinearLayout otherPriceLayout;
    private ScrollView scrollView;
    private LinearLayout morePriceWrap;
    private ImageView arrowView;

    /**
     * These lists belong to this view and are filled by showFeeDetail; onClick reads them to allow
     * expanding only when at least one fee item exists.
     */
    private List<CarFeeItemInfo> basicFeeItems = new ArrayList<>();
    private List<CarFeeItemInfo> favourFeeItems = new ArrayList<>();

    public ChargeDissentTripView(Context context) {
        this(context, null);
    }

    public ChargeDissentTripView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChargeDissentTripView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);
        if (getChildCount() > 0) {
            removeAllViews();
        }
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        View view = inflater.inflate(R.layout.car_charge_dessent_trip_info_layout, this, true);
        orderTimeView = (TextView) view.findViewById(R.id.car_charge_dissent_order_time);
        businessTypeView = (TextView) findViewById(R.id.car_charge_dissent_business_type);
        startAddressView = (TextView) view.findViewById(R.id.car_charge_dissent_start_address);
        endAddressView = (TextView) view.findViewById(R.id.car_charge_dissent_end_address);
        totalFeeView = (TextView) view.findViewById(R.id.car_charge_dissent_total_fee);

        scrollView = (ScrollView) findViewById(R.id.car_charge_dissent_scroll_view);
        otherPriceLayout = (LinearLayout) view.findViewById(R.id.car_charge_dissent_price_other_layout);
        morePriceView = (TextView) view.findViewById(R.id.car_charge_dissent_price_more);
        morePriceWrap = (LinearLayout) findViewById(R.id.car_charge_dissent_price_more_wrap);
        arrowView = (ImageView) findViewById(R.id.car_charge_dissent_arrow);

        // This is posted so it runs after layout, when the scroll view has a real height. The
        // strip starts shifted up by that height plus one pixel, the same collapsed offset that
        // animateToggle uses.
        morePriceWrap.post(new Runnable() {
            @Override public void run() {
                morePriceWrap.setTranslationY(-(scrollView.getHeight() + 1));
            }
        });

        morePriceWrap.setOnClickListener(this);
    }

    public void setOrder(Order order){
        if(null == order){
            return;
        }
        LogUtil.d("ChargeDissent","showInfos "+ order);
        // createTime is treated as epoch milliseconds, as Date(long) expects, and is shown as
        // month, day and 24-hour time in the default time zone.
        Date orderTime = new Date(order.createTime);
        orderTimeView.setText(new SimpleDateFormat("M月d日 HH:mm").format(orderTime));
        String businessType = BusinessManager.getInstance().getBusinessDisplayName(order.businessId);
        businessType += " ";
        // The carpool label is added only when businessId is 281 and carPool is 1; otherwise the
        // text keeps a trailing space.
        businessType += (order.businessId == 281 && order.carPool == 1 ? "拼车" : "");
        businessTypeView.setText(businessType);
        // A missing place clears the text, so text from an earlier order is not left behind.
        endAddressView.setText(order.endPlace != null ? order.endPlace.getDisplayname() : "");
        startAddressView.setText(order.startPlace != null ? order.startPlace.getDisplayname() : "");
    }

    @Override public void onClick(View v) {
        if (v.getId() == R.id.car_charge_dissent_price_more_wrap
                && ((basicFeeItems != null && basicFeeItems.size() > 0) || (favourFeeItems != null && favourFeeItems.size() > 0))) {
            toggleMoreDetail();
        }
    }

    /**
     * Each list is cleared before the new items are added, so a repeated call replaces the items
     * instead of appending to them. A null list counts as empty. The more-details label and the
     * rows are refreshed only if at least one item exists.
     */
    public void showFeeDetail(final ScarDynamicFeeDetail feeDetail,final List<CarFeeItemInfo> basicFee, final List<CarFeeItemInfo> favourite){
        LogUtil.e("ChargeDissent", "basic fee " + basicFee + "\nfavourite fee " + favourite);
        if (basicFeeItems != null && basicFeeItems.size() > 0) {
            basicFeeItems.clear();
        }
        setTotalFee(feeDetail);

        if(basicFee != null){
            basicFeeItems.addAll(basicFee);
        }
        if (favourFeeItems != null && favourFeeItems.size() > 0) {
            favourFeeItems.clear();
        }

        if (favourite != null) {
            favourFeeItems.addAll(favourite);
        }

        if(basicFeeItems.size() > 0 || favourFeeItems.size() > 0){
            morePriceView.setVisibility(View.VISIBLE);
            renderExtraFees();
        }
    }

    private void setTotalFee(ScarDynamicFeeDetail feeDetail){
        if (feeDetail != null && feeDetail.mChargeModel != null) {
            // The plain text set here is replaced below, either by the same string or by a styled
            // copy.
            totalFeeView.setText(feeDetail.mChargeModel.getTotalCount());
            String price = feeDetail.mChargeModel.getTotalCount();
            // An empty or one-character price is left unstyled, because the styling always leaves
            // the last character alone.
            if (StringUtils.isEmpty(price) || price.length() <= 1) {
                totalFeeView.setText(price);
                return;
            }
            SpannableString spannableString = new SpannableString(price);
            RelativeSizeSpan largeSpan = new RelativeSizeSpan(2.0f);
            ForegroundColorSpan smallSpan = new ForegroundColorSpan(0xff000000);
            // Both spans cover every character except the last. For "128", "12" is drawn at twice
            // the size in black, and "8" keeps the view's own size and colour.
            spannableString.setSpan(largeSpan, 0, price.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(smallSpan, 0, price.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            totalFeeView.setText(spannableString);
        }
    }

    private void renderExtraFees(){
        // Old rows are removed first, so a later showFeeDetail does not duplicate them.
        if(otherPriceLayout != null && otherPriceLayout.getChildCount() > 0){
            otherPriceLayout.removeAllViews();
        }
        // Every row fills the width and has a fixed height of 35 dp converted to pixels. Basic
        // items are added before favour items.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(), 35));
        for(CarFeeItemInfo info : basicFeeItems){
            View view = inflater.inflate(R.layout.car_charge_dissent_price_more_layout,null);
            TextView type = (TextView) view.findViewById(R.id.car_charge_price_type);
            TextView price = (TextView) view.findViewById(R.id.car_charge_price_type_price);
            type.setText(info.feeLabel);
            price.setText(info.feeValue);
            otherPriceLayout.addView(view,lp);
        }
        for(CarFeeItemInfo info : favourFeeItems){
            View view = inflater.inflate(R.layout.car_charge_dissent_price_more_layout,null);
            TextView type = (TextView) view.findViewById(R.id.car_charge_price_type);
            TextView price = (TextView) view.findViewById(R.id.car_charge_price_type_price);
            type.setText(info.feeLabel);
            price.setText(info.feeValue);
            otherPriceLayout.addView(view,lp);
        }
    }

    private void toggleMoreDetail() {
        // The label is picked from the state before the animation. When collapsed (scaleY 0), it
        // switches to the close text; in any other state it switches to the view-more text.
        morePriceView.setText(otherPriceLayout != null && otherPriceLayout.getScaleY() == 0? "关闭更多详情" : "查看更多详情");
        animateToggle();
    }

    private void animateToggle(){
        // Expanding: the rows grow from scale 0 to 1 while sliding down from minus half their
        // height, the strip slides from its hidden offset to 0, and the arrow turns from its
        // current angle to -90 degrees.
        if (otherPriceLayout != null && otherPriceLayout.getScaleY() == 0) {
            ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(otherPriceLayout,"scaleY",0,1);

            ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(otherPriceLayout,"translationY",-otherPriceLayout.getHeight() / 2,0);

            ObjectAnimator translateMoreAnimator = ObjectAnimator.ofFloat(morePriceWrap,"translationY",-(scrollView.getHeight() + 1),0);

            ObjectAnimator arrowRotateAnimator = ObjectAnimator.ofFloat(arrowView, "rotation", -90f);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(scaleAnimator,translateAnimator,translateMoreAnimator,arrowRotateAnimator);
            set.setDuration(300);
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            set.start();
        }
        // Collapsing reverses each motion, and the arrow turns to 90 degrees. Scale is compared
        // exactly, so a tap in mid-animation, when scaleY is between 0 and 1, starts neither
        // branch.
        if(otherPriceLayout != null && otherPriceLayout.getScaleY() == 1){
            ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(otherPriceLayout,"scaleY",1,0);

            ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(otherPriceLayout,"translationY",0,-otherPriceLayout.getHeight() / 2);

            ObjectAnimator translateMoreAnimator = ObjectAnimator.ofFloat(morePriceWrap,"translationY",0,-(scrollView.getHeight() + 1));

            ObjectAnimator arrowRotateAnimator = ObjectAnimator.ofFloat(arrowView, "rotation", 90f);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(scaleAnimator,translateAnimator,translateMoreAnimator,arrowRotateAnimator);
            set.setDuration(300);
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            set.start();

        }
    }

}
