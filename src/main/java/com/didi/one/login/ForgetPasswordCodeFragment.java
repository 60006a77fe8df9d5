/*
 * Forgot-password variant of the code screen: it reports state 4, so a successful verification
 * switches to state 9, and its left item has text but no image.
 */
package com.didi.one.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

public class ForgetPasswordCodeFragment extends CodeFragment {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        actionBar.setLeftItem(0, "\u53d6\u6d88");
    }

    @Override
    protected int getState() {
        return 4;
    }
}
