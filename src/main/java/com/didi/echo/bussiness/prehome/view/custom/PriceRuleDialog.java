/*
 * Dialog listing base, time and distance prices, plus an optional region notice whose trailing
 * 查看详情 label is a clickable link. setPriceRule only copies values into fields. The views are
 * filled once in onCreate, which Dialog runs on the first show, so the rule must be set before
 * then; later calls do not refresh a shown dialog. priceRule must be non-null.
 */
package com.didi.echo.bussiness.prehome.view.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.didi.echo.R;
import com.didi.echo.bussiness.prehome.model.PriceRule;
import com.didi.echo.lib.util.UrlClickSpan;

public class PriceRuleDialog extends Dialog {
    public static final String DETAIL_LABEL = "查看详情";
    private float basePrice;
    private float timePrice;
    private float distancePrice;
    private String regionTitle;
    private String detailUrl;

    private TextView basePriceView;
    private TextView timePriceView;
    private TextView distancePriceView;
    private TextView downDriverNoticeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_price_rule);
        bindViews();
    }

    private void bindViews() {
        basePriceView = (TextView) findViewById(R.id.pricerule_base);
        timePriceView = (TextView) findViewById(R.id.pricerule_time);
        distancePriceView = (TextView) findViewById(R.id.pricerule_distance);
        downDriverNoticeView = (TextView) findViewById(R.id.pricerule_down_driver_notice);

        // All three prices use the rmb_price_two format string; time and distance get a trailing
        // space.
        basePriceView.setText(getContext().getString(R.string.rmb_price_two, basePrice));
        timePriceView.setText(getContext().getString(R.string.rmb_price_two, timePrice) + " ");
        distancePriceView.setText(getContext().getString(R.string.rmb_price_two, distancePrice) + " ");
        
        if (TextUtils.isEmpty(regionTitle)) {
            // An empty title hides the notice with INVISIBLE, so its space stays in the layout.
            downDriverNoticeView.setVisibility(View.INVISIBLE);
        } else {
            downDriverNoticeView.setVisibility(View.VISIBLE);
            // The label is appended only when detailUrl is non-empty. A title Airport plus a url
            // gives Airport 查看详情, with the link span running from the label to the end.
            String noticeText = regionTitle + (TextUtils.isEmpty(detailUrl) ? "" : " " + DETAIL_LABEL);

            int start = noticeText.indexOf(DETAIL_LABEL);
            // indexOf finds the first occurrence, so a title that itself contains the label gets
            // the link from there even when detailUrl is empty.
            if (start == -1) {
                downDriverNoticeView.setText(noticeText);
            } else {
                SpannableStringBuilder string = new SpannableStringBuilder(noticeText);
                string.setSpan(
                        new UrlClickSpan(detailUrl, "#1fbad6"), start, noticeText.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // LinkMovementMethod makes the TextView pass taps to the clickable spans in its
                // text.
                downDriverNoticeView.setMovementMethod(LinkMovementMethod.getInstance());
                downDriverNoticeView.setText(string);
            }
        }
    }

    public PriceRuleDialog(Context context) {
        super(context, R.style.CommonDialog);
    }

    public void setPriceRule(PriceRule priceRule) {
        basePrice = priceRule.basePrice;
        timePrice = priceRule.timePrice;
        distancePrice = priceRule.distancePrice;
        regionTitle = priceRule.region_uber_title;
        detailUrl = priceRule.region_uber_detail_url;
    }
}
