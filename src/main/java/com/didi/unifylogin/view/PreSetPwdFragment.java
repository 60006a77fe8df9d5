/*
 * Introduces setting a unified password for the user's phone, and moves the flow to the
 * set-password state when next is tapped. updateView puts the formatted phone into the tips text.
 * The click checks password validity, requests the state change through a generic
 * LoginBasePresenter, and then passes the earlier check result to updatePasswordState. The screen
 * reports itself as not skippable.
 */
package com.didi.unifylogin.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.didi.hotpatch.Hack;
import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.presenter.ILoginBasePresenter;
import com.didi.unifylogin.base.presenter.LoginBasePresenter;
import com.didi.unifylogin.base.view.AbsLoginBaseFillerFragment;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.phone.PhoneNumberFormatter;
import com.didi.unifylogin.utils.EventTracker;

public class PreSetPwdFragment extends AbsLoginBaseFillerFragment
{

    TextView tipsView;
    protected Button nextButton;

    public PreSetPwdFragment() {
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
        // A plain LoginBasePresenter is enough, since goToState is the only presenter call.
        return new LoginBasePresenter<>(this, context);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.login_unify_fragment_pre_set_pwd, container, false);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        tipsView = (TextView) rootView.findViewById(R.id.tv_sub_title);
        nextButton = (Button) rootView.findViewById(R.id.btn_next);
        return rootView;
    }

    @Override
    protected void updateView() {
        super.updateView();
        // tipsView is the layout's sub-title view; the formatted phone fills the format argument
        // of the tips string.
        tipsView.setText(getString(R.string.login_unify_pre_set_unify_pwd_tips, PhoneNumberFormatter.format(userInfo.getPhone())));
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
                // The validity check is taken before goToState and applied after it, so
                // updatePasswordState receives the result as it stood before navigation.
                boolean passwordVerified = checkPasswordValid();
                presenter.goToState(LoginState.STATE_SET_PWD);
                updatePasswordState(passwordVerified);
                new EventTracker("tone_p_x_login_confm_ck").send();
            }
        });
    }

    @Override
    public LoginState getState() {
        return LoginState.STATE_PRE_SET_PWD;
    }

    @Override
    public boolean isSkippable() {
        return false;
    }
}
