/*
 * Base fragment that reports resume and pause to OmegaSDK, keeps a cast reference to the host
 * EchoBaseActivity between attach and detach, tracks whether its view has been destroyed, and
 * hands itself to the leak watcher once destroyed.
 */
package com.didi.echo.base;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.didi.echo.leak.RefWatcherHolder;
import com.didi.echo.pstack.BaseFragment;
import com.didi.echo.pstack.FragmentStack;
import com.didichuxing.omega.sdk.init.OmegaSDK;

public abstract class EchoBaseFragment extends BaseFragment {

    @Deprecated
    protected EchoBaseActivity activity;

    /**
     * False from onResume until onDestroyView or onDestroy sets it.
     */
    private boolean viewDestroyed;

    @Override
    public void onResume() {
        super.onResume();
        viewDestroyed = false;
        OmegaSDK.fireFragmentResumed(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        OmegaSDK.fireFragmentPaused(this);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not extend EchoBaseActivity.
        this.activity = (EchoBaseActivity) activity;
    }

    @Override
    public void onDetach() {
        activity = null;
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        viewDestroyed = true;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        viewDestroyed = true;
        super.onDestroy();
        // The fragment is handed to the leak watcher only after super.onDestroy has finished.
        RefWatcherHolder.getInstance(getActivity()).getRefWatcher().watch(this);
    }

    @Override
    public void clear() {
        FragmentStack stack = getStack();
        if (stack == null) {
            return;
        }
        // A missing stack, or one holding zero or one fragment, is left untouched; otherwise the
        // pop is made relative to the fragment at index 0.
        if (stack.getCount() <= 1) {
            return;
        }
        Fragment bottom = stack.getFragment(0);
        if (bottom != null) {
            stack.popWithMode(bottom, null, 2, null);
        }
    }

    public boolean isViewDestroyed() {
        return viewDestroyed;
    }
}
