/*
 * Hosts the whole login flow in a single container, swapping fragments for password login, SMS
 * code, password-login code, forgot-password, forgot-password code, captcha and reset-password
 * pages. onCreate marks the login status, loads the stored phone into LoginUserInfo, saves the
 * lat/lng extras and then shows the password page as the root. showPage turns a page number into a
 * fragment through the obtain helpers, which reuse an instance found by tag or build a new one
 * from the caller's bundle. The code-page helpers also set a restored flag that showPage reads
 * right after, so each helper must run before its flag is checked. onLoginSuccess closes the flow,
 * notifies the registered listener and returns RESULT_OK.
 */
package com.didi.one.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;

import com.didi.hotpatch.Hack;
import com.didi.one.login.helper.LoginUserInfo;
import com.didi.one.login.store.ChangePhoneCallback;
import com.didi.one.login.store.LoginCompleteListener;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.ui.R;

/**
 * 统一登录页面
 *
 */
public class LoginActivity extends BaseActivity implements CancellationCallback, CancellationNavigator {
    private static final String TAG = "LoginActivity";

    /**
     * Fragment tags: each obtain helper looks an instance up by the same string that showPage
     * passes to add or replace, so the two uses must stay equal for reuse to work.
     */
    private static String passwordLoginTag = "PasswordLoginFragment";
    private static String codeFragmentTag = "CodeFragment";
    private static String passwordLoginCodeTag = "PasswordLoginCodeFragment";
    private static String forgetPasswordCodeTag = "ForgetPasswordCodeFragment";
    private static String captchaTag = "CaptchaFragment";
    private static String resetPasswordTag = "ResetPasswordFragment";
    private static String forgetPasswordTag = "ForgetPasswordFragment";

    // fragment是否已经恢复
    boolean codeFragmentRestored = false;
    /**
     * Written only by the matching obtain helper and read in the same showPage call, so each flag
     * describes the most recent lookup, not the fragment's whole lifetime.
     */
    boolean passwordLoginCodeFragmentRestored = false;
    boolean forgetPasswordCodeFragmentRestored = false;

    public LoginActivity() {
        // Boolean.FALSE unboxes to false, so this block never runs; it only references the Hack
        // class.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_login_layout_a_login);
        CoreController.setLoginStatus(CoreController.LoginStatus.LOGIN);
        // Runs before showPage so LoginUserInfo already holds the stored phone when the first page
        // is built.
        initLoginSdk();
        handleIntentParams();
        // Page 6 with showType -1 adds the password login fragment with no entry animation and no
        // back stack entry, making it the root that showType 11 returns to.
        showPage(-1, 6, null);
    }

    private void initLoginSdk() {
        LoginUserInfo.init(this);
        // The stored phone is copied only when non-empty, so an empty store leaves LoginUserInfo's
        // phone as prepare left it.
        LoginUserInfo.prepare();
        String phone = LoginStore.getPhone();
        if (!TextUtils.isEmpty(phone)) {
            LoginUserInfo.setPhone(phone);
        }
    }

