/*
 * Hosts the wait-for-response screen: it inflates a layout with a push message and the
 * hold-to-cancel SpecialProgressBar into itself. From each order state it shows either a lineup
 * layout, when lineup info is present, or a WaitMaskView overlay otherwise. updateState picks the
 * mode and swaps the overlay, and updateLineupInfo fills the lineup texts. The contract methods
 * forward order info, the guide button listener and reset to the mask or the progress bar, acting
 * on the mask only in NORMAL mode.
 */
package com.didi.echo.bussiness.response.view.custom;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.echo.R;
import com.didi.echo.bussiness.response.view.WaitForResponseContract;
import com.didi.echo.lib.util.DensityUtil;
import com.didi.echo.lib.util.StringUtil;
import com.didi.hotpatch.Hack;
import com.didi.next.psnger.business.onservice.model.LineupInfo;
import com.didi.next.psnger.business.onservice.model.NextOrderState;

public class WaitForResponseView extends RelativeLayout implements WaitForResponseContract {

    private TextView pushView;

    public static final String CANCELLING_TEXT = "正在取消预约";

    /**
     * Used as the progress bar's held text in LINE mode; NORMAL mode uses CANCELLING_TEXT.
     */
    private final String cancelHint = "取消再叫车需重新叫车，等待会更久哦";
    /**
     * Guards updateState against re-entry while it is adding or removing children.
     */
    private boolean updating = false;

    /**
     * NONE is the mode before the first updateState; inside updateState it also marks the first
     * call, when the chosen layout must be added.
     */
    enum ViewMode {
        LINE, NORMAL, NONE;

        ViewMode() {
            // hotpatch class reference; never runs
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    private ViewMode mode = ViewMode.NONE;

    public WaitForResponseView(Context context) {
        this(context, null);
        // hotpatch class reference; never runs
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public WaitForResponseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaitForResponseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private SpecialProgressBar progressBar;
    private ViewGroup contentLayout;
    /**
     * Created on the first updateState: it fills the parent below a 56 dp top margin and is shared
     * by the lineup layout and the mask.
     */
    private RelativeLayout.LayoutParams layoutParams;

    private void initViews(Context context) {
        // With attachToRoot true, inflate returns the root, so contentLayout is this view and
        // overlays are added directly to it.
        contentLayout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.wait_for_response_layout, this, true);
        pushView = (TextView) contentLayout.findViewById(R.id.common_push_msg);
        progressBar = (SpecialProgressBar) contentLayout.findViewById(R.id.wait_for_response_cancel_order);
    }

    public void updateState(final NextOrderState orderState) {
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.topMargin = DensityUtil.dip2px(getContext(), 56);
        }
        if (updating) {
            return;
        }
        updating = true;
        // On the first call, mode takes the new state and state becomes NONE, so the checks below
        // add the matching layout once. E.g. a first state with lineup info sets mode LINE and
        // adds lineLayout; a later state without it gives NORMAL, which removes lineLayout and
        // adds the mask.
        ViewMode state = orderState.lineupInfo != null ? ViewMode.LINE : ViewMode.NORMAL;
        if (mode == ViewMode.NONE) {
            mode = state;
            state = ViewMode.NONE;
        }
        // Drops the mask when leaving NORMAL, and below, the lineup layout when leaving LINE, each
        // only if it is currently attached.
        if (state != ViewMode.NORMAL && state != mode && maskView != null && maskView.getParent() != null) {
            contentLayout.removeView((View) maskView);
        }

        if (state != ViewMode.LINE && state != mode && lineLayout != null && lineLayout.getParent() != null) {
            contentLayout.removeView((View) lineLayout);
        }

        // The lineup layout is inflated once and reused; index 0 puts it under the existing
        // children, such as the progress bar.
        if (state == ViewMode.LINE || state == ViewMode.NONE && mode == ViewMode.LINE) {
            progressBar.setCancelTxt(cancelHint);
            if (lineLayout == null) {
                lineLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.wait_for_response_line_layout, null);
                lineLayout.setOnClickListener(null); // to prevent the click event from propagating
            }
            if (mode != state || state == ViewMode.NONE) {
                contentLayout.addView((View) lineLayout, 0, layoutParams);
            }
            // mode is set before updateLineupInfo because that method only writes texts in LINE
            // mode.
            mode = ViewMode.LINE;
            updateLineupInfo(orderState);
        }

