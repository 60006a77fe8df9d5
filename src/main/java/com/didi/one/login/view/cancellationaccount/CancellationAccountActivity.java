/*
 * Hosts the cancellation screens in one container and swaps them when a fragment calls
 * switchFragment: 7 is the entry screen, 1 the code screen and 8 the failed-reasons screen. Every
 * switch except the initial one, where from is -1, goes on the back stack. Back therefore returns
 * to the previous screen, and back from the first screen leaves the activity.
 */
package com.didi.one.login.view.cancellationaccount;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.didi.one.login.CancellationCallback;
import com.didi.one.login.FragmentSwitcher;
import com.didi.one.login.store.ChangePhoneCallback;
import com.didi.one.login.ui.R;

public class CancellationAccountActivity extends FragmentActivity implements CancellationCallback, FragmentSwitcher {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_login_layout_a_cancellation_account);
        switchFragment(-1, 7, null);
    }

    @Override
    public void switchFragment(int from, int to, Bundle data) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // No enter animation; the other three cover exit, pop enter and pop exit.
        transaction.setCustomAnimations(0, R.anim.one_login_anim_left_side_out, R.anim.one_login_anim_slide_back_in, R.anim.one_login_anim_slide_back_out);
        Fragment toFragment = null;
        switch (to) {
            case 7:
                toFragment = new CancellationAccountFragment();
                break;
            case 1:
                toFragment = new CACodeFragment();
                break;
            case 8:
                toFragment = new CAFailedReasonFragment();
                break;
        }
        transaction.replace(R.id.fl_fragment, toFragment);
        if (data != null) {
            // Arguments are attached before commit, so the new fragment can read them in onCreate.
            toFragment.setArguments(data);
        }
        if (from != -1) {
            transaction.addToBackStack(null);
        }
        // commitAllowingStateLoss does not throw when called after state is saved, which can
        // happen when a switch comes from a network callback.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onAccountCancelled(ChangePhoneCallback callback) {
        // Reports RESULT_OK to the caller before closing.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // instance state is intentionally not saved
    }
}
