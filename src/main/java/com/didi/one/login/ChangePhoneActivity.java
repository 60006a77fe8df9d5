/*
 * Hosts the phone-number change flow in a single container and switches between screens through
 * navigate, which maps a numeric next state to a fragment and a transaction. On a fresh start it
 * adds the change-number screen as the root (state 13 from action -1), passing on the
 * ChangePhone4UberParam read from the intent; later states replace the container and push a
 * back-stack entry named by fragmentKey. Each getter reuses a fragment already registered under
 * its tag or builds a new one with merged arguments. Back presses go to the fragment in the
 * container first, and a successful change either finishes with RESULT_OK or, through the dialog,
 * returns the change flag and the current phone.
 */
package com.didi.one.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.didi.echo.pop.dialog.EchoDialogFragment;
import com.didi.hotpatch.Hack;
import com.didi.one.login.helper.PhoneUtils;
import com.didi.one.login.model.ChangePhone4UberParam;
import com.didi.one.login.store.ChangePhoneCallback;
import com.didi.one.login.ui.R;

public class ChangePhoneActivity extends BaseActivity implements CancellationCallback, CancellationNavigator {

    private static final String TAG = "ChangePhoneActivity";

    /**
     * These tags let each getter find a screen that is already in the FragmentManager instead of
     * making a duplicate.
     */
    private static String CODE_FRAGMENT_TAG = "CodeFragment";
    private static String CHANGE_PHONE_FRAGMENT_TAG = "ChangePhoneNumberFragment";
    private static String CHANGE_PHONE_CODE_FRAGMENT_TAG = "ChangePhoneNumberCodeFragment";
    private static String CHANGE_PHONE_CAPTCHA_FRAGMENT_TAG = "ChangePhoneNumberCaptchaFragment";
    private static String CAPTCHA_FRAGMENT_TAG = "CaptchaFragment";
    /**
     * Keys and result code used by finishWithResult for the intent it hands back to the caller.
     */
    public static String KEY_IS_CHANGED = "keyIsChanged";
    public static int REQUEST_CODE = 1001;
    public static String KEY_PHONE_NUMBER = "keyPhoneNumber";

    /**
     * Read once from the intent and passed to the number and code screens under
     * "key_phone_change_parameter"; it stays null if the extra is missing.
     */
    private ChangePhone4UberParam phoneChangeParam;

