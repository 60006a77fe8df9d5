/*
 * Vertical list that turns fee items into FeeDetailItemView rows. setData clears the old rows and
 * hides the group when given null. Otherwise it adds one icon-less row for each item whose value
 * passes isValidFee, so zero and empty fees never appear.
 */
package com.didi.echo.bussiness.travelend.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.didi.next.psnger.business.onservice.model.CarFeeItemInfo;
import com.didi.sdk.util.StringUtils;

import java.util.List;

public class FeeItemGroupView extends LinearLayout {

    public FeeItemGroupView(Context context) {
        this(context, null);
    }

    public FeeItemGroupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeeItemGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initLayout();
    }

    private void initLayout() {
        setOrientation(VERTICAL);
    }

    /**
     * Each call rebuilds the list from scratch. An empty list leaves the group visible with no
     * rows, unlike null, which hides it.
     */
    public void setData(List<CarFeeItemInfo> feeItems) {
        removeAllViews();

        if (feeItems == null) {
            setVisibility(View.GONE);
            return;
        }

        setVisibility(View.VISIBLE);

        int size = feeItems.size();
        for (int i = 0; i < size; i++) {
            CarFeeItemInfo carFeeItemInfo = feeItems.get(i);
            // Invalid items are skipped rather than shown as zero: values "0.00" or "" add no row,
            // while "12.5" adds one.
            if (isValidFee(carFeeItemInfo.feeValue)) {
                FeeDetailItemView itemView = createItemView(carFeeItemInfo.feeLabel, carFeeItemInfo.feeValue);

                addView(itemView);
            }
        }
    }

    private FeeDetailItemView createItemView(String title, String fee) {
        FeeDetailItemView itemView = new FeeDetailItemView(getContext());
        // Each row fills the group's width and sizes its height to its content.
        itemView.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        itemView.bind(null, title, fee);
        return itemView;
    }

    /**
     * Only exact strings are compared, so "0", "0.0" and "0.00" count as zero, while "0.000" or
     * "00" pass as valid fees.
     */
    private boolean isValidFee(String feeStr) {
        return !StringUtils.isEmpty(feeStr) && !"0".equals(feeStr) && !"0.0".equals(feeStr) && !"0.00".equals(feeStr);
    }
}
