/*
 * Shows the entry screen with login and register buttons and plays a staggered entrance animation
 * half a second after creation. Each button hands off to LoginNavigator. A login-success receiver
 * is registered in onStart and unregistered in onDestroy; when it fires, this screen closes
 * itself, so a finished login returns past it.
 */
package com.didi.echo.bussiness.login;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;

import com.didi.echo.R;
import com.didi.one.login.broadcast.LoginReceiver;

public class RegistLoginActivity extends Activity implements View.OnClickListener {

    private Button loginButton;
    private Button registerButton;

    private View splashView;
    private View logoView;
    private View bottomView;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_login);
        initViews();

        // The 500 ms delay gives the layout time to appear before the hidden views animate in.
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                playEntranceAnimation();
            }
        }, 500);
    }

    @Override protected void onStart() {
        super.onStart();
        // Registration happens here, but unregistering happens only in onDestroy, so onStart and
        // onDestroy calls must stay paired with the receiver field below.
        LoginReceiver.registerLoginSuccessReceiver(this, loginReceiver);
    }

    private void initViews() {
        loginButton = (Button) findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);
        registerButton = (Button) findViewById(R.id.btn_register);
        registerButton.setOnClickListener(this);

        splashView = findViewById(R.id.regist_splash);
        // All three views start hidden, so nothing flashes on screen before playEntranceAnimation
        // reveals them.
        splashView.setVisibility(View.INVISIBLE);
        logoView = findViewById(R.id.regist_logo);
        logoView.setVisibility(View.INVISIBLE);
        bottomView = findViewById(R.id.regist_bottom);
        bottomView.setVisibility(View.INVISIBLE);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                LoginNavigator.startLogin(this);
                break;
            case R.id.btn_register:
                LoginNavigator.startRegister(this);
                break;
            default:
                break;
        }
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Created once per activity instance, so the same object is registered and later unregistered.
     */
    LoginReceiver loginReceiver = new LoginReceiver() {
        @Override public void onNotify(Bundle bundle) {
            RegistLoginActivity.this.finish();
        }
    };

    @Override protected void onDestroy() {
        super.onDestroy();
        LoginReceiver.unRegister(this, loginReceiver);
    }

    private void playEntranceAnimation() {
        // Grows the splash from 80% to full size around its own centre over 500 ms.
        ScaleAnimation splashAnimation =
                new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
        splashAnimation.setDuration(500);
        splashAnimation.setInterpolator(new DecelerateInterpolator());
        splashView.startAnimation(splashAnimation);
        // Visibility is set after the animation starts, so the view appears already in its first
        // animated frame.
        splashView.setVisibility(View.VISIBLE);

        // Fades the logo from transparent to opaque over one second, twice as long as the other
        // two effects.
        AlphaAnimation logoAnimation = new AlphaAnimation(0, 1);
        logoAnimation.setDuration(1000);
        logoAnimation.setInterpolator(new DecelerateInterpolator());
        logoView.startAnimation(logoAnimation);
        logoView.setVisibility(View.VISIBLE);

        // Starts one parent height below its final spot (Y from 1 relative to parent) and slides
        // up to its laid-out position with no horizontal movement.
        TranslateAnimation bottomAnimation =
                new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_SELF,
                        0, Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_SELF, 0);
        bottomAnimation.setDuration(500);
        bottomAnimation.setInterpolator(new DecelerateInterpolator());
        bottomView.startAnimation(bottomAnimation);
        bottomView.setVisibility(View.VISIBLE);
    }
}
