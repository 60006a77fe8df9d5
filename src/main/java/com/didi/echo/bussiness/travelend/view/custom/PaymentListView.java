/*
 * Vertical list of payment methods, each drawn as a FeeDetailItemView row with the method's icon,
 * name and extra message. setData clears the old rows and hides the list when given null.
 * Otherwise every entry gets a row with no filtering, unlike FeeItemGroupView, which drops zero
 * values.
 */
package com.didi.echo.bussiness.travelend.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.didi.next.psnger.business.onservice.model.ScarPayment;

import java.util.List;

public class PaymentListView extends LinearLayout {

    public PaymentListView(Context context) {
        this(context, null);
    }

    public PaymentListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaymentListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initLayout();
    }

    private void initLayout() {
        setOrientation(VERTICAL);
    }

    /**
     * Rebuilds from scratch on each call. An empty list stays visible with no rows.
     */
    public void setData(List<ScarPayment> paymentItems) {
        removeAllViews();

        if (paymentItems == null) {
            setVisibility(View.GONE);
            return;
        }

        setVisibility(View.VISIBLE);

        int size = paymentItems.size();
        for (int i = 0; i < size; i++) {
            ScarPayment payment = paymentItems.get(i);
            // The extra message goes into the value column. An empty icon URL makes the row hide
            // its icon instead of loading one.
            FeeDetailItemView itemView = createItemView(payment.paymentIconUrl, payment.paymentName, payment.paymentExtMsg);
            addView(itemView);
        }
    }

    private FeeDetailItemView createItemView(String iconUrl, String title, String fee) {
        FeeDetailItemView itemView = new FeeDetailItemView(getContext());
        // Rows span the list's full width and wrap their content vertically, matching the rows in
        // FeeItemGroupView.
        itemView.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        itemView.bind(iconUrl, title, fee);
        return itemView;
    }
}
