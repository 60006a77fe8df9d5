/*
 * Builds a bare FrameLayout as its content and pushes the developer options fragment into it on
 * first creation.
 */
package com.didi.echo.test;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.didi.echo.R;
import com.didi.echo.base.EchoBaseActivity;

/**
 * Host of the developer options (DevModeMainFragment), opened by the action android.didi.echo.DEBUG
 * that the About screen's title sends on its tenth tap.
 */
public class DevModeActivity extends EchoBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.main_content_view);
        setContentView(content);
        // After recreation the saved fragments are restored automatically, so pushing again would
        // add a second copy.
        if (savedInstanceState == null) {
            push(DevModeMainFragment.class, new Bundle(), null);
        }
    }
}
