/*
 * Handles the SMS-code step (state 14) of changing the phone number. verifyCode(String) checks
 * attachment and network, keeps the code, and hands off to verifyCode(boolean). That method posts
 * old and new numbers, ticket, origin id and the force flag. The result leads to a success dialog,
 * a confirm dialog, or an error dialog; the confirm dialog re-verifies the same code with force
 * true. resendCode calls sendCode, which requests a new code. A 1002 reply offers a second send
 * with codeType 1, and a 1003 reply routes the host to state 15.
 */
package com.didi.one.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.didi.echo.pop.dialog.EchoDialogFragment;
import com.didi.echo.pop.toast.EchoToast;
import com.didi.echo.pop.toast.ToastParams;
import com.didi.one.login.helper.DialogUtils;
import com.didi.one.login.helper.PhoneUtils;
import com.didi.one.login.model.ChangePhone4UberParam;
import com.didi.one.login.model.PostChangePhoneNumberVerify;
import com.didi.one.login.model.ResponseChangePhoneNumber;
import com.didi.one.login.model.ResponseChangePhoneNumberVerify;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.ui.R;
import com.didi.echo.lib.util.EventTracker;
import com.didi.one.login.utils.NetworkUtils;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

public class ChangePhoneNumberCodeFragment extends CodeFragment {
    private static final String TAG = "ChangePhoneNumberCodeFragment";
    /**
     * Read from the arguments in onCreate and passed unchanged to every sendChangePhoneCode call;
     * stays null when the fragment has no arguments.
     */
    private ChangePhone4UberParam param;
    /**
     * Records the last type passed to sendCode: 0 from resendCode, 1 after the 1002 dialog is
     * confirmed.
     */
    private int codeType = 0;

