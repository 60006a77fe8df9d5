/*
 * Shows the state of the user's email address and lets them set, change or activate it, with an
 * error panel and a retry when the status query fails. updateView hides both the normal and error
 * panels and asks PreSetEmailPresenter for the status. One panel is then shown through
 * showEmailStatus or showErrorState, which this class implements for IPreSetEmailView. The retry
 * button repeats the same query, the next button moves to the new-email state, and the activate
 * link asks the presenter to activate the email.
 */
package com.didi.unifylogin.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.hotpatch.Hack;
import com.didi.one.unifylogin.login.R;
import com.didi.sdk.util.StringUtils;
import com.didi.unifylogin.base.presenter.ILoginBasePresenter;
import com.didi.unifylogin.base.view.AbsLoginBaseFragment;
import com.didi.unifylogin.presenter.PreSetEmailPresenterImpl;
import com.didi.unifylogin.presenter.ability.PreSetEmailPresenter;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.EventTracker;
import com.didi.unifylogin.view.ability.IPreSetEmailView;

import java.text.SimpleDateFormat;

public class PreSetEmailFragment extends AbsLoginBaseFragment implements IPreSetEmailView {

    /**
     * Panel with the email details and buttons; only showEmailStatus makes it visible.
     */
    LinearLayout normalLayout;
    /**
     * Panel shown by showErrorState. Each of the two callbacks shows one panel and hides the
     * other, so at most one is visible after either runs.
     */
    LinearLayout errorLayout;
    Button nextButton;
    Button retryButton;
    TextView contentView;
    TextView activateView;

    public PreSetEmailFragment() {
        // Hotpatch class reference, never executed
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    protected ILoginBasePresenter initPresenter() {
        return createPresenter();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.login_unify_fragment_pre_set_email, null);
        normalLayout = (LinearLayout) rootView.findViewById(R.id.ll_operate);
        errorLayout = (LinearLayout) rootView.findViewById(R.id.rl_error);
        activateView = (TextView) rootView.findViewById(R.id.tv_activate);
        nextButton = (Button) rootView.findViewById(R.id.btn_next);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        subTitleView = (TextView) rootView.findViewById(R.id.tv_sub_title);
        contentView = (TextView) rootView.findViewById(R.id.tv_content);
        retryButton = (Button) rootView.findViewById(R.id.btn_error_retry);

        return rootView;
    }

    @Override
    protected void updateView() {
        super.updateView();

        // Both panels start hidden, so nothing stale shows while the status query is pending.
        normalLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        ((PreSetEmailPresenter) presenter).queryEmailStatus();
    }

    @Override
    public void setListeners() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onClick(View v) {
                ((PreSetEmailPresenter) presenter).goToState(LoginState.STATE_NEW_EMAIL);
            }
        });

        // This link is visible only when an email exists but its status is not 1.
        activateView.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onClick(View v) {
                ((PreSetEmailPresenter) presenter).activateEmail();
                new EventTracker("tone_p_x_email_verify_ck").send();
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onClick(View v) {
                ((PreSetEmailPresenter) presenter).queryEmailStatus();
            }
        });
    }

    @Override
    public void showEmailStatus(int status, long createTime) {
        errorLayout.setVisibility(View.GONE);
        normalLayout.setVisibility(View.VISIBLE);

        // An empty email selects the "not filled" and "set" texts for content, title and button; a
        // filled email selects the "reset" and "change" texts.
        setContent(StringUtils.isEmpty(userInfo.getEmail()) ? getString(R.string.login_unify_not_filled_email) : userInfo.getEmail());
        setTitle(StringUtils.isEmpty(userInfo.getEmail()) ? getString(R.string.login_unify_pre_set_email_title) : getString(R.string.login_unify_pre_reset_email_title));
        nextButton.setText(StringUtils.isEmpty(userInfo.getEmail()) ? getString(R.string.login_unify_pre_input_email_next) : getString(R.string.login_unify_pre_change_email_next));

        String txtFlag;

        if (status == 1) {
            activateView.setVisibility(View.GONE);
            contentView.setText(getString(R.string.login_unify_activated_email_content, formatDate(createTime)));
            txtFlag = "verifyed";
        }
        else if (!StringUtils.isEmpty(userInfo.getEmail())) {
            activateView.setVisibility(View.VISIBLE);
            contentView.setText(getString(R.string.login_unify_unactivated_email_content));
            txtFlag = "verify";
        }
        else {
            activateView.setVisibility(View.GONE);
            contentView.setText(getString(R.string.login_unify_not_filled_email_content));
            txtFlag = "no";
        }

        // The status flag records which of the three branches ran.
        new EventTracker("tone_p_x_email_edit_sw").add("status", txtFlag).send();
    }

    @Override
    public void showActivatedDialog() {
        // The button listener only tracks the confirm click; the show event is tracked right after
        // the dialog is requested.
        showDialog(getString(R.string.login_unify_activated_dialog_title), getString(R.string.login_unify_activated_dialog_msg),
                getString(R.string.login_unify_str_know_btn), new View.OnClickListener() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {
                            }
                        }
                    }

                    @Override
                    public void onClick(View v) {
                        new EventTracker("tone_p_x_email_verifyconfirm_ck").send();
                    }
                });
        new EventTracker("tone_p_x_email_verifyconfirm_sw").send();
    }

    @Override
    public void showErrorState() {
        errorLayout.setVisibility(View.VISIBLE);
        normalLayout.setVisibility(View.GONE);
    }

    @Override
    public LoginState getState() {
        return LoginState.STATE_PRE_SET_EMAIL;
    }

    /**
     * Protected factory used by initPresenter; every presenter cast in this class assumes a
     * PreSetEmailPresenter.
     */
    protected PreSetEmailPresenter createPresenter() {
        return new PreSetEmailPresenterImpl(this, context);
    }

    /**
     * Converts a timestamp in seconds to a yyyy-MM-dd string in the device's default time zone.
     * Zero or negative input returns an empty string, and so does any exception while formatting.
     * Example: 86400 becomes 86400000 ms, one day after the epoch, giving 1970-01-02 in UTC and
     * 1970-01-01 in zones west of UTC.
     */
    public static String formatDate(long ts) {
        if (ts <= 0) {
            return "";
        }
        String timeAndSms = "";
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            // Multiplied by 1000 because the argument is in seconds, while DateFormat.format
            // treats a Number as milliseconds.
            timeAndSms = formatter.format(ts * 1000);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return timeAndSms;
    }

}
