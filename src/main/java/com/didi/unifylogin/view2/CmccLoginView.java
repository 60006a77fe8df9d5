/*
 * Operator login screen that shows the phone number, a terms checkbox and links, and forwards user
 * decisions to the OperatorViewListener. Every constructor inflates the layout into this view and
 * wires the click listeners. Confirming requires the checkbox to be ticked, while the back button
 * and the other-way text both leave through onBack. Attaching to the window and requestLogin each
 * send a tracking event.
 */
package com.didi.unifylogin.view2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.hotpatch.Hack;
import com.didi.one.unifylogin.login.R;
import com.didi.sdk.util.ToastHelper;
import com.didi.thirdpartylogin.base.operator.OperatorLoginProvider;
import com.didi.thirdpartylogin.base.operator.OperatorView;
import com.didi.unifylogin.utils.BrowserUtils;
import com.didi.unifylogin.utils.EventTracker;
import com.didi.unifylogin.utils.customview.LoginTitleBar;

public class CmccLoginView extends OperatorView {

    /**
     * Kept from construction for string lookups; toasts and the browser use the activity set
     * through setActtivity instead.
     */
    Context context;
    private LoginTitleBar titleBar;
    private TextView phoneText;
    private Button nextButton;
    private CheckBox lawCheckBox;
    private LinearLayout lawContainer;
    private TextView lawText;
    private TextView otherWayText;

    public CmccLoginView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public CmccLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CmccLoginView(Context context) {
        super(context);
        initViews(context);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignore) {
            }
        }
    }

    private void initViews(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as root attaches the inflated layout to this view and returns this view, so
        // the lookups below search this view's own children.
        View rootView = inflater.inflate(R.layout.login_unify_view_cmcc_login, this);

        titleBar = (LoginTitleBar) rootView.findViewById(R.id.v_title_bar);
        phoneText = (TextView) rootView.findViewById(R.id.tv_phone);
        nextButton = (Button) rootView.findViewById(R.id.btn_next);
        lawCheckBox = (CheckBox) rootView.findViewById(R.id.cb_law);
        lawContainer = (LinearLayout) rootView.findViewById(R.id.ll_cb_law);
        lawText = (TextView) rootView.findViewById(R.id.tv_law);
        otherWayText = (TextView) rootView.findViewById(R.id.tv_other_way);

        // Listeners are bound only after every child field is assigned, because they reference
        // those fields.
        bindListeners();
    }

    private void bindListeners() {
        // Tapping anywhere in the checkbox row flips the box, which gives a larger touch area than
        // the box alone.
        lawContainer.setOnClickListener(new OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable ignore) {
                    }
                }
            }

            @Override
            public void onClick(View v) {
                lawCheckBox.setChecked(!lawCheckBox.isChecked());
            }
        });
        nextButton.setOnClickListener(new OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable ignore) {
                    }
                }
            }

            @Override
            public void onClick(View v) {
                // handler is used unchecked here and in the back actions, so setListenerHandler
                // must be called before the user can tap.
                if (lawCheckBox.isChecked()) {
                    handler.onConfirm();
                } else {
                    // With the box unticked, nothing reaches the owner; only a toast asks the user
                    // to agree.
                    showToast(context.getString(R.string.login_unify_cmcc_need_agree_law));
                }
            }
        });
        titleBar.setLeftClickListener(new OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable ignore) {
                    }
                }
            }

            @Override
            public void onClick(View v) {
                handler.onBack();
            }
        });
        lawText.setOnClickListener(new OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable ignore) {
                    }
                }
            }

            @Override
            public void onClick(View v) {
                // activity is passed as is, so it must already be set through setActtivity.
                BrowserUtils.openUrl(activity, OperatorLoginProvider.CONTRACT_URL);
            }
        });
        otherWayText.setOnClickListener(new OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable ignore) {
                    }
                }
            }

            @Override
            public void onClick(View v) {
                // Choosing another way is handled the same as the back button.
                handler.onBack();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Fires on every attach, so a view that is removed and added again logs the exposure
        // again.
        new EventTracker("tone_p_x_onekeylogin_authorize_sw").send();
    }

    @Override
    public void requestLogin() {
        // Does not start a login: it reports a failure to get the phone number, both as an error
        // toast and as a failure event tagged getphone.
        ToastHelper.showShortError(activity, R.string.login_unify_cmcc_get_token_error);
        new EventTracker("tone_p_x_onekeylogin_fail").addParam("error_type", "getphone").send();
    }


    public void showToast(String msg) {
        // Uses the activity rather than the stored context, so setActtivity must have been called
        // first.
        ToastHelper.showShortErrorText(activity, msg);
    }

    @Override
    public void setPhone(String phone) {
        if (null != phoneText) {
            // Prepends a fixed country code and a space, so "12345" is shown as "+86 12345"; the
            // null check skips this if the text view was not found.
            phoneText.setText("+86 " + phone);
        }
    }
}
