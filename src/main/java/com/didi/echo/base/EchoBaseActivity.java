/*
 * Supplies BaseActivity with a CustomFragmentStack bound to this activity, and returns the
 * main_content_view id from its getLayoutResId hook.
 */
package com.didi.echo.base;

import com.didi.echo.R;
import com.didi.echo.pstack.BaseActivity;
import com.didi.echo.pstack.CustomFragmentStack;
import com.didi.echo.pstack.FragmentStack;

public abstract class EchoBaseActivity extends BaseActivity {

    @Override
    protected FragmentStack createStack() {
        return new CustomFragmentStack(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.id.main_content_view;
    }

}
