/*
 * Trip address bar with start and end rows, a clear button for the end text, a price label, a
 * loading view and a popup for a home end point. Child views are looked up in onFinishInflate, so
 * every setter must be called after inflation; the loading, price, popup and hasEndAddress methods
 * use their views without a null check. The endFrozen flag, set from outside, stops both address
 * setters from changing text. Setting a non-empty end address runs the stored popup hide callback,
 * and the bar consumes every touch that reaches it.
 */
package com.didi.echo.bussiness.prehome.view.custom;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.echo.R;
import com.didi.echo.lib.util.DensityUtil;
import com.didi.next.psnger.business.onservice.model.CarOrderNewRealtimeCount;

public class EchoCarPlaceView extends RelativeLayout {

    /**
     * The currency sign is index 0, which setRealTimePrice shrinks with a span over 0..1. A
     * totalFee of 23.5 becomes ￥23.5, with only the sign resized.
     */
    public static final String PRICE_FORMAT = "￥%s";
    private RelativeLayout startPlace;
    private RelativeLayout endPlace;
    private TextView startPlaceContent;

    /**
     * These use the same ids as startPlace and endPlace, so setSelectAddress toggles the same rows
     * that receive the click listeners.
     */
    private View startPlaceClickable;
    private View endPlaceClickable;

    private TextView endPlaceContent;
    private TextView underServicePriceView;
    private View underServicePriceLine;
    private ImageView endPlaceCloseButton;
    private CleanListener cleanListener;

    private View homeEndPoiPopup;
    private View loadingView;
    private View divideView;
    private Runnable homeEndPoiHideCallback;
    private boolean endFrozen = false;

    public EchoCarPlaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EchoCarPlaceView(Context context) {
        this(context, null);
    }

    public EchoCarPlaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        startPlace = (RelativeLayout) findViewById(R.id.echo_start_place);
        startPlaceContent = (TextView) findViewById(R.id.echo_start_place_content);

        endPlace = (RelativeLayout) findViewById(R.id.echo_end_place);
        endPlaceContent = (TextView) findViewById(R.id.echo_end_place_content);
        endPlaceCloseButton = (ImageView) findViewById(R.id.echo_end_place_content_close);
        underServicePriceView = (TextView) findViewById(R.id.echo_under_service_price);
        underServicePriceLine = findViewById(R.id.echo_under_service_price_line);

        startPlaceClickable = findViewById(R.id.echo_start_place);
        endPlaceClickable = findViewById(R.id.echo_end_place);
        divideView = findViewById(R.id.view_divide);