    public ChangePhoneActivity() {
        // 热补丁所需的类引用，永不执行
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

        setContentView(R.layout.one_setting_layout_a_change_phone);

        Intent intent = getIntent();
        if (intent != null) {
            phoneChangeParam = (ChangePhone4UberParam) intent.getSerializableExtra("key_phone_change_param");
        }

        // Runs only on first creation; after recreation the FragmentManager restores the screens
        // itself, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            navigate(-1, 13, null);
        }
    }

    @Override
    public void navigate(int fromAction, int nextState, Bundle extra) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The four animations are enter, exit, pop-enter and pop-exit for the forward move and for
        // the back move.
        transaction.setCustomAnimations(R.anim.one_login_anim_right_slide_in, R.anim.one_login_anim_left_side_out,
                R.anim.one_login_anim_slide_back_in, R.anim.one_login_anim_slide_back_out);
        switch (nextState) {
            case 1: {
                // State 1 pushes the code screen, reusing an existing instance when one is
                // registered under its tag.
                CodeFragment dest = getCodeFragment(extra);
                transaction.replace(R.id.fl_fragment, dest, CODE_FRAGMENT_TAG);
                transaction.addToBackStack(fragmentKey(dest));
                break;
            }
            case 13: {
                Fragment curFragment = getChangePhoneNumberFragment(extra);
                // State 13 does work only as the initial call; any other fromAction leaves the
                // transaction empty.
                if (fromAction == -1) {
                    Bundle bdl = new Bundle();
                    bdl.putSerializable("key_phone_change_parameter", phoneChangeParam);
                    // A newly built fragment already carries the getter's bundle, so the change
                    // parameter is merged into it.
                    Bundle arguments = curFragment.getArguments();
                    if (arguments != null) {
                        arguments.putAll(bdl);
                    } else {
                        curFragment.setArguments(extra);
                    }
                    // The first screen appears without an enter animation (0) but keeps its exit
                    // and pop animations.
                    transaction.setCustomAnimations(0, R.anim.one_login_anim_left_side_out,
                            R.anim.one_login_anim_slide_back_in, R.anim.one_login_anim_slide_back_out);
                    // Added without addToBackStack, so it is the root: pressing back on it leaves
                    // nothing to pop and falls through to the activity's default handling.
                    transaction.add(R.id.fl_fragment, curFragment, CHANGE_PHONE_FRAGMENT_TAG);

                }
                break;
            }
            case 14: {
                // The getter sets reusingCodeFragment, so it has to run before the flag is read
                // below.
                Fragment curFragment = getChangePhoneNumberCodeFragment(extra);
                String key = fragmentKey(curFragment);
                // Coming from any screen other than the captcha screen (15), the code screen is
                // pushed in the usual way.
                if (fromAction != 15) {
                    transaction.replace(R.id.fl_fragment, curFragment, CHANGE_PHONE_CODE_FRAGMENT_TAG);
                    transaction.addToBackStack(key);
                } else {
                    // Coming from the captcha screen, its entry is popped first. For example, 14
                    // to 15 and then navigate(15, 14): the pop brings back the existing code
                    // screen, which only gets its arguments updated with key_code_start_count_down
                    // set to true.
                    this.fragmentManager.popBackStack();
                    if (reusingCodeFragment) {
                        Bundle bdl = new Bundle();
                        bdl.putSerializable("key_phone_change_parameter", phoneChangeParam);
                        bdl.putBoolean("key_code_start_count_down", true);
                        Bundle arguments = curFragment.getArguments();
                        if (arguments != null) {
                            arguments.putAll(bdl);
                        } else {
                            curFragment.setArguments(extra);
                        }
                    } else {
                        transaction.replace(R.id.fl_fragment, curFragment, CHANGE_PHONE_CODE_FRAGMENT_TAG);
                        transaction.addToBackStack(key);
                    }
                }
                break;
            }
            case 15: {
                // State 15 pushes the captcha screen used in the change-number flow.
                Fragment curFragment = getChangePhoneNumberCaptchaFragment(extra);
                transaction.replace(R.id.fl_fragment, curFragment, CHANGE_PHONE_CAPTCHA_FRAGMENT_TAG);
                transaction.addToBackStack(fragmentKey(curFragment));
                break;
            }
            case 8: {
                // State 8 pushes the generic captcha screen; that screen navigates back here with
                // fromAction 8 after a correct code.
                Fragment dest = getCaptchaFragment(extra);
                transaction.replace(R.id.fl_fragment, dest, CAPTCHA_FRAGMENT_TAG);
                transaction.addToBackStack(fragmentKey(dest));
                break;
            }
            // Unknown states leave the transaction empty, so the commit below changes nothing.
            default:
                break;
        }

        // commitAllowingStateLoss lets navigation run from request callbacks after
        // onSaveInstanceState, at the cost that the change can be lost if the activity is
        // recreated.
        transaction.commitAllowingStateLoss();
    }


    private CodeFragment getCodeFragment(Bundle parameter) {
        CodeFragment codeFragment;
        Fragment fragment = fragmentManager.findFragmentByTag(CODE_FRAGMENT_TAG);
        if (fragment != null && fragment instanceof CodeFragment) {
            codeFragment = (CodeFragment) fragment;
        } else {
            codeFragment = new CodeFragment();

            Bundle bdl = new Bundle();
            // New instances always start the countdown, but the caller's bundle is merged
            // afterwards and can override key_code_start_count_down.
            bdl.putBoolean("key_code_start_count_down", true);
            if (parameter != null) {
                bdl.putAll(parameter);
            }
            codeFragment.setArguments(bdl);
        }
        return codeFragment;
    }

    /**
     * Set by getChangePhoneNumberCodeFragment and read right after it in state 14; true when the
     * code screen was found by tag instead of created.
     */
    boolean reusingCodeFragment = false;

    private ChangePhoneNumberFragment getChangePhoneNumberFragment(Bundle bundle) {
        ChangePhoneNumberFragment changePhoneNumberFragment;
        Fragment fragment = fragmentManager.findFragmentByTag(CHANGE_PHONE_FRAGMENT_TAG);
        if (fragment != null && fragment instanceof ChangePhoneNumberFragment) {
            changePhoneNumberFragment = (ChangePhoneNumberFragment) fragment;
        } else {
            changePhoneNumberFragment = new ChangePhoneNumberFragment();

            Bundle bdl = new Bundle();
            if (bundle != null) {
                bdl.putAll(bundle);
            }
            changePhoneNumberFragment.setArguments(bdl);
        }
        return changePhoneNumberFragment;
    }

    private ChangePhoneNumberCodeFragment getChangePhoneNumberCodeFragment(Bundle bundle) {
        ChangePhoneNumberCodeFragment changePhoneNumberCodeFragment;
        Fragment fragment = fragmentManager.findFragmentByTag(CHANGE_PHONE_CODE_FRAGMENT_TAG);
        if (fragment != null && fragment instanceof ChangePhoneNumberCodeFragment) {
            changePhoneNumberCodeFragment = (ChangePhoneNumberCodeFragment) fragment;
            reusingCodeFragment = true;
        } else {
            reusingCodeFragment = false;
            changePhoneNumberCodeFragment = new ChangePhoneNumberCodeFragment();
            Bundle bdl = new Bundle();
            // The parameter and the countdown flag go in first, so values in the caller's bundle
            // win when keys clash.
            bdl.putSerializable("key_phone_change_parameter", phoneChangeParam);
            bdl.putBoolean("key_code_start_count_down", true);
            if (bundle != null) {
                bdl.putAll(bundle);
            }
            changePhoneNumberCodeFragment.setArguments(bdl);
        }
        return changePhoneNumberCodeFragment;
    }

    private ChangePhoneNumberCaptchaFragment getChangePhoneNumberCaptchaFragment(Bundle bundle) {
        ChangePhoneNumberCaptchaFragment changePhoneNumberCaptchaFragment;
        Fragment fragment = fragmentManager.findFragmentByTag(CHANGE_PHONE_CAPTCHA_FRAGMENT_TAG);
        if (fragment != null && fragment instanceof ChangePhoneNumberCaptchaFragment) {
            changePhoneNumberCaptchaFragment = (ChangePhoneNumberCaptchaFragment) fragment;
        } else {
            changePhoneNumberCaptchaFragment = new ChangePhoneNumberCaptchaFragment();
            Bundle bdl = new Bundle();
            if (bundle != null) {
                bdl.putAll(bundle);
            }
            changePhoneNumberCaptchaFragment.setArguments(bdl);
        }
        return changePhoneNumberCaptchaFragment;
    }


    private CaptchaFragment getCaptchaFragment(Bundle bundle) {
        CaptchaFragment captchaFragment;
        Fragment fragment = this.fragmentManager.findFragmentByTag(CAPTCHA_FRAGMENT_TAG);
        if (fragment != null && fragment instanceof CaptchaFragment) {
            captchaFragment = (CaptchaFragment) fragment;
        } else {
            captchaFragment = new CaptchaFragment();
            Bundle bdl = new Bundle();
            if (bundle != null) {
                bdl.putAll(bundle);
            }
            captchaFragment.setArguments(bdl);
        }
        return captchaFragment;
    }

    /**
     * 为 Fragment 生成唯一的回退栈名称
     */
    private String fragmentKey(Fragment fragment) {
        // Canonical class name plus the decimal identity hash, e.g.
        // "com.didi.one.login.CaptchaFragment@12345678", so two instances of one class get
        // different entry names.
        return fragment.getClass().getCanonicalName() + "@" + System.identityHashCode(fragment);
    }

    @Override
    public void onBackPressed() {
        // Every fragment in the container must be a BaseFragment for this cast; a screen whose
        // handleBackPressed returns true consumes the press.
        BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentById(R.id.fl_fragment);
        if (fragment == null) {
            super.onBackPressed();
            return;
        }
        if (!fragment.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onChangePhoneSuccess(ChangePhoneCallback response) {
        // Finishes with RESULT_OK and no data, unlike finishWithResult, which returns an intent.
        setResult(RESULT_OK);
        finish();
    }

    public void showChangeSuccessDialog(String mobile) {
        EchoDialogFragment.Builder builder = new EchoDialogFragment.Builder(this);
        // Cancel and confirm both call finishWithResult, so closing the dialog either way reports
        // the change as done.
        builder.setCancelable(true).setMessage(getString(R.string.one_login_bind_phonenumber_is, mobile))
                .setTitle(getString(R.string.one_login_change_phonenumber_successed))
                .setConfirmTextColor(getResources().getColor(R.color.one_login_color_highlight))
                .setCancelButton(getString(R.string.one_login_str_cancel), new View.OnClickListener() {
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
                        finishWithResult();
                    }
                })
                .setConfirmButton(getString(R.string.one_login_str_ok), new View.OnClickListener() {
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
                        finishWithResult();
                    }
                });

        builder.build().show(getSupportFragmentManager(), "");
    }

    /**
     * Cancel closes the whole activity; confirm calls the listener with a null view, so the
     * listener must not rely on its argument.
     */
    public void showConfirmDialog(String msg, final View.OnClickListener listener) {
        EchoDialogFragment.Builder builder = new EchoDialogFragment.Builder(this);
        builder.setCancelable(true).setMessage(msg)
                .setConfirmTextColor(getResources().getColor(R.color.one_login_color_highlight))
                .setCancelButton(getString(R.string.one_login_str_cancel), new View.OnClickListener() {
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
                        finish();
                    }
                })
                .setConfirmButton(getString(R.string.one_login_goon), new View.OnClickListener() {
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
                        if (listener != null) {
                            listener.onClick(null);
                        }
                    }
                });
        builder.build().show(getSupportFragmentManager(), "");
    }

    private void finishWithResult() {
        Intent data = new Intent();
        data.putExtra(KEY_IS_CHANGED, true);
        // The phone comes from PhoneUtils, not from state held by this activity.
        data.putExtra(KEY_PHONE_NUMBER, PhoneUtils.getPhone());
        // REQUEST_CODE (1001) is used as the result code instead of RESULT_OK, so the caller has
        // to compare resultCode against 1001.
        setResult(REQUEST_CODE, data);
        finish();
    }
}