    /**
     * Kept so that the forced retry from resendListener re-sends the same code without new input.
     */
    private String code;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            param = (ChangePhone4UberParam) bundle.getSerializable("key_phone_change_parameter");
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        actionBar.setLeftButton(R.drawable.one_login_img_titlebar_back, "");
    }

    @Override
    protected int getState() {
        // 14 matches the first argument of this fragment's navigate(14, 15, ...) call and the
        // key_next_state value it sends.
        return 14;
    }

    @Override
    protected void verifyCode(String code) {
        // The code is stored before the guards, so a later forced retry sees it even if this
        // attempt stopped early.
        this.code = code;
        if (!isAdded()) {
            verifying = false;
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this.getActivity().getApplicationContext())) {
            DialogUtils.showErrorDialog(this.getActivity());
            verifying = false;
            return;
        }
        verifyCode(false);
    }

    private void verifyCode(boolean force) {
        // Only a 4-character code is posted; null, "123" or "12345" return with no request and no
        // toast.
        if (!isAdded() || code == null || code.length() != 4) {
            return;
        }
        PostChangePhoneNumberVerify verify = new PostChangePhoneNumberVerify();
        verify.code = code;
        verify.oldCell = LoginStore.getCurrentPhone();
        verify.newCell = PhoneUtils.getNewPhone();
        verify.ticket = LoginStore.getTicket();
        // force goes out as the string "true" or "false"; it is true only from resendListener.
        verify.force = String.valueOf(force);
        verify.origin_id = LoginStore.getInstance().getOriginId();
        final EchoToast toast = EchoToast.createProgress(this.getActivity(), new ToastParams.ProgressParamsBuilder(this.getActivity()).setText(this.getString(R.string.one_login_str_captcha_verifying)).getParams()).show();
        LoginStore.getInstance().changePhoneVerify(verify, new RpcService.Callback() {
            @Override
            public void onSuccess(Object result) {
                // The result is cast to ResponseChangePhoneNumberVerify, and a null result falls
                // through to the generic error dialog in handleVerifyResult.
                handleVerifyResult((ResponseChangePhoneNumberVerify) result);
            }

            @Override
            public void onFailure(IOException ex) {
                // Both callback paths reset verifying, clear the input and dismiss the toast
                // before checking isAdded.
                verifying = false;
                codeInput.reset();
                toast.dismiss();
                if (!isAdded()) {
                    return;
                }
                DialogUtils.showErrorDialog(getActivity(), getString(R.string.one_login_str_setvice_wander_tip));
            }

            public void handleVerifyResult(ResponseChangePhoneNumberVerify result) {
                verifying = false;
                codeInput.reset();
                toast.dismiss();
                if (!isAdded()) {
                    return;
                }
                if (result == null) {
                    DialogUtils.showErrorDialog(getActivity(), getString(R.string.one_login_str_setvice_wander_tip));
                } else {
                    if (result.errno == 0) {
                        if (getActivity() instanceof ChangePhoneActivity) {
                            // On success the cache is cleared, the new number is read from
                            // PhoneUtils and stored back, and the same number is passed to the
                            // success dialog; the host must be ChangePhoneActivity for any of
                            // this.
                            PhoneUtils.clearCache(getActivity());
                            PhoneUtils.setNewPhone(PhoneUtils.getNewPhone());
                            ((ChangePhoneActivity) getActivity()).showChangeSuccessDialog(PhoneUtils.getNewPhone());
                        }
                        // The success event is tracked even when the host is not
                        // ChangePhoneActivity.
                        EventTracker.trackEvent("phone_change_verify_sms_success");
                    } else if (result.errno == -525 || result.errno == -523) {
                        // For -525 or -523 the server message is shown with resendListener as the
                        // confirm action, so confirming repeats verification with force true.
                        if (getActivity() instanceof ChangePhoneActivity) {
                            ((ChangePhoneActivity) getActivity()).showConfirmDialog(result.error, resendListener);
                        }
                    } else if (result.errno == -302) {
                        // For -302 nothing is shown when the server message is empty.
                        if (!TextUtils.isEmpty(result.error)) {
                            DialogUtils.showErrorDialog(getActivity(), result.error);
                        }
                    } else {
                        DialogUtils.showErrorDialog(getActivity(), result.error);
                    }
                }
            }
        });
    }

    @Override
    protected void resendCode() {
        if (!isAdded()) {
            return;
        }
        EventTracker.trackEvent("phone_change_verify_sms_resend");
        // A resend always starts with codeType 0; type 1 is used only from the 1002 dialog.
        sendCode(0);
    }

    private View.OnClickListener resendListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reuses the stored code; it still goes through the 4-character check in
            // verifyCode(boolean).
            verifyCode(true);
        }
    };

    private void sendCode(final int codeType) {
        // codeType is recorded before the null-activity check, so it changes even when no request
        // is made.
        this.codeType = codeType;
        if (getActivity() == null) {
            return;
        }
        final EchoToast toast = EchoToast.createProgress(this.getActivity(), new ToastParams.ProgressParamsBuilder(this.getActivity()).setText(this.getString(R.string.one_login_str_code_sending)).getParams()).show();
        // The code is requested for PhoneUtils.getNewPhone(), the number being verified in
        // verifyCode(boolean).
        LoginStore.getInstance().sendChangePhoneCode(getActivity(), param, PhoneUtils.getNewPhone(), codeType, new RpcService.Callback() {
            @Override
            public void onSuccess(Object result) {
                handleSendResult((ResponseChangePhoneNumber) result);
            }

            @Override
            public void onFailure(IOException ex) {
                toast.dismiss();
                if (!isAdded()) {
                    return;
                }
                DialogUtils.showErrorDialog(getActivity(), getString(R.string.one_login_str_setvice_wander_tip));
            }

            public void handleSendResult(ResponseChangePhoneNumber result) {
                toast.dismiss();
                if (!isAdded()) {
                    return;
                }
                if (result == null) {
                    DialogUtils.showErrorDialog(getActivity(), getString(R.string.one_login_str_setvice_wander_tip));
                } else if (result.errno == 0) {
                    // errno 0 starts the inherited resend countdown.
                    startCountDown();
                } else if (result.errno == 1002) {
                    handleSendError(result.errno, result.error);
                } else if (result.errno == 1003) {
                    if (getActivity() instanceof CancellationNavigator) {
                        Bundle bundle = new Bundle();
                        // For 1003 the host moves from 14 to 15 with key_next_state 14, one of the
                        // nextState values that makes the captcha fragment send isLogin true.
                        bundle.putInt("key_next_state", 14);
                        ((CancellationNavigator) getActivity()).navigate(14, 15, bundle);
                    }
                } else {
                    DialogUtils.showErrorDialog(getActivity(), result.error);
                }
            }
        });
    }

    private void handleSendError(int errno, String error) {
        // Nothing is shown unless the host is ChangePhoneActivity and the fragment is attached.
        if (getActivity() instanceof ChangePhoneActivity && isAdded()) {
            switch (errno) {
                case 1002:
                    if (TextUtils.isEmpty(error)) {
                        // An empty server message is replaced by a string resource so the dialog
                        // always has text.
                        error = getString(R.string.one_login_str_didi_voice_check);
                    }
                    EchoDialogFragment.Builder builder = new EchoDialogFragment.Builder(activity);
                    builder.setCancelable(true).setMessage(error)
                            .setConfirmButton("我知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Confirming the dialog sends the code again with codeType 1.
                                    sendCode(1);
                                }
                            });
                    builder.build().show(activity.getSupportFragmentManager(), "");
                    break;
                default:
                    DialogUtils.showErrorDialog(getActivity(), error);
                    break;
            }
        }
    }
}
