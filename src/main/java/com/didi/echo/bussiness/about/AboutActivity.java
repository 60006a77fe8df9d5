/*
 * Shows the about screen: the version name, an update check, the legal terms, an optional license
 * row driven by a remote experiment, and a debug entry reached by ten quick taps on the title.
 * onCreate binds the views and listeners, then fills the terms text and the license row from the
 * experiment's params. Clicks on the close, update and law views go to onClick, which tells them
 * apart by reference. Web pages from both the law row and the license row open through
 * openWebPage.
 */
package com.didi.echo.bussiness.about;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.echo.R;
import com.didi.echo.base.EchoBaseActivity;
import com.didi.echo.base.EchoWebActivity;
import com.didi.echo.bussiness.common.AppUpdater;
import com.didi.echo.lib.util.EventTracker;
import com.didi.echo.lib.util.StringUtil;
import com.didi.hotpatch.Hack;
import com.didi.sdk.webview.WebViewModel;
import com.didichuxing.apollo.sdk.ApolloExperiment;
import com.didichuxing.apollo.sdk.ApolloManager;
import com.didichuxing.apollo.sdk.ApolloParams;

public class AboutActivity extends EchoBaseActivity implements View.OnClickListener {

    private ImageView closeButton;

    private TextView titleView;

    private TextView versionView;

    private View updateView;

    private View lawView;

    public AboutActivity() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because the findViewById calls below would otherwise
        // return null.
        setContentView(R.layout.activity_about);
        closeButton = (ImageView)findViewById(R.id.echo_action_bar_left);
        titleView = (TextView)findViewById(R.id.center);
        closeButton.setImageResource(R.drawable.selector_actionbar_close_bg);
        closeButton.setContentDescription("返回");
        titleView.setText("关于");
        titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        ((TextView)findViewById(R.id.center)).getPaint().setFakeBoldText(false);

        versionView = (TextView)findViewById(R.id.about_version);
        updateView = findViewById(R.id.about_update);
        lawView = findViewById(R.id.about_law);

        closeButton.setOnClickListener(this);
        updateView.setOnClickListener(this);
        lawView.setOnClickListener(this);

        // With no experiment, or one that is not allowed, the terms text and the license row stay
        // as the layout defines them.
        final ApolloExperiment e = ApolloManager.getExperiment("echo_intelligence_toggle");
        if (e != null && e.isAllowed()) {
            final ApolloParams param = e.getParams();
            // 用户协议
            final String url = param.getParam("lawText", "");
            if (!StringUtil.isEmpty(url)) {
                ((TextView) findViewById(R.id.tv_law)).setText(url);
            }

            // 人机智能
            showLicense(param);
        }



        // Sets versionView from the package versionName, so it must run after versionView is bound
        // above.
        isVisible();
        EventTracker.trackEvent("gulf_p_u_menu_about_sw");

        // debug界面的入口
        titleView.setOnTouchListener(new View.OnTouchListener() {
            // Tap state shared across touch events: mPressTime marks when the current press began,
            // mLastTapTime when the previous tap ended, and mTapCount how many taps are in the
            // current run.
            int mTapCount = 0;
            long mLastTapTime = 0;
            long mPressTime = 0;

            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        mPressTime = System.currentTimeMillis();
                    }
                    break;

                    case MotionEvent.ACTION_UP: {
                        // A press held longer than the tap timeout does not count as a tap, and it
                        // resets the run to zero.
                        if (System.currentTimeMillis() - mPressTime > ViewConfiguration.getTapTimeout()) {
                            mLastTapTime = mTapCount = 0;
                            break;
                        }
                        // A tap extends the run only if it ends within the double-tap timeout of
                        // the previous one. For example, with a 300 ms timeout, taps 200 ms apart
                        // keep counting, while a 400 ms gap restarts the count at 1.
                        if (mTapCount > 0 && System.currentTimeMillis() - mLastTapTime < ViewConfiguration.getDoubleTapTimeout()) {
                            mTapCount++;
                        } else {
                            mTapCount = 1;
                        }
                        mLastTapTime = System.currentTimeMillis();
                        // Fires only on exactly the tenth tap; an eleventh quick tap makes the
                        // count 11, so the screen opens once per run.
                        if (mTapCount == 10) {
                            Intent intent = new Intent("android.didi.echo.DEBUG");
                            startActivity(intent);
                        }
                    }
                    break;
                }
                // Consuming every event keeps the title from getting ordinary click handling.
                return true;
            }
        });
    }

    /**
     * Returns without changes unless both intelligenceText and intelligence_url are non-empty.
     * Otherwise the row and its divider become visible, the row shows the text, and a click opens
     * the URL.
     */
    private void showLicense(final ApolloParams param) {
        final String text = param.getParam("intelligenceText", "");
        final String url = param.getParam("intelligence_url", "");
        if (StringUtil.isEmpty(text) || StringUtil.isEmpty(url)) {
            return ;
        }
        View v = findViewById(R.id.about_license);
        v.setVisibility(View.VISIBLE);
        findViewById(R.id.line_license).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_license)).setText(text);
        v.setOnClickListener(new View.OnClickListener() {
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
                openWebPage(url);
            }
        });
    }

    private void isVisible() {
        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        String version = null;
        // If the package is not found, the empty catch leaves the label with its layout text.
        try {
            info = manager.getPackageInfo(this.getPackageName(), 0);
            version = info.versionName;
            versionView.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
        }

    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            onBackPressed();
            return;
        }
        if (v == lawView) {
            EventTracker.trackEvent("gulf_p_u_menu_aboutlaw_ck");
            openWebPage("https://static.rides.example/lite/apps/law/index.html");
            return;
        }
        if (v == updateView) {
            EventTracker.trackEvent("gulf_p_u_menu_aboutup_ck");
            AppUpdater.checkForUpdate(this,false);
            return ;
        }
    }


    private void openWebPage(String url) {
        WebViewModel webViewModel = new WebViewModel();
        webViewModel.url = url;

        Intent intent = new Intent(AboutActivity.this, EchoWebActivity.class);
        intent.putExtra("__web_view_model", webViewModel);
        startActivity(intent);

    }


}
