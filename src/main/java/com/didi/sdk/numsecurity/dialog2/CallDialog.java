/*
 * Builds a two-option call chooser dialog. The Builder collects optional title and hint texts, a
 * title color and click listeners, then build() inflates the layout, wires each option row and the
 * cancel button, and configures the window. Touches outside the window pass through to what is
 * behind it, but the dialog is still told of them, and onTouchEvent turns such a touch into a
 * tracked cancel followed by dismissal. build() reads the fields once, so setters must be called
 * before it.
 */
package com.didi.sdk.numsecurity.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.sdk.numsecurity.R;
import com.didi.sdk.numsecurity.tracking.OmegaTracker;
import com.didi.sdk.numsecurity.tracking.TrackConstants;

import java.util.HashMap;
import java.util.Map;

public class CallDialog extends Dialog {

    public CallDialog(Context context) {
        super(context);
    }

    public CallDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected CallDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder {

        private Context context;

        private String firstTitle;
        private String firstHint;
        private String secondTitle;
        private String secondHint;

        /**
         * -1 marks "no color set", so build() keeps the layout's own color. Opaque white is also
         * the int -1, so passing it has the same effect as never calling setTitleColor.
         */
        private int titleColor = -1;

        private View.OnClickListener firstBtnListener;
        private View.OnClickListener secondBtnListener;
        /**
         * When left null, build() installs a default handler that only dismisses the dialog.
         */
        private View.OnClickListener cancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        public void setFirstTitle(String firstTitle) {
            this.firstTitle = firstTitle;
        }

        public void setFirstHint(String firstHint) {
            this.firstHint = firstHint;
        }

        public void setSecondTitle(String secondTitle) {
            this.secondTitle = secondTitle;
        }

        public void setSecondHint(String secondHint) {
            this.secondHint = secondHint;
        }

        public void setTitleColor(int color) {
            this.titleColor = color;
        }

        public void setFirstBtnListener(View.OnClickListener listener) {
            this.firstBtnListener = listener;
        }

        public void setSecondBtnListener(View.OnClickListener listener) {
            this.secondBtnListener = listener;
        }

        public Builder setCancelListener(View.OnClickListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public CallDialog build() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CallDialog dialog = new CallDialog(context, R.style.Ns_Dialog_NoTitle);
            View layout = inflater.inflate(R.layout.v_ns_call_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView tvFirstTitle = (TextView) layout.findViewById(R.id.tv_first_title);
            TextView tvFirstHint = (TextView) layout.findViewById(R.id.tv_first_hint);
            TextView tvSecondTitle = (TextView) layout.findViewById(R.id.tv_second_title);
            TextView tvSecondHint = (TextView) layout.findViewById(R.id.tv_second_hint);

            LinearLayout llFirstBtn = (LinearLayout) layout.findViewById(R.id.ll_first_btn);
            LinearLayout llSecondBtn = (LinearLayout) layout.findViewById(R.id.ll_second_btn);
            Button btnCancel = (Button) layout.findViewById(R.id.btn_cancel);
            // A supplied cancel listener replaces the default entirely, so it must dismiss the
            // dialog itself if that is wanted.
            if (cancelListener != null) {
                btnCancel.setOnClickListener(cancelListener);
            } else {
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != dialog) {
                        dialog.dismiss();
                    }
                }
            });
            }

            // Rows without a listener get none, so tapping them does nothing and does not close
            // the dialog.
            if (firstBtnListener != null) {
                llFirstBtn.setOnClickListener(firstBtnListener);
            }
            if (secondBtnListener != null) {
                llSecondBtn.setOnClickListener(secondBtnListener);
            }

            // Null or empty texts keep the layout's text, so any one label can be overridden on
            // its own.
            if (!TextUtils.isEmpty(firstTitle)) {
                tvFirstTitle.setText(firstTitle);
            }

            if (!TextUtils.isEmpty(firstHint)) {
                tvFirstHint.setText(firstHint);
            }

            if (!TextUtils.isEmpty(secondTitle)) {
                tvSecondTitle.setText(secondTitle);
            }

            if (!TextUtils.isEmpty(secondHint)) {
                tvSecondHint.setText(secondHint);
            }

            // Only the first title is recolored; the second keeps its layout color.
            if (titleColor != -1) {
                tvFirstTitle.setTextColor(titleColor);
            }

            // The default outside-touch cancel is turned off because onTouchEvent handles outside
            // touches itself, so it can track the cancel first.
            dialog.setCanceledOnTouchOutside(false);
            // FLAG_NOT_TOUCH_MODAL lets outside touches reach the windows behind this one, while
            // FLAG_WATCH_OUTSIDE_TOUCH still delivers an ACTION_OUTSIDE event for them here.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

            return dialog;
        }

    }

    /**
     * The event is tracked with type "1" and no biz tag. "numpt_cancel_ck" has neither role
     * marker, so its id is sent unchanged. The dialog is then dismissed, and all other touch
     * events get the default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            Map<String, Object> statusMap = new HashMap<>();
            statusMap.put("type", "1");
            OmegaTracker.trackEvent(TrackConstants.numptCancelCheck, "", statusMap, false);
            dismiss();
            return false;
        }
        return super.onTouchEvent(event);
    }
}
