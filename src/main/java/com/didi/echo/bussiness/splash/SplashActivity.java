/*
 * Startup screen that picks one of two animated paths from LegacyLoginFacade.f() and then opens
 * MainActivity or the login screen. When f() is true, the SVG background is shown and after one
 * second it zooms in while the icon shrinks, and bindPayThenEnter moves on without waiting for the
 * animation. Otherwise both views are hidden on a black background. After 100 ms the icon shrinks,
 * and the next screen opens only when that animation ends. The back key is swallowed the whole
 * time, and gotoNextScreen finishes the activity on both branches.
 */
package com.didi.echo.bussiness.splash;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.didi.echo.R;
import com.didi.echo.bussiness.common.view.MainActivity;
import com.didi.echo.bussiness.login.LoginNavigator;
import com.didi.echo.lib.util.EventTracker;
import com.didi.one.login.LegacyLoginFacade;
import com.didi.sdk.pay.PayNavigator;
import com.didi.sdk.pay.PayNavigatorFactory;
import com.didi.sdk.pay.callback.PayWayClickListener;
import com.didi.sdk.pay.model.entity.EchoPayData;
import com.didi.sdk.pay.model.entity.PayWayInfo;
import com.didi.svg.view.SvgSplashView;

public class SplashActivity extends AppCompatActivity {

	private static final String TAG = "SplashActivity";

	/**
	 * Empty override, so back navigation does nothing on this screen.
	 */
	@Override
	public void onBackPressed() {
	}

	/**
	 * Rebuilt by the build methods each time they run; both paths use the shrink set, each with
	 * its own start offset.
	 */
	private AnimationSet zoomInAnimation;
	private AnimationSet shrinkAnimation;

	private SvgSplashView splashBackground;
	private ImageView splashIcon;
	private View rootView;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = View.inflate(SplashActivity.this, R.layout.activity_splash, null);
		splashBackground = (SvgSplashView) rootView.findViewById(R.id.splash_bg);
		splashIcon = (ImageView) rootView.findViewById(R.id.splash_icon_img);

		ViewGroup.LayoutParams linearParam = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		setContentView(rootView, linearParam);
		try {
			ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			ai.metaData.getString("issue");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (LegacyLoginFacade.f()) {
			splashBackground.setVisibility(View.VISIBLE);
			// The one-second pause keeps the static splash on screen before the animation starts.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					startSplashAnimation(false);
				}
			}, 1000);
		} else {
			hideSplashViews();
		}

	}

	private void hideSplashViews() {
		splashIcon.setVisibility(View.INVISIBLE);
		// The plain path swaps the splash artwork for a solid black background before the icon
		// shrinks.
		rootView.setBackgroundColor(getResources().getColor(R.color.ub__black));

		splashBackground.setVisibility(View.INVISIBLE);
		prepareShrinkAnimation();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press is consumed; repeat events from a held key fall through to the
		// default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			return true;
		}

		return super.onKeyUp(keyCode, event);
	}

	private void buildZoomInAnimation() {
		zoomInAnimation = new AnimationSet(true);
		// Scales from 1x to 1.5x around the view's centre (pivot at 0.5 of its own width and
		// height).
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		zoomInAnimation.addAnimation(scaleAnimation);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.5f);
		// The set's 500 ms duration is applied to both children, so the fade runs from 200 to 700
		// ms while the zoom ends at 500 ms.
		alphaAnimation.setStartOffset(200);
		alphaAnimation.setInterpolator(new DecelerateInterpolator());
		zoomInAnimation.addAnimation(alphaAnimation);
		zoomInAnimation.setDuration(500);
		// fillAfter keeps the zoomed, faded state once the animation ends instead of snapping
		// back.
		zoomInAnimation.setFillAfter(true);
	}

	private void startSplashAnimation(boolean payCheck) {
		buildZoomInAnimation();
		// The 200 ms offset starts the icon shrink a moment after the background zoom.
		buildShrinkAnimation(200);
		splashBackground.startAnimation(zoomInAnimation);
		bindPayThenEnter(payCheck);
	}

	private void buildShrinkAnimation(int delayTime) {
		shrinkAnimation = new AnimationSet(true);
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.3f, 1.0f, 0.3f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		shrinkAnimation.addAnimation(scaleAnimation);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.3f);
		shrinkAnimation.addAnimation(alphaAnimation);
		shrinkAnimation.setDuration(300);
		// With offset 200 and duration 300 the shrink ends at 500 ms, together with the zoom; the
		// plain path passes 0, so it runs from 0 to 300 ms.
		shrinkAnimation.setStartOffset(delayTime);
		shrinkAnimation.setFillAfter(true);
	}

	private void bindPayThenEnter(boolean firstForceBindPay) {
		splashIcon.startAnimation(shrinkAnimation);

		// Navigation happens at once unless the flag is set and f() is also true.
		if (!firstForceBindPay || !LegacyLoginFacade.f()) {
			gotoNextScreen();
			return;
		}
		PayNavigator navigator = PayNavigatorFactory.createNavigator();
		EchoPayData.BindPayParam param = new EchoPayData.BindPayParam();
		param.source = EchoPayData.PaySource.Login;
		navigator.openBindPayWithCallback(this, param, new PayWayClickListener() {
			@Override
			public void onPayWayClick(Activity activity, PayWayInfo payWayInfo) {
				Intent intent = new Intent(activity,MainActivity.class);
				startActivity(intent);
			}
		});
	}

	private void runShrinkAnimation() {
		// Navigation is tied to the end of the animation, so the next screen opens only after the
		// 300 ms shrink completes.
		shrinkAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				gotoNextScreen();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		splashIcon.startAnimation(shrinkAnimation);
	}

	private void prepareShrinkAnimation() {
		buildShrinkAnimation(0);
		// The shrink starts 100 ms after the views have been hidden.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				runShrinkAnimation();
			}
		}, 100);
	}

	private void gotoNextScreen() {
		// f() is read again here rather than reusing the value seen in onCreate.
		if (LegacyLoginFacade.f()) {
			// 直接跳轉首頁
			EventTracker.trackEvent("gulf_p_u_flash_start_sw");
			startActivity(new Intent(this, MainActivity.class));
			// A fade in and fade out replaces the default window transition into the main screen.
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			finish();

		} else {
			// 跳轉登入頁
			LoginNavigator.launch(this);
			// Both branches finish the splash, so it does not stay in the back stack.
			finish();
		}
	}
}
