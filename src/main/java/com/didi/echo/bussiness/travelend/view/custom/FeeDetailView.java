/*
 * Dialog content that shows the fee breakdown of a trip. initContent, overridden from
 * BaseDialogLayout, inflates the layout, starts the slide-in animation and caches the child views.
 * setFeeDetail then fills the title, the basic fee items with their total, and the coupon section.
 * The close button hands control back through the Refreshable given to setCallbackListener, so
 * tapping close does nothing until that callback is set.
 */
package com.didi.echo.bussiness.travelend.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.didi.echo.R;
import com.didi.echo.bussiness.onservice.model.ScarFeeDetailResult;
import com.didi.echo.bussiness.travelend.contract.Refreshable;
import com.didi.next.psnger.business.onservice.model.CarFeeItemInfo;
import com.didi.next.psnger.business.onservice.model.ScarDynamicFeeDetail;

import java.util.List;

public class FeeDetailView extends BaseDialogLayout implements View.OnClickListener {

    private View rootView;
    private TextView titleView;

    private FeeItemGroupView itemsGroup;
    private FeeDetailItemView totalView;
    private View dividerView;
    private FeeItemGroupView couponGroup;

    private FeeItemGroupView paymentGroup;
    private View closeButton;

    /**
     * Stays null until setCallbackListener is called.
     */
    private Refreshable callback;

    public FeeDetailView(Context context) {
        this(context, null);
    }

    public FeeDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeeDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initContent() {
        inflate(getContext(), R.layout.fragment_fee_detail, this);
        initView();
    }

    private void initView() {
        rootView = findViewById(R.id.fee_detail_root);
        // The animation starts as soon as the content is inflated, before any fee data is bound.
        rootView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.bottom_slide_in));

        titleView = (TextView) findViewById(R.id.fee_detail_title);

        itemsGroup = (FeeItemGroupView) findViewById(R.id.fee_detail_items_group);
        totalView = (FeeDetailItemView) findViewById(R.id.fee_detail_items_total);

        dividerView = findViewById(R.id.fee_detail_item_divider);
        couponGroup = (FeeItemGroupView) findViewById(R.id.fee_detail_coupon_items_group);
        paymentGroup = (FeeItemGroupView) findViewById(R.id.fee_detail_payment_items_group);

        closeButton = findViewById(R.id.fee_detail_btn_close);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the close button is wired to this listener in initView; the comparison keeps the
        // callback tied to that button.
        if (v == closeButton) {
            if (callback != null) {
                callback.onRefresh();
            }
        }
    }

    public void setCallbackListener(Refreshable callback) {
        this.callback = callback;
    }

    /**
     * Each call rebinds the shown data. A null result, or one whose feeDetail is null, leaves the
     * previous content as it was.
     */
    public void setFeeDetail(ScarFeeDetailResult feeDetailResult) {
        setCarOrderTotalCountByFlierFee(feeDetailResult);
    }

    private void setCarOrderTotalCountByFlierFee(ScarFeeDetailResult feeDetailResult) {
        if (feeDetailResult == null || feeDetailResult.feeDetail == null) {
            return;
        }

        // The cast needs feeDetail to be a ScarDynamicFeeDetail at runtime; any other type throws
        // ClassCastException.
        ScarDynamicFeeDetail detail = (ScarDynamicFeeDetail)feeDetailResult.feeDetail;

        // The title resource is a format pattern, and carType fills its placeholder.
        titleView.setText(String.format(getContext().getResources().getString(R.string.fee_detail_title), detail.carType));

        // FeeItemGroupView drops empty and zero-valued items. The total row is shown without an
        // icon because bind receives a null URL.
        itemsGroup.setData(detail.basicFeeItemInfos);
        totalView.bind(null, detail.basicFeeTitle, detail.basicFeeValue);

        // Coupons
        if (feeDetailResult.payMark == 1) {
            dividerView.setVisibility(View.VISIBLE);

            couponGroup.setData(detail.favourFeeItemInfos);
        } else {
            dividerView.setVisibility(View.GONE);

            couponGroup.setData(null);
        }
    }

    private void splitFeeItems(List<CarFeeItemInfo> feeItems, List<CarFeeItemInfo> couponItems
            , List<CarFeeItemInfo> paymentItems) {
        if (feeItems == null || couponItems == null || paymentItems == null) {
            return;
        }

        couponItems.clear();
        paymentItems.clear();

        final int size = feeItems.size();

        for (int i = 0; i < size; i++) {
            final CarFeeItemInfo feeItemInfo = feeItems.get(i);
            if (feeItemInfo.feeType == 1005 || feeItemInfo.feeType == 1010) {
                couponItems.add(feeItemInfo);
            } else {
                paymentItems.add(feeItemInfo);
            }
        }
    }
}