        if (state == ViewMode.NORMAL || state == ViewMode.NONE && mode == ViewMode.NORMAL) {
            progressBar.setCancelTxt(CANCELLING_TEXT);
            // The mask is created once and inserted at index 0 like the lineup layout, only when
            // entering NORMAL or on the first call.
            if (maskView == null) {
                maskView = new WaitMaskView(getContext());
            }
            if (mode != state || state == ViewMode.NONE) {
                contentLayout.addView((View) maskView, 0, layoutParams);
            }

        }

        // A NONE state keeps the mode chosen above.
        mode = state == ViewMode.NONE ? mode : state;
        updating = false;

    }

    private RelativeLayout lineLayout;
    private TextView alarmView;
    private TextView etaView;
    private TextView circleTitleView;
    private TextView waitNumView;
    private WaitMaskView maskView;


    /**
     * Does nothing unless in LINE mode with lineup info; views are looked up once and cached. The
     * alarm view is found in lineLayout, and the others by searching this whole view tree.
     */
    public void updateLineupInfo(NextOrderState bean) {

        LineupInfo lineupInfo = bean.lineupInfo;
        if (mode == ViewMode.LINE && lineLayout != null && lineupInfo != null) {
            if (alarmView == null) {
                alarmView = (TextView) lineLayout.findViewById(R.id.wait_for_response_line_alarm);
            }
            alarmView.setText(lineupInfo.alarmText);

            if (etaView == null) {
                etaView = (TextView) findViewById(R.id.wait_for_response_line_eta);
            }
            // Braces become spaces, e.g. title "Wait " and time "{5}min" give "Wait  5 min".
            etaView.setText((lineupInfo.waitTitle + lineupInfo.v3_waitTime).replace("{", " ").replace("}", " "));

            if (circleTitleView == null) {
                circleTitleView = (TextView) findViewById(R.id.wait_for_response_circle_title);
            }
            circleTitleView.setText(lineupInfo.rankTitle);

            if (waitNumView == null) {
                waitNumView = (TextView) findViewById(R.id.wait_for_response_wait_num);
            }
            // Braces are removed, e.g. "{8}th" becomes "8th", and then the last character is
            // shrunk.
            waitNumView.setText(buildSpannable((CharSequence) lineupInfo.v3_pos.replace("{", "").replace("}", "")));


        }
    }

    /**
     * Sets the last character to 12 dp: "8th" gets the span on "h", a one-character string is
     * covered whole, and an empty one gets an empty span at 0.
     */
    private SpannableString buildSpannable(CharSequence string) {
        SpannableString ss = new SpannableString(string);
        int indexEnd = ss.length() - 1;
        int indexStart = indexEnd > 0 ? indexEnd : 0;
        ss.setSpan(new AbsoluteSizeSpan(12, true), indexStart, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Acts only in NORMAL mode once the mask exists. It hides the guide button, so
     * setGuideButtonClickListener must come afterwards to show it; empty strings hide their rows.
     */
    @Override
    public void setOrderInfo(String WarnInfo, String WaitTime, String BlackSeat) {

        if (mode == ViewMode.NORMAL && maskView != null) {
            maskView.setGuideButtonVisible(GONE);
            maskView.setVisibility(VISIBLE);
            maskView.setWarnInfo(WarnInfo);
            maskView.setWaitTime(WaitTime);
            maskView.setBookSeat(BlackSeat);
        }
    }


    /**
     * The listener fires once per completed hold until reset is called.
     */
    public void setWaitForCancelListener(SpecialProgressBar.CancelListener listener) {
        progressBar.setWaitForCancelListener(listener);
    }

    @Override
    public void reset() {
        // Clears the progress bar's lock and notification flag so a new hold can cancel again.
        progressBar.resetState();
    }

    @Override
    public void setGuideButtonClickListener(OnClickListener mListener) {
        // Shows the guide button and routes its clicks to the listener, only in NORMAL mode.
        if (mode == ViewMode.NORMAL && maskView != null) {
            maskView.setGuideButtonVisible(VISIBLE);
            maskView.setGuideButtonClickListener(mListener);
        }

    }


    @Override
    public void setPushMessage(String pushMessage) {
        // An empty message, as judged by StringUtil.isEmpty, hides the view so it takes no space.
        if (StringUtil.isEmpty(pushMessage)) {
            pushView.setVisibility(View.GONE);
        } else {
            pushView.setVisibility(View.VISIBLE);
            pushView.setText(pushMessage);
        }
    }

    public TextView getPushView() {
        return pushView;
    }

}
