/*
 * Email variant of InfoActionFragment that reports STATE_EMAIL_ACTION and hides both option rows
 * after the base has bound its data.
 */
package com.didi.unifylogin.view;

import com.didi.hotpatch.Hack;
import com.didi.unifylogin.utils.LoginState;

public class EmailActionFragment extends InfoActionFragment {

    public EmailActionFragment() {
        // Never runs; only keeps a reference to the hotpatch Hack class.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    protected void bindData() {
        super.bindData();
        // Runs after super.bindData, so these hide calls come last during binding.
        setFirstOptionVisible(false);
        setSecondOptionVisible(false);
    }

    @Override
    public LoginState getState() {
        return LoginState.STATE_EMAIL_ACTION;
    }

}
