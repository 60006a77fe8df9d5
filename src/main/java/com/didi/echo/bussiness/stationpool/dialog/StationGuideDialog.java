/*
 * A dialog anchored to the bottom of the screen, at full screen width, that shows a title, a
 * station name, a walk-distance line and up to two buttons. The constructor inflates the layout
 * and wires the close icon to dismiss. Callers then fill it with bindContent, setConfirmButton and
 * setRetryButton. Empty strings hide the matching view.
 */
package com.didi.echo.bussiness.stationpool.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.echo.R;
import com.didi.echo.lib.util.DensityUtil;
import com.didi.echo.lib.util.SpanUtils;
import com.didi.sdk.util.StringUtils;

public class StationGuideDialog extends Dialog {
    private ImageView closeButton;
    private TextView titleView;
    private TextView nameView;
    private TextView distanceView;
    private Button confirmButton;
    private Button retryButton;

    public StationGuideDialog(@NonNull Context context) {
        super(context, R.style.EchoDialog);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.carpoolstationguide_layout);
        closeButton = (ImageView) findViewById(R.id.iv_station_close);
        titleView = (TextView) findViewById(R.id.tv_station_title);
        nameView = (TextView) findViewById(R.id.tv_station_name);
        distanceView = (TextView) findViewById(R.id.tv_station_disDesc);

        confirmButton = (Button) findViewById(R.id.bt_station_confirm);
        retryButton = (Button) findViewById(R.id.bt_station_retry);

        // The close icon only dismisses the dialog and runs neither button's listener.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Window win = getWindow();
        // Makes the window as wide as the display in pixels, with its height wrapped to the
        // content, pinned to the bottom, and using the seat-dialog animation.
        win.getAttributes().width = getContext().getResources().getDisplayMetrics().widthPixels;
        win.getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        win.getAttributes().gravity = Gravity.BOTTOM;
        win.getAttributes().windowAnimations = R.style.echo_select_seat_dialog_anim;
    }

    public void bindContent(String title, String name, String distance) {
        // With no title, the title view is hidden and the name gets an 18dp top margin, converted
        // to pixels, in place of the title's spacing.
        if (StringUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);

            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) nameView.getLayoutParams();
            llp.topMargin = DensityUtil.dip2px(getContext(), 18);
            nameView.setLayoutParams(llp);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(SpanUtils.blueHighlight(title));
        }

        // Empty name or distance hides its view. The highlighted text is set anyway.
        nameView.setVisibility(TextUtils.isEmpty(name) ? View.GONE : View.VISIBLE);
        distanceView.setVisibility(TextUtils.isEmpty(distance) ? View.GONE : View.VISIBLE);

        nameView.setText(SpanUtils.blueHighlight(name));
        distanceView.setText(SpanUtils.blueHighlight(distance));
    }

    public void setConfirmButton(String text, final View.OnClickListener clickListener) {
        // An empty label hides the button and attaches no click listener.
        if (!TextUtils.isEmpty(text)) {
            confirmButton.setText(text);
            confirmButton.setOnClickListener(clickListener);
        } else {
            confirmButton.setVisibility(View.GONE);
        }
    }

    public void setRetryButton(String text, final View.OnClickListener clickListener) {
        if (!TextUtils.isEmpty(text)) {
            retryButton.setText(text);
            retryButton.setOnClickListener(clickListener);
        } else {
            retryButton.setVisibility(View.GONE);
        }

        //变更按钮样式：没有取消按钮时切换确认按钮样式
        if (confirmButton != null) {
            // This restyle depends only on the retry text. With no retry button, confirm gets
            // echo_confirm_button_bg and white text; otherwise it gets echo_car_place_start_bg and
            // #333333 text.
            confirmButton.setBackgroundResource(TextUtils.isEmpty(text) ? R.drawable.echo_confirm_button_bg : R.drawable.echo_car_place_start_bg);
            confirmButton.setTextColor(TextUtils.isEmpty(text) ? Color.WHITE : Color.parseColor("#333333"));
        }
    }
}
