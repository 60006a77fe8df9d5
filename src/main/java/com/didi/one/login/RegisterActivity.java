/*
 * Hosts the registration flow in one fragment container and switches its screens by step number in
 * showStep, which the fragments call through CancellationNavigator. onCreate resets LoginUserInfo,
 * copies location extras into LoginStore, and adds the phone-number screen without a back-stack
 * entry, so screens pushed later sit above it. Code and password screens are looked up by fixed
 * tags and reused when present, and flags record whether the latest lookup reused one; the captcha
 * screen is always new. Back presses go first to the visible fragment, and onRegisterResult hands
 * the result to LoginStore's dispatcher before finishing.
 */
package com.didi.one.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;

import com.didi.one.login.helper.LoginUserInfo;
import com.didi.one.login.store.ChangePhoneCallback;
import com.didi.one.login.store.LoginResultDispatcher;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.ui.R;

public class RegisterActivity extends BaseActivity implements CancellationCallback, CancellationNavigator {

    private static final String TAG = "RegisterActivity";
    /**
     * Fixed tags are used with findFragmentByTag. Back-stack entry names come from fragmentTag
     * instead, so each pushed instance gets its own entry name.
     */
    private static String accountFragmentTag = "RegisterAccountFragment";
    private static String codeFragmentTag = "CodeFragment";
    private static String registerCodeFragmentTag = "RegisterCodeFragment";
    private static String captchaFragmentTag = "CaptchaFragment";
    private static String setPasswordFragmentTag = "SetPasswordFragment";
    /**
     * Set by obtainCodeFragment and obtainRegisterCodeFragment and read by showStep right after
     * that call, so each flag holds only the outcome of the latest lookup.
     */
    boolean codeFragmentReused = false;
    boolean registerCodeFragmentReused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_login_layout_a_register);
        CoreController.setLoginStatus(CoreController.LoginStatus.REGISTER);
        initLoginConfig();
        readIntentParams();
        // Passing -1 as extra makes step 5 add the account screen without a back-stack entry.
        showStep(-1, 5, null);
    }

    private void initLoginConfig() {
        LoginUserInfo.init(this);
        // Applied after reset, so the flow starts with LoginStore's phone whenever it has one.
        LoginUserInfo.reset();
        // 更新用户登录手机
        if (!TextUtils.isEmpty(LoginStore.getPhone())) {
            LoginUserInfo.setPhone(LoginStore.getPhone());
        }
    }

    private void readIntentParams() {
        Intent intent = getIntent();
        Bundle bundle = null;
        if (intent != null && (bundle = intent.getExtras()) != null) {
            Log.d(TAG, "param not null");
            // Missing keys store empty strings, so any launch with extras overwrites lat and lng.
            // A launch without extras leaves the earlier values in place.
            LoginStore.getInstance().putString(getApplicationContext(), "lat", bundle.getString("key_lat", ""));
            LoginStore.getInstance().putString(getApplicationContext(), "lng", bundle.getString("key_lng", ""));
        }
    }

    /**
     * There is no super call, so no fragment or view state is written to outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存Activity的状态，参数从Intent获取
    }

    @Override
    public void showStep(int extra, int step, Bundle data) {
        // These animations apply to every step; step 5 overrides them when it first adds the
        // account screen. A step matching no case still commits an empty transaction.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.one_login_anim_right_slide_in, R.anim.one_login_anim_left_side_out,
                R.anim.one_login_anim_slide_back_in, R.anim.one_login_anim_slide_back_out);
        switch (step) {
            case 1:// 校验验证码
                CodeFragment codeFragment = obtainCodeFragment(data);
                String codeTag = fragmentTag(codeFragment);
                // With extra 8 the top back-stack entry is popped first. A reused fragment is
                // shown again by that pop, so it only gets its count-down flag set again and
                // nothing is added. A new fragment instead replaces the container and is pushed.
                if (extra == 8) {// 替换当前页面
                    fragmentManager.popBackStack();
                    if (codeFragmentReused) {
                        Bundle reuseData = new Bundle();
                        reuseData.putBoolean("key_code_start_count_down", true);// 重置
                        Bundle oldData = codeFragment.getArguments();
                        if (oldData != null) {
                            oldData.putAll(reuseData);
                        }else {
                            codeFragment.setArguments(data);
                        }
                        break;
                    } else {
                        transaction.replace(R.id.fl_fragment, codeFragment, codeFragmentTag);
                        transaction.addToBackStack(codeTag);
                    }
                }else {
                    transaction.replace(R.id.fl_fragment, codeFragment, codeFragmentTag);
                    transaction.addToBackStack(codeTag);
                }
                break;
                // Same handling as step 1, but for RegisterCodeFragment, whose reuse is tracked by
                // its own flag.
                case 3:// 校验验证码register
                    RegisterCodeFragment registerCodeFragment = obtainRegisterCodeFragment(data);
                    String registerCodeTag = fragmentTag(registerCodeFragment);
                    if (extra == 8) {// 替换当前页面
                        fragmentManager.popBackStack();
                        if (registerCodeFragmentReused) {
                            Bundle reuseData = new Bundle();
                            reuseData.putBoolean("key_code_start_count_down", true);// 重置
                            Bundle oldData = registerCodeFragment.getArguments();
                            if (oldData != null) {
                                oldData.putAll(reuseData);
                            }else {
                                registerCodeFragment.setArguments(data);
                            }
                            break;
                        } else {
                            transaction.replace(R.id.fl_fragment, registerCodeFragment, registerCodeFragmentTag);
                            transaction.addToBackStack(registerCodeTag);
                        }
                    }else {
                        transaction.replace(R.id.fl_fragment, registerCodeFragment, registerCodeFragmentTag);
                        transaction.addToBackStack(registerCodeTag);
                    }
                    break;
            case 5:
                RegisterAccountFragment accountFragment = obtainAccountFragment(data);
                fragmentTag(accountFragment);
                // Only extra -1 adds the fragment; the other branches expect it to exist already,
                // below the entries they pop. Any other extra commits nothing.
                if (extra == -1) {// 首次进入，不加入回退栈
                    transaction.setCustomAnimations(0, R.anim.one_login_anim_left_side_out,
                            R.anim.one_login_anim_slide_back_in, R.anim.one_login_anim_slide_back_out);
                    transaction.add(R.id.fl_fragment, accountFragment, accountFragmentTag);
                } else if (extra == 8) {
                    Bundle reuseData = new Bundle();
                    reuseData.putBoolean("key_auto_register_account", true);
                    Bundle oldData = accountFragment.getArguments();
                    if (oldData != null) {
                        oldData.putAll(reuseData);
                    }
                    fragmentManager.popBackStack();
                }else if (extra == 12) {
                    // Pops back through the oldest entry inclusive, leaving only the account
                    // screen. This needs at least one back-stack entry, because
                    // getBackStackEntryAt(0) is read first.
                    fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                break;
            case 7:// 设置密码页面
                SetPasswordFragment setPwdFragment = obtainSetPasswordFragment(data);
                String pwdTag = fragmentTag(setPwdFragment);
                transaction.replace(R.id.fl_fragment, setPwdFragment, setPasswordFragmentTag);
                transaction.addToBackStack(pwdTag);
                break;
            case 8:
                CaptchaFragment captchaFragment = createCaptchaFragment(data);
                String captchaTag = fragmentTag(captchaFragment);
                transaction.replace(R.id.fl_fragment, captchaFragment, captchaFragmentTag);
                transaction.addToBackStack(captchaTag);
                break;
        }
        // commitAllowingStateLoss lets the commit go through even after the activity's state has
        // been saved.
        transaction.commitAllowingStateLoss();
    }

    private String fragmentTag(Fragment fragment) {
        // Example: a CaptchaFragment whose identity hash is 1234 yields its canonical class name
        // followed by "@1234", so two instances of one class get different back-stack names.
        return fragment.getClass().getCanonicalName() + "@" + System.identityHashCode(fragment);
    }

    private RegisterAccountFragment obtainAccountFragment(Bundle data) {
        RegisterAccountFragment fragment = null;
        // An existing fragment is returned as is and data is ignored; only a new one gets a copy
        // of data as its arguments.
        Fragment f = fragmentManager.findFragmentByTag(accountFragmentTag);
        if (f != null && f instanceof RegisterAccountFragment) {
            fragment = (RegisterAccountFragment) f;
        }else {
            fragment = new RegisterAccountFragment();
            Bundle args = new Bundle();
            if (data != null) {
                args.putAll(data);
            }
            fragment.setArguments(args);
        }
        return fragment;
    }

    private CodeFragment obtainCodeFragment(Bundle data) { //创建验证码专用Fragment
        CodeFragment fragment = null;
        Fragment f = fragmentManager.findFragmentByTag(codeFragmentTag);
        if (f != null && f instanceof CodeFragment) {
            // A found fragment keeps its old arguments. A new one starts with
            // key_code_start_count_down true, and data can override that because putAll runs
            // afterwards: data holding false for that key yields false.
            codeFragmentReused = true;
            fragment = (CodeFragment) f;
        }else {
            codeFragmentReused = false;
            fragment = new CodeFragment();
            Bundle reuseData = new Bundle();
            reuseData.putBoolean("key_code_start_count_down", true);
            if (data != null) {
                reuseData.putAll(data);
            }
            fragment.setArguments(reuseData);
        }
        return fragment;
    }

    private RegisterCodeFragment obtainRegisterCodeFragment(Bundle data) { //创建register验证码专用Fragment
        RegisterCodeFragment fragment = null;
        Fragment f = fragmentManager.findFragmentByTag(registerCodeFragmentTag);
        if (f != null && f instanceof CodeFragment) {
            registerCodeFragmentReused = true;
            fragment = (RegisterCodeFragment) f;
        }else {
            registerCodeFragmentReused = false;
            fragment = new RegisterCodeFragment();
            Bundle reuseData = new Bundle();
            reuseData.putBoolean("key_code_start_count_down", true);
            if (data != null) {
                reuseData.putAll(data);
            }
            fragment.setArguments(reuseData);
        }
        return fragment;
    }

    /**
     * Always builds a fresh instance, so each captcha step pushes a new fragment with its own copy
     * of data.
     */
    private CaptchaFragment createCaptchaFragment(Bundle data) { // 创建图片验证码专用Fragment
        CaptchaFragment captchaFragment = new CaptchaFragment();
        Bundle transferData = new Bundle();
        if (data != null) {
            transferData.putAll(data);
        }
        captchaFragment.setArguments(transferData);
        return captchaFragment;
    }

    private SetPasswordFragment obtainSetPasswordFragment(Bundle data) {
        SetPasswordFragment fragment = null;
        Fragment f = fragmentManager.findFragmentByTag(setPasswordFragmentTag);
        if (f != null && f instanceof SetPasswordFragment) {
            fragment = (SetPasswordFragment) f;
        }else {
            fragment = new SetPasswordFragment();
            Bundle args = new Bundle();
            if (data != null) {
                args.putAll(data);
            }
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onBackPressed() {
        // The container's fragment is asked first, and a true result consumes the press; otherwise
        // the default handling pops the back stack or finishes. The cast requires every fragment
        // placed in the container to extend BaseFragment.
        BaseFragment fragment = (BaseFragment) (fragmentManager.findFragmentById(R.id.fl_fragment));
        if (fragment != null) {
            if (fragment.handleBackPressed()) {
                // do nothing
            }else {
                super.onBackPressed();
            }
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRegisterResult(ChangePhoneCallback callback) {
        // CoreController is finished first. Then LoginStore's dispatcher, if there is one,
        // receives the callback, and only after that does the activity report RESULT_OK and close.
        CoreController.finish(this);
        LoginResultDispatcher store = LoginStore.getInstance().getResultDispatcher();
        if (store != null) {
            store.dispatch(this, callback);
        }
        setResult(RESULT_OK);
        finish();
    }
}
