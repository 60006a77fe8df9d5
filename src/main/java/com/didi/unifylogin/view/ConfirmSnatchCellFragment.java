/*
 * Prompt page for the snatch-cell confirmation state. AbsPromptFragment fills its texts from the
 * messenger's prompt data, and this class only wires the action button and reports its state.
 */
package com.didi.unifylogin.view;

import android.view.View;

import com.didi.hotpatch.Hack;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.EventTracker;

public class ConfirmSnatchCellFragment extends AbsPromptFragment {

    public ConfirmSnatchCellFragment() {
        // Never runs; only keeps a reference to the hotpatch Hack class.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void bindListeners() {
        actionButton.setOnClickListener(new View.OnClickListener() {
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

                // Moves the flow to STATE_NEW_CODE, then sends two tracking events, the
                // page-specific one before the generic confirm one.
                presenter.goToState(LoginState.STATE_NEW_CODE);

                new EventTracker("tone_p_x_phoechge_change_ck").send();

                new EventTracker("tone_p_x_login_confm_ck").send();

            }
        });
    }

    @Override
    public LoginState getState() {
        return LoginState.STATE_CONFIRM_SNATCH;
    }
}