        // Clearing empties the text and description and hides the button with INVISIBLE, which
        // keeps its space. It then notifies the clean listener if one is set.
        endPlaceCloseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                endPlaceContent.setText("");
                endPlaceContent.setContentDescription("");
                v.setVisibility(View.INVISIBLE);
                if (cleanListener != null)
                    cleanListener.onCleanClicked();
            }
        });

        homeEndPoiPopup = findViewById(R.id.popup_home_end_poi);
        loadingView = findViewById(R.id.echo_place_loading);
    }

    /**
     * Shows the bar's progress while the confirm screen is estimating.
     */
    public void startLoading() {
        loadingView.setVisibility(VISIBLE);
    }

    public void stopLoading() {
        loadingView.setVisibility(GONE);
    }

    /**
     * This freezes the start address as well as the end one, because both setters check the flag.
     */
    public void setEndForzen(boolean forzen) {
        endFrozen = forzen;
    }

    public void setStartAddress(String place) {
        if (startPlaceContent != null && !endFrozen) {
            startPlaceContent.setText(place);
            startPlaceContent.setContentDescription("起点" + place);
        }
    }

    public void setEndAddress(String place) {
        if (endPlaceContent != null && !endFrozen) {
            endPlaceContent.setText(place);
            // An empty place makes the description use the field's hint instead.
            endPlaceContent.setContentDescription("终点" + (TextUtils.isEmpty(place) ? endPlaceContent.getHint() : place));
            if (endPlaceCloseButton != null) {
                endPlaceCloseButton.setVisibility(TextUtils.isEmpty(place) ? View.GONE : View.VISIBLE);
            }
            // Only a non-empty end address runs the popup hide callback; clearing the address
            // leaves the popup as it is.
            if (!TextUtils.isEmpty(place) && homeEndPoiHideCallback != null) {
                homeEndPoiHideCallback.run();
            }
        }
    }

    /**
     * 更改是否可点
     */
    public void setSelectAddress(boolean bool) {
        if (startPlaceClickable != null)
            startPlaceClickable.setClickable(bool);
        if (endPlaceClickable != null)
            endPlaceClickable.setClickable(bool);
    }

    /**
     * 设置起点地址是否显示
     */
    public void setStartAddressVisible(boolean show) {
        if (startPlace == null)
            return;

        // The divider is shown and hidden together with the start row.
        if (show) {
            startPlace.setVisibility(View.VISIBLE);
            divideView.setVisibility(View.VISIBLE);
        } else {
            startPlace.setVisibility(View.GONE);
            divideView.setVisibility(View.GONE);
        }
    }

    public void setRealTimePrice(CarOrderNewRealtimeCount dto) {
        // The label shows only for a non-null dto with a non-empty totalFee; otherwise the label
        // and its line are hidden.
        boolean show = dto != null && !TextUtils.isEmpty(dto.totalFee);
        if (show) {
            underServicePriceView.setVisibility(VISIBLE);
            underServicePriceLine.setVisibility(VISIBLE);
            SpannableString span = new SpannableString(String.format(PRICE_FORMAT, dto.totalFee));
            // Size 12 in dip units, covering only the first character.
            span.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            underServicePriceView.setText(span);
            if (endPlaceContent != null) {
                // Right padding becomes 10 scaled by dip2px to leave room for the price. In the
                // else branch, right padding is reset to match the left padding.
                endPlaceContent.setPadding(endPlaceContent.getPaddingLeft(), endPlaceContent.getPaddingTop(), DensityUtil.dip2px(getContext(), 10), endPlaceContent.getPaddingBottom());
            }
        } else {
            if (endPlaceContent != null) {
                endPlaceContent.setPadding(endPlaceContent.getPaddingLeft(), endPlaceContent.getPaddingTop(), endPlaceContent.getPaddingLeft(), endPlaceContent.getPaddingBottom());
            }
            underServicePriceView.setVisibility(GONE);
            underServicePriceLine.setVisibility(GONE);
        }
    }

    public void setOnCleanListener(CleanListener listener) {
        cleanListener = listener;
    }

    public void setCleanButtonShow(boolean show) {
        if (endPlaceCloseButton != null) {
            endPlaceCloseButton.setVisibility(show ? VISIBLE : GONE);
        }
    }

    /**
     * 设置起点选择回调
     */
    public void setStartAdressListener(OnClickListener listener) {
        if (startPlace != null)
            startPlace.setOnClickListener(listener);
    }

    /**
     * 设置终点选择回调
     */
    public void setEndAdressListener(OnClickListener listener) {
        if (endPlace != null)
            endPlace.setOnClickListener(listener);
    }

    public void clickStartPlace() {
        if (startPlace != null)
            startPlace.performClick();
    }

    public void clickEndPlace() {
        if (endPlace != null)
            endPlace.performClick();
    }

    public boolean hasEndAddress() {
        // Requires inflation. A whitespace-only text counts as an address because
        // TextUtils.isEmpty checks only length.
        return !TextUtils.isEmpty(endPlaceContent.getText().toString());
    }

    public View getHomeEndPoiPopupView() {
        return homeEndPoiPopup;
    }

    /**
     * Looks up tv_home_poi inside the popup on every call.
     */
    public void setHomeEndPoiPopupAddress(String address) {
        ((TextView) homeEndPoiPopup.findViewById(R.id.tv_home_poi)).setText(address);
    }

    public void setHomeEndPoiPopupHideCallback(Runnable hideCallback) {
        homeEndPoiHideCallback = hideCallback;
    }

    public interface CleanListener {
        void onCleanClicked();
    }

    /**
     * Returning true consumes every touch that reaches the bar itself, so touches on its empty
     * areas do not pass to views behind it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
