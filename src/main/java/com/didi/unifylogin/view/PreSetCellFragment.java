/*
 * Shows the user's current phone number and moves the login flow to the new-phone state when next
 * is tapped. The subtitle is filled directly in createView from userInfo, so the phone must be
 * known when the view is inflated. The click only navigates, which is why a generic
 * LoginBasePresenter is enough. The screen reports itself as not skippable.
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
import com.didi.unifylogin.base.view.AbsLoginBaseFragment;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.phone.PhoneNumberFormatter;
import com.didi.unifylogin.utils.LogUtil2;
import com.didi.unifylogin.utils.EventTracker;

public class PreSetCellFragment extends AbsLoginBaseFragment
{

    protected Button nextButton;

    public PreSetCellFragment() {
        // Hotpatch class reference, never executed
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.login_unify_fragment_pre_set_cell, container, false);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        subTitleView = (TextView) rootView.findViewById(R.id.tv_sub_title);
        nextButton = (Button) rootView.findViewById(R.id.btn_next);

        // The formatted phone is inserted as the format argument of the login_unify_current_phone
        // string.
        subTitleView.setText(getString(R.string.login_unify_current_phone, PhoneNumberFormatter.format(userInfo.getPhone())));
        return rootView;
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

                LogUtil2.log(logTag + " nextBtn click");

                // Navigation is the only action here; the confirm event is tracked after the state
                // change is requested.
                presenter.goToState(LoginState.STATE_NEW_PHONE);
                new EventTracker("tone_p_x_login_confm_ck").send();
            }
        });
    }

    @Override
    public LoginState getState() {
        return LoginState.STATE_PRE_SET_CELL;
    }

    @Override
    protected ILoginBasePresenter initPresenter() {
        // No specialised presenter is needed because the only presenter call is goToState.
        return new LoginBasePresenter<>(this, context);
    }

    @Override
    public boolean isSkippable() {
        return false;
    }
}
