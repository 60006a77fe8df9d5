/*
 * Reuses CodeFragment's verification-code screen for registration, relabelling the left action-bar
 * button after the parent builds the view and reporting state 3.
 */
package com.didi.one.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

public class RegisterCodeFragment extends CodeFragment {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        actionBar.setLeftButton(0, "取消");
    }

    @Override
    protected int getState() {
        return 3;
    }
}