    private void handleIntentParams() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Log.d(TAG, "param not null");
                // Missing key_lat or key_lng extras are saved as the empty default rather than
                // skipped.
                LoginStore.getInstance().saveParam(this.getApplicationContext(), "lat", bundle.getString("key_lat", ""));
                LoginStore.getInstance().saveParam(this.getApplicationContext(), "lng", bundle.getString("key_lng", ""));
            }
        }
    }

    /**
     * The empty body does not call super, so nothing is written to outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    // showType: -1 首次添加(无进入动画), 8 出栈返回, 11 返回到第一个页面
    @Override
    public void showPage(int showType, int pageName, Bundle bundle) {
        // One transaction per call, committed at the end with commitAllowingStateLoss so it does
        // not throw when the activity state has already been saved; an unknown pageName commits an
        // empty transaction.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Enter, exit, pop-enter and pop-exit animations for every page; page 6 with showType -1
        // replaces them to drop the entry animation.
        ft.setCustomAnimations(R.anim.one_login_anim_right_slide_in, R.anim.one_login_anim_left_side_out,
                R.anim.one_login_anim_slide_back_in, R.anim.one_login_anim_slide_back_out);

        switch (pageName) {
            case 4:
                ForgetPasswordCodeFragment forgetPasswordCodeFragment = obtainForgetPasswordCodeFragment(bundle);
                String forgetPasswordCodeFragmentTag = buildBackStackName(forgetPasswordCodeFragment);
                // On return (showType 8) the top entry is popped; if the fragment was found by tag
                // it becomes visible again and only gets the countdown flag added, otherwise a
                // fresh instance is pushed.
                if (showType == 8) {
                    fragmentManager.popBackStack();
                    if (forgetPasswordCodeFragmentRestored) {
                        Bundle countDownArgs = new Bundle();
                        countDownArgs.putBoolean("key_code_start_count_down", true);
                        Bundle fragmentArgs = forgetPasswordCodeFragment.getArguments();
                        if (fragmentArgs != null) {
                            fragmentArgs.putAll(countDownArgs);
                        } else {
                            // With no arguments on the restored fragment, the caller's bundle
                            // becomes its arguments as is, without the countdown flag.
                            forgetPasswordCodeFragment.setArguments(bundle);
                        }
                    } else {
                        ft.replace(R.id.fl_fragment, forgetPasswordCodeFragment, forgetPasswordCodeTag);
                        ft.addToBackStack(forgetPasswordCodeFragmentTag);
                    }
                } else {
                    ft.replace(R.id.fl_fragment, forgetPasswordCodeFragment, forgetPasswordCodeTag);
                    ft.addToBackStack(forgetPasswordCodeFragmentTag);
                }
                break;
            case 8:
                // Captcha pages are never reused: every call builds a new instance and pushes a
                // new entry.
                CaptchaFragment captchaFragment = newCaptchaFragment(bundle);
                String captchaFragmentTag = buildBackStackName(captchaFragment);
                ft.replace(R.id.fl_fragment, captchaFragment, captchaTag);
                ft.addToBackStack(captchaFragmentTag);
                break;
            case 9:
                ResetPasswordFragment resetPasswordFragment = obtainResetPasswordFragment(bundle);
                String resetPasswordFragmentTag = buildBackStackName(resetPasswordFragment);
                ft.replace(R.id.fl_fragment, resetPasswordFragment, resetPasswordTag);
                ft.addToBackStack(resetPasswordFragmentTag);
                break;
            case 10:
                ForgetPasswordFragment forgetPasswordFragment = obtainForgetPasswordFragment(bundle);
                String forgetPasswordFragmentTag = buildBackStackName(forgetPasswordFragment);
                ft.replace(R.id.fl_fragment, forgetPasswordFragment, forgetPasswordTag);
                ft.addToBackStack(forgetPasswordFragmentTag);
                break;
            case 1:
                // 短信登录验证码界面
                CodeFragment codeFragment = obtainCodeFragment(bundle);
                String fragmentTag = buildBackStackName(codeFragment);
                // Example: captcha is pushed over the code page, then showPage(8, 1, b) runs;
                // popBackStack removes the captcha entry, the code fragment is found by tag so
                // codeFragmentRestored is true, and its arguments gain
                // key_code_start_count_down=true while the transaction itself commits empty.
                if (showType == 8) {
                    fragmentManager.popBackStack();
                    if (codeFragmentRestored) {
                        Bundle countDownArgs = new Bundle();
                        countDownArgs.putBoolean("key_code_start_count_down", true);
                        Bundle fragmentArgs = codeFragment.getArguments();
                        if (fragmentArgs != null) {
                            fragmentArgs.putAll(countDownArgs);
                        } else {
                            codeFragment.setArguments(bundle);
                        }
                    } else {
                        ft.replace(R.id.fl_fragment, codeFragment, codeFragmentTag);
                        ft.addToBackStack(fragmentTag);
                    }
                } else {
                    ft.replace(R.id.fl_fragment, codeFragment, codeFragmentTag);
                    ft.addToBackStack(fragmentTag);
                }
                break;
            case 6:
                // 密码登录界面
                PasswordLoginFragment passwordLoginFragment = obtainPasswordLoginFragment(bundle);
                // The returned name is discarded because the root page is never added to the back
                // stack.
                buildBackStackName(passwordLoginFragment);
                if (showType == -1) {
                    ft.setCustomAnimations(0, R.anim.one_login_anim_left_side_out,
                            R.anim.one_login_anim_slide_back_in, R.anim.one_login_anim_slide_back_out);
                    ft.add(R.id.fl_fragment, passwordLoginFragment, passwordLoginTag);
                } else if (showType == 8) {
                    // Returning to the password page sets the auto-login flag on its existing
                    // arguments, or sets nothing if it has none, then pops the top entry to reveal
                    // it.
                    Bundle autoLoginArgs = new Bundle();
                    autoLoginArgs.putBoolean("key_auto_login_by_pw", true);
                    Bundle fragmentArgs = passwordLoginFragment.getArguments();
                    if (fragmentArgs != null) {
                        fragmentArgs.putAll(autoLoginArgs);
                    }
                    fragmentManager.popBackStack();
                } else if (showType == 11) {
                    // Pops up to and including the first back stack entry, leaving only the root;
                    // this needs at least one entry on the stack.
                    String name = fragmentManager.getBackStackEntryAt(0).getName();
                    fragmentManager.popBackStack(name, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                break;
            case 2:
                PasswordLoginCodeFragment passwordLoginCodeFragment = obtainPasswordLoginCodeFragment(bundle);
                String passwordLoginCodeFragmentTag = buildBackStackName(passwordLoginCodeFragment);
                if (showType == 8) {
                    fragmentManager.popBackStack();
                    if (passwordLoginCodeFragmentRestored) {
                        Bundle countDownArgs = new Bundle();
                        countDownArgs.putBoolean("key_code_start_count_down", true);
                        Bundle fragmentArgs = passwordLoginCodeFragment.getArguments();
                        if (fragmentArgs != null) {
                            fragmentArgs.putAll(countDownArgs);
                        } else {
                            passwordLoginCodeFragment.setArguments(bundle);
                        }
                    } else {
                        ft.replace(R.id.fl_fragment, passwordLoginCodeFragment, passwordLoginCodeTag);
                        ft.addToBackStack(passwordLoginCodeFragmentTag);
                    }
                } else {
                    ft.replace(R.id.fl_fragment, passwordLoginCodeFragment, passwordLoginCodeTag);
                    ft.addToBackStack(passwordLoginCodeFragmentTag);
                }
                break;
        }
        ft.commitAllowingStateLoss();
    }

    private String buildBackStackName(Fragment fragment) {
        // Back stack name is the canonical class name, "@" and the identity hash, e.g.
        // "com.didi.one.login.CaptchaFragment@12345", which tells instances of the same class
        // apart.
        return fragment.getClass().getCanonicalName() + "@" + System.identityHashCode(fragment);
    }

    /**
     * A fragment found by tag is returned with its old arguments and the new bundle is ignored;
     * otherwise a new one gets a copy of the bundle, empty when bundle is null.
     */
    private PasswordLoginFragment obtainPasswordLoginFragment(Bundle bundle) {
        Fragment fragment = fragmentManager.findFragmentByTag(passwordLoginTag);
        PasswordLoginFragment passwordLoginFragment;
        if (fragment != null && fragment instanceof PasswordLoginFragment) {
            passwordLoginFragment = (PasswordLoginFragment) fragment;
        } else {
            passwordLoginFragment = new PasswordLoginFragment();
            Bundle args = new Bundle();
            if (bundle != null) {
                args.putAll(bundle);
            }
            passwordLoginFragment.setArguments(args);
        }
        return passwordLoginFragment;
    }

    private ForgetPasswordFragment obtainForgetPasswordFragment(Bundle bundle) {
        Fragment fragment = fragmentManager.findFragmentByTag(forgetPasswordTag);
        ForgetPasswordFragment forgetPasswordFragment;
        if (fragment != null && fragment instanceof ForgetPasswordFragment) {
            forgetPasswordFragment = (ForgetPasswordFragment) fragment;
        } else {
            forgetPasswordFragment = new ForgetPasswordFragment();
            Bundle args = new Bundle();
            if (bundle != null) {
                args.putAll(bundle);
            }
            forgetPasswordFragment.setArguments(args);
        }
        return forgetPasswordFragment;
    }

    /**
     * Also records in codeFragmentRestored whether an existing instance was found; new instances
     * start the countdown by default, and a caller bundle holding the same key overrides it
     * because putAll runs after.
     */
    private CodeFragment obtainCodeFragment(Bundle bundle) {
        Fragment fragment = fragmentManager.findFragmentByTag(codeFragmentTag);
        CodeFragment codeFragment;
        if (fragment != null && fragment instanceof CodeFragment) {
            codeFragmentRestored = true;
            codeFragment = (CodeFragment) fragment;
        } else {
            codeFragmentRestored = false;
            codeFragment = new CodeFragment();
            Bundle args = new Bundle();
            args.putBoolean("key_code_start_count_down", true);
            if (bundle != null) {
                args.putAll(bundle);
            }
            codeFragment.setArguments(args);
        }
        return codeFragment;
    }

    /**
     * Same reuse-or-create pattern as obtainCodeFragment, recording the outcome in
     * passwordLoginCodeFragmentRestored for showPage.
     */
    private PasswordLoginCodeFragment obtainPasswordLoginCodeFragment(Bundle bundle) {
        Fragment fragment = fragmentManager.findFragmentByTag(passwordLoginCodeTag);
        PasswordLoginCodeFragment passwordLoginCodeFragment;
        if (fragment != null && fragment instanceof CodeFragment) {
            passwordLoginCodeFragmentRestored = true;
            passwordLoginCodeFragment = (PasswordLoginCodeFragment) fragment;
        } else {
            passwordLoginCodeFragmentRestored = false;
            passwordLoginCodeFragment = new PasswordLoginCodeFragment();
            Bundle args = new Bundle();
            args.putBoolean("key_code_start_count_down", true);
            if (bundle != null) {
                args.putAll(bundle);
            }
            passwordLoginCodeFragment.setArguments(args);
        }
        return passwordLoginCodeFragment;
    }

    /**
     * Same reuse-or-create pattern, recording the outcome in forgetPasswordCodeFragmentRestored
     * for showPage.
     */
    private ForgetPasswordCodeFragment obtainForgetPasswordCodeFragment(Bundle bundle) {
        Fragment fragment = fragmentManager.findFragmentByTag(forgetPasswordCodeTag);
        ForgetPasswordCodeFragment forgetPasswordCodeFragment;
        if (fragment != null && fragment instanceof CodeFragment) {
            forgetPasswordCodeFragmentRestored = true;
            forgetPasswordCodeFragment = (ForgetPasswordCodeFragment) fragment;
        } else {
            forgetPasswordCodeFragmentRestored = false;
            forgetPasswordCodeFragment = new ForgetPasswordCodeFragment();
            Bundle args = new Bundle();
            args.putBoolean("key_code_start_count_down", true);
            if (bundle != null) {
                args.putAll(bundle);
            }
            forgetPasswordCodeFragment.setArguments(args);
        }
        return forgetPasswordCodeFragment;
    }

    private CaptchaFragment newCaptchaFragment(Bundle bundle) {
        CaptchaFragment captchaFragment = new CaptchaFragment();
        Bundle args = new Bundle();
        if (bundle != null) {
            args.putAll(bundle);
        }
        captchaFragment.setArguments(args);
        return captchaFragment;
    }

    private ResetPasswordFragment obtainResetPasswordFragment(Bundle bundle) {
        Fragment fragment = fragmentManager.findFragmentByTag(resetPasswordTag);
        ResetPasswordFragment resetPasswordFragment;
        if (fragment != null && fragment instanceof ResetPasswordFragment) {
            resetPasswordFragment = (ResetPasswordFragment) fragment;
        } else {
            resetPasswordFragment = new ResetPasswordFragment();
            Bundle args = new Bundle();
            if (bundle != null) {
                args.putAll(bundle);
            }
            resetPasswordFragment.setArguments(args);
        }
        return resetPasswordFragment;
    }

    @Override
    public void onBackPressed() {
        // The current page gets the first chance at back; only when its handleBackPressed returns
        // false, or the container is empty, does the default pop or finish happen.
        BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentById(R.id.fl_fragment);
        if (fragment != null) {
            boolean backPressed = fragment.handleBackPressed();
            if (!backPressed) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onLoginSuccess(ChangePhoneCallback changePhoneCallback) {
        // The flow is closed through CoreController before the listener runs, and the result is
        // set before finish so the caller receives RESULT_OK.
        CoreController.finish(this);
        LoginCompleteListener listener = LoginStore.getInstance().getLoginCompleteListener();
        if (listener != null) {
            listener.onLoginComplete(this, changePhoneCallback);
        }
        setResult(RESULT_OK);
        finish();
    }

}
