/*
 * Builds one row of a fee or payment list: an optional icon, a title and a value laid out
 * horizontally. The constructors chain to initView, which inflates the row layout and caches the
 * three child views. Callers then fill the row with bind, as FeeItemGroupView and PaymentListView
 * do for each entry.
 */
package com.didi.echo.bussiness.travelend.view.custom;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.didi.echo.R;

public class FeeDetailItemView extends LinearLayout {

    private ImageView iconView;
    private TextView titleView;
    private TextView valueView;

    public FeeDetailItemView(Context context) {
        this(context, null);
    }

    public FeeDetailItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors funnel here, so initView runs exactly once per instance.
     */
    public FeeDetailItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_payment_type_item, this);

        //set layout style
        setOrientation(HORIZONTAL);
        // getDimension returns pixels as a float and the cast truncates, so 12.75 becomes 12. The
        // same padding goes on top and bottom, with none on the left or right.
        int paddingTB = (int)getContext().getResources().getDimension(R.dimen.fee_detail_item_padding);
        setPadding(0, paddingTB, 0, paddingTB);

        // These lookups depend on the inflate above having already added the layout's children to
        // this view.
        iconView = (ImageView) findViewById(R.id.fee_detail_item_icon);
        titleView = (TextView) findViewById(R.id.fee_detail_item_title);
        valueView = (TextView) findViewById(R.id.fee_detail_item_value);
    }

    public void bind(@Nullable String iconUrl, String title, String value) {
        // A null or empty URL hides the icon with GONE so it takes no space. Otherwise Glide loads
        // the image into it. VISIBLE is set explicitly so that a row bound again with a URL shows
        // its icon after an earlier empty bind.
        if (TextUtils.isEmpty(iconUrl)) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(iconUrl).into(iconView);
        }

        titleView.setText(title);
        valueView.setText(value);
    }
}
