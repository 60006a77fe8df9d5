/*
 * Second step of account cancellation: the user enters a four-character code, which is sent in a
 * withdraw request together with the stored phone and token. A CountDownTimer created in onCreate
 * is started by each send. It greys out the resend button and relabels it every second for 60
 * seconds, then re-enables it; it reaches the fragment through a weak reference and is cancelled
 * in onDestroyView. The withdraw response picks the next step: a success dialog that logs out, a
 * switch to the failed-reasons screen through the host FragmentSwitcher, or an error toast. The
 * withdraw callbacks check isAdded before they use views or the activity.
 */
package com.didi.one.login.view.cancellationaccount;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.didi.echo.pop.toast.EchoToast;
import com.didi.echo.pop.toast.SimpleParams;
import com.didi.one.login.FragmentSwitcher;
import com.didi.one.login.globalization.CountryManager;
import com.didi.one.login.model.ResponseInfo;
import com.didi.one.login.model.UserWithdrawParam;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.store.RequestCallback;
import com.didi.one.login.ui.R;
import com.didi.one.login.helper.DialogUtils;
import com.didi.one.login.helper.LoginUserInfo;
import com.didi.one.login.util.LoginUtils;
import com.didi.one.login.helper.PhoneUtils;
import com.didi.one.login.util.ToastUtils;
import com.didi.sdk.login.view.LoadingDialog;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class CACodeFragment extends Fragment {

    /**
     * Application context taken in onAttach; the send callback uses it for strings and the success
     * toast, so these do not depend on an attached activity.
     */
    private Context context;
    /**
     * The two constants give a 60000 ms countdown with one tick each 1000 ms; updateResendText
     * turns each tick into a seconds label.
     */
    private final static long COUNTDOWN_TOTAL_MILLIS = 60 * 1000;
    private final static long COUNTDOWN_INTERVAL_MILLIS = 1000;

    private TextView tipView;
    private TextView leftView;
    /**
     * Created once in onCreate and reused; it does not run until sendCode starts it.
     */
    private CodeCountDownTimer countDownTimer;
    private TextView sendCodeView;
    private EditText codeEditText;

    private TextView cancelAccountView;

    /**
     * Forwards ticks and finish to the fragment. The fragment is held weakly, so a running timer
     * does not keep a destroyed fragment in memory; once the fragment is collected, both callbacks
     * do nothing. setFragment must be called before start, because onTick and onFinish dereference
     * fragmentRef.
     */
    public static class CodeCountDownTimer extends CountDownTimer {
        private WeakReference<CACodeFragment> fragmentRef;

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void setFragment(CACodeFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            CACodeFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.updateResendText(millisUntilFinished);
            }
        }

        @Override
        public void onFinish() {
            CACodeFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.enableResend();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context.getApplicationContext();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only creates the timer; the first countdown begins when sendCode starts it.
        startCountDown();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.one_login_layout_f_code_ca, container, false);
        tipView = (TextView) view.findViewById(R.id.tv_tip);
        // The tip's format string is filled with the stored phone, formatted for display.
        tipView.setText(String.format(getString(R.string.one_login_str_input_code_ca), PhoneUtils.formatPhone(LoginStore.getPhone())));
        leftView = (TextView) view.findViewById(R.id.tv_left);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back pops to the previous screen on the activity's back stack.
                getActivity().onBackPressed();
            }
        });
        codeEditText = (EditText) view.findViewById(R.id.et_code);
        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String code = s.toString();
                // Submit is enabled only for exactly four characters: "123" and "12345" disable
                // it, and "1234" enables it. Clearing the field, as the -302 branch does,
                // therefore also disables it.
                if (TextUtils.isEmpty(s) || code.length() != 4) {
                    cancelAccountView.setEnabled(false);
                } else {
                    cancelAccountView.setEnabled(true);
                }
            }
        });
        sendCodeView = (TextView) view.findViewById(R.id.tv_send_code);
        sendCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        cancelAccountView = (TextView) view.findViewById(R.id.tv_cancel_account);
        cancelAccountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeEditText.getText().toString();
                String phone = LoginUtils.getLoginPhone();
                // Returns silently on an empty code or when there is no login phone; the
                // four-character rule is enforced only through this button's enabled state.
                if (TextUtils.isEmpty(code) || TextUtils.isEmpty(phone)) {
                    return;
                }
                // The parameter combines the stored phone and token with the login phone, the
                // typed code, the country's code and the country id.
                UserWithdrawParam param = UserWithdrawParam.createWithCode(LoginStore.getPhone(), LoginStore.getToken(), phone, code, PhoneUtils.getCountry().getCode(), CountryManager.getInstance().getCountryId());
                submitCancellation(param);
            }
        });
        // Starts disabled until the watcher sees four characters.
        cancelAccountView.setEnabled(false);
        return view;
    }

    private void submitCancellation(UserWithdrawParam param) {
        showLoading(context.getString(R.string.one_login_str_checking_please_wait), false);

        LoginStore.getInstance().userWithdraw(param, new RequestCallback<ResponseInfo>() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                // Loading is dismissed before the isAdded check, so the dialog closes even after
                // the fragment has left.
                hideLoading();
                if (!isAdded()) {
                    return;
                }
                // An empty errno ends handling without any message.
                if (TextUtils.isEmpty(responseInfo.getErrno())) {
                    return;
                }
                int errorCode = Integer.parseInt(responseInfo.getErrno());
                Map<String, Integer> tracParams = new HashMap<>();
                if (errorCode != 0) {
                    tracParams.put("status", errorCode);
                }
                // Errno 0 means the account was cancelled, so the success dialog is shown.
                if (errorCode == 0) {
                    showSuccessDialog();
                } else if (errorCode == -531) {
                    if (responseInfo.getWithdrawContents() != null && responseInfo.getWithdrawContents().size() > 0) {
                        FragmentSwitcher callback = (FragmentSwitcher) getActivity();
                        if (callback != null) {
                            Bundle data = new Bundle();
                            data.putParcelableArrayList(CancellationAccountFragment.EXTRA_WITHDRAW_CONTENT, responseInfo.getWithdrawContents());
                            callback.switchFragment(7, 8, data);
                        }
                    }
                } else if (errorCode == -534) {
                    // no message is shown for this code
                } else {
                    // -302 clears the code field before the server message is toasted, which also
                    // disables submit through the watcher.
                    if (errorCode == -302) {
                        codeEditText.setText(null);
                    }
                    showToast(responseInfo.getErrorMessage());
                }
            }

            @Override
            public void onFail(IOException e) {
                hideLoading();
                if (!isAdded()) {
                    return;
                }
                // Network failure shows a generic error toast.
                showToast(getString(R.string.one_login_str_net_work_fail));
            }
        });
    }

    /**
     * The dialog's button first runs the logout listener, if one is registered, then logs out
     * through LoginStore and finishes the activity, which ends the whole cancellation flow.
     */
    public void showSuccessDialog() {
        DialogUtils.showDialog(getActivity(), getString(R.string.one_login_str_confirm_cancel_dialog_title),
                getString(R.string.one_login_str_ac_success), false, getString(R.string.one_login_str_i_know), null,
                getResources().getColor(R.color.one_login_color_text_cursor), getResources().getColor(R.color.one_login_color_phone), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (LoginStore.getInstance().getLogoutListener() != null) {
                            LoginStore.getInstance().getLogoutListener().onLogout();
                        }
                        LoginStore.getInstance().logout();
                        getActivity().finish();
                    }
                }, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        codeEditText.requestFocus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops further ticks once the views are gone; onTick and onFinish still guard with
        // isAdded for ticks already queued.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void startCountDown() {
        // The null check keeps a single timer per fragment instance, even if this is called again.
        if (countDownTimer == null) {
            countDownTimer = new CodeCountDownTimer(COUNTDOWN_TOTAL_MILLIS, COUNTDOWN_INTERVAL_MILLIS);
            countDownTimer.setFragment(this);
        }
    }

    public void resetInput() {
        // The send button stays disabled until enableResend runs at the end of the countdown, and
        // any old code is cleared.
        sendCodeView.setEnabled(false);
        codeEditText.setText(null);
    }

    public void updateResendText(long millisUntilFinished) {
        if (isAdded()) {
            // Integer division floors the value: 59400 ms left shows 59, and 999 ms left shows 0.
            long second = millisUntilFinished / 1000;
            String countDownStr = String.format(getString(R.string.one_login_str_resend_str2), second);
            // Light grey marks the waiting state; enableResend restores the darker grey.
            sendCodeView.setTextColor(Color.rgb(0xcc, 0xcc, 0xcc));
            sendCodeView.setText(countDownStr);
        }
    }

    public void enableResend() {
        if (!isAdded()) {
            return;
        }
        sendCodeView.setEnabled(true);
        sendCodeView.setTextColor(Color.rgb(0x66, 0x66, 0x66));
        sendCodeView.setText(getString(R.string.one_login_str_send_retry));
    }

    /**
     * @param isCancelable ignored
     */
    public void showLoading(String msg, boolean isCancelable) {
        LoadingDialog.show(getActivity(), msg);
    }

    public void hideLoading() {
        LoadingDialog.dismiss();
    }


    public void sendCode() {
        // The timer restarts before the request, so repeat taps are blocked for the full 60
        // seconds whatever the request returns.
        if (countDownTimer != null) {
            countDownTimer.start();
            resetInput();
        }

        showLoading(context.getString(R.string.one_login_str_code_sending), false);
        LoginStore.getInstance().sendCode(context, LoginStore.getPhone(), null, 0, LoginUserInfo.getInstance().getRole(), CountryManager.getInstance().getCountryId(), new RequestCallback<ResponseInfo>() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                hideLoading();
                // An empty errno ends handling silently.
                if (TextUtils.isEmpty(responseInfo.getErrno())) {
                    return;
                }
                int errno = Integer.parseInt(responseInfo.getErrno());
                // Success toasts through the application context, so it needs no isAdded check; an
                // error is shown only while the fragment is attached.
                if (errno == 0) {
                    handleSendResult(0, true, null);
                } else if (isAdded()) {
                    handleSendResult(0, false, responseInfo.getErrorMessage());
                }
            }

            @Override
            public void onFail(IOException e) {
                // Failure only hides the loading dialog; no message is shown and the countdown
                // keeps running.
                hideLoading();
            }
        });

    }


    /**
     * Only to == 0 is handled, and other values do nothing. A failure with an empty message shows
     * no toast.
     */
    public void handleSendResult(int to, boolean succ, String errMsg) {
        switch (to) {
            case 0:
                if (succ) {
                    ToastUtils.showToast(context, R.string.one_login_str_send_already);
                } else {
                    if (!TextUtils.isEmpty(errMsg)) {
                        showToast(errMsg);
                    }
                }
                break;
        }
    }

    /**
     * Error-icon toast tied to the activity; the callers shown check isAdded before reaching it.
     */
    public void showToast(String msg) {
        SimpleParams params = new SimpleParams.Builder(getActivity())
                .setIconType(SimpleParams.IconType.ERROR)
                .setMessage(msg).getParams();
        EchoToast.createSimple(getActivity(), params, 1).show();
    }

}
