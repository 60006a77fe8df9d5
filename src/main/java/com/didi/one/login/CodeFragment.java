/*
 * Drives the verification-code screen: filling the grid input triggers verifyCode, and a countdown
 * keeps the resend button disabled until it runs out. Sending and verifying go through
 * CoreController and LoginStore, using the phone, captcha id and geetest token held in
 * LoginUserInfo. Each server reply either switches the LoginHost to another state or goes through
 * handleError. The verifying flag is shared between the input listener and the verify callbacks,
 * so one verification request runs at a time. Subclasses override getState, which picks the state
 * to switch to after a successful verification.
 */
package com.didi.one.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.echo.pop.dialog.EchoDialogFragment;
import com.didi.echo.pop.toast.EchoToast;
import com.didi.echo.pop.toast.ToastParams;
import com.didi.one.login.helper.CodeCountDown;
import com.didi.one.login.helper.DialogUtils;
import com.didi.one.login.helper.LoginUserInfo;
import com.didi.one.login.globalization.CountryManager;
import com.didi.one.login.model.ResponseInfo;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.store.RequestCallback;
import com.didi.one.login.store.UiHandler;
import com.didi.one.login.ui.R;
import com.didi.echo.lib.util.EventTracker;
import com.didi.one.login.utils.NetworkUtils;
import com.didi.one.login.view.LoginActionBar;
import com.didi.one.login.view.codeview.GridPasswordView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class CodeFragment extends BaseFragment implements CodeCountDown.CountDownListener {
    private static final String CODE_TAG = "CodeFragment";

    protected LoginActionBar actionBar;
    protected GridPasswordView codeInput;
    private TextView phoneText;
    private TextView resendButton;

    /**
     * Created lazily by startCountDown, reused on later restarts and cancelled in onDestroyView.
     */
    protected CodeCountDown countDownTimer;
    /**
     * Countdown length and tick spacing in milliseconds; with these defaults the resend button
     * counts down from 60 seconds in one-second steps.
     */
    protected long totalMillis = 60 * 1000;
    protected long intervalMillis = 1000;

    /**
     * Set when a full code is submitted and cleared when the request succeeds or fails, or when it
     * is dropped because the fragment is detached; blocks a second submission meanwhile.
     */
    protected boolean verifying = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventTracker.trackEvent("gulf_p_u_register_verif_sw");
        Bundle bundle = getArguments();
        if (bundle != null) {
            // ForgetPasswordFragment fills these keys when a code request returns an unexpected
            // errno, so that error is shown on this screen rather than on the previous one.
            final int errno = bundle.getInt("key_code_errno", 0);
            final String errorMsg = bundle.getString("key_code_error_msg");
            if (errno != 0) {
                // Deferred through resumeHandler rather than called directly from onCreate, which
                // runs before onCreateView has built the screen.
                resumeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleError(errno, errorMsg);
                    }
                });
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.one_login_layout_f_code, container, false);
        actionBar = (LoginActionBar) rootView.findViewById(R.id.action_bar);
        actionBar.setTitle("\u786e\u8ba4\u624b\u673a", 0);
        actionBar.setLeftItem(R.drawable.one_login_img_titlebar_back, "");
        actionBar.setRightVisibility(View.GONE);
        actionBar.setOnItemClickListener(new LoginActionBar.ActionBarItemClickListener() {
            @Override
            public void onItemClick(View actionbarView, View v, int position) {
                // Position 0 is the left item set up above with the back image; other positions
                // are ignored.
                if (position == 0) {
                    activity.onBackPressed();
                }
            }
        });
        phoneText = (TextView) rootView.findViewById(R.id.tv_phone);
        phoneText.setText(LoginUserInfo.getPhone());
        codeInput = (GridPasswordView) rootView.findViewById(R.id.gpv_code_input);
        codeInput.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {

            }

            @Override
            public void onInputFinished(String psw) {
                // Fires once every grid cell is filled; the flag drops repeat calls until the
                // current request completes.
                if (!verifying) {
                    verifying = true;
                    verifyCode(psw);
                }
            }
        });
        resendButton = (TextView) rootView.findViewById(R.id.btn_resend);
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent("gulf_p_u_register_verify_ck");
                resendCode();
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Bundle bundle = getArguments();
        // The flag is removed after use because the arguments bundle outlives the view, so a
        // recreated view would otherwise restart the countdown.
        if (bundle != null && bundle.getBoolean("key_code_start_count_down", false)) {
            Log.d(CODE_TAG, "startCountDown is true");
            bundle.remove("key_code_start_count_down");
            startCountDown();
        }

        // Posted so that each time the view is built the grid ends up empty and focused after
        // onViewCreated returns.
        UiHandler.post(new Runnable() {
            @Override
            public void run() {
                codeInput.clearPassword();
                codeInput.requestFocus();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelled so the timer stops driving resendButton once the view is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public boolean handleBackPressed() {
        EventTracker.trackEvent("gulf_p_u_register_verifn_ck");
        return super.handleBackPressed();
    }

    /**
     * 重发短信验证码
     */
    protected void resendCode() {
        // Passes type 0 to fetchCode, while requestVoiceCode passes 1. When the network is down,
        // fetchCode shows its own dialog and never calls back.
        if (!isAdded()) {
            return;
        }
        final EchoToast toast = EchoToast.createProgress(getActivity(), new ToastParams.ProgressParamsBuilder(getActivity()).setText(getString(R.string.one_login_str_code_sending)).getParams()).show();
        CoreController.fetchCode(activity, 0, new CoreController.FetchCallback() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                toast.dismiss();
                // The countdown restarts on any server reply, including error replies, and before
                // the attachment check.
                startCountDown();
                if (!isAdded()) {
                    return;
                }
                // A missing errno is mapped to -101, which lands in the default branch and goes to
                // handleError.
                int errno = responseInfo.getErrno() == null ? -101 : Integer.valueOf(responseInfo.getErrno());
                switch (errno) {
                    case 0:
                        return;
                    // For 1003 the host is switched to state 8, and key_next_state carries this
                    // screen's state id from getState.
                    case 1003 :
                        if (getActivity() instanceof LoginHost) {
                            LoginHost loginHostActivity = (LoginHost) getActivity();
                            Bundle bundle = new Bundle();
                            bundle.putInt("key_next_state", getState());
                            loginHostActivity.switchState(getState(), 8, bundle);
                        }
                        break;
                    default: {
                        handleError(errno, responseInfo.getError());
                        break;
                    }
                }
            }

            @Override
            public void onFailure() {
                toast.dismiss();
            }
        });
    }

    /**
     * 切换为语音验证码
     */
    private void requestVoiceCode() {
        // Called only from the confirm button of the errno 1002 dialog in handleError. It calls
        // LoginStore directly with type 1 instead of going through CoreController, so the captcha
        // id in LoginUserInfo is not updated here.
        if (!isAdded()) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
            DialogUtils.showNetworkError(activity);
            return;
        }
        LoginStore.getInstance().fetchCode(activity.getApplicationContext(), LoginUserInfo.getPhone(), LoginUserInfo.getCaptchaId(), 1,
                LoginUserInfo.getGeetestResult().getToken(), CountryManager.getInstance().getCountryId(),
                new RequestCallback<ResponseInfo>() {

                    @Override
                    public void onSuccess(ResponseInfo responseInfo) {
                        Log.d(CODE_TAG, "fetchVoiceCode onSuccess: " + responseInfo);
                        int errno = Integer.valueOf(responseInfo.getErrno());
                        // Success only restarts the countdown; server errors are shown only while
                        // attached, and network failures only while added.
                        if (errno == 0) {
                            startCountDown();
                        } else if (isAttached()) {
                            DialogUtils.showError(activity, responseInfo.getError());
                        }
                    }

                    @Override
                    public void onFailure(IOException e) {
                        Log.d(CODE_TAG, "fetchVoiceCode onFail: " + e);
                        if (isAdded()) {
                            DialogUtils.showNetworkError(getActivity());
                        }
                    }
                });
    }

    /**
     * Every exit resets verifying, including the early return when detached; otherwise the input
     * listener would never submit again.
     */
    protected void verifyCode(String code) {
        if (!isAdded()) {
            verifying = false;
            return;
        }
        final EchoToast toast = EchoToast.createProgress(getActivity(),
                new ToastParams.ProgressParamsBuilder(getActivity()).setText(getString(R.string.one_login_str_captcha_verifying)).getParams()).show();
        LoginStore.getInstance().verifyCode(this.activity.getApplicationContext(), code,
                LoginUserInfo.getPhone(), LoginUserInfo.getCaptchaId(), 0,
                LoginUserInfo.getGeetestResult().getToken(), CountryManager.getInstance().getCountryId(),
                new RequestCallback<ResponseInfo>() {
                    @Override
                    public void onSuccess(ResponseInfo responseInfo) {
                        toast.dismiss();
                        verifying = false;
                        // The grid is cleared on both success and failure, so the next attempt
                        // starts from empty input.
                        codeInput.clearPassword();
                        if (!isAdded()) {
                            return;
                        }
                        // Reported before the errno branch, so successful and failed verifications
                        // are both tracked.
                        reportVerifyResult(responseInfo);

                        int errno = Integer.parseInt(responseInfo.getErrno());
                        if (errno != 0) {
                            handleError(errno, responseInfo.getError());

                        } else {
                            // The ticket from a successful verification is stored in LoginStore
                            // before the screen switch.
                            LoginStore.getInstance().setTicket(responseInfo.getTicket());

                            if (!"1".equals(LoginStore.getPasswordFlag())) {
                                throw new UnsupportedOperationException("must jump to set password");
                            }

                            if (getActivity() instanceof LoginHost) {
                                LoginHost loginHost = (LoginHost) getActivity();
                                // The next state comes from getState: 3 gives 7, 4
                                // (ForgetPasswordCodeFragment) gives 9, and any other value, such
                                // as this class's 1, passes -1 to switchState.
                                int nextState = -1;
                                if(getState() == 3) {
                                    nextState = 7;
                                } else if (getState() == 4) {
                                    nextState = 9;
                                }
                                loginHost.switchState(getState(), nextState, null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(IOException e) {
                        toast.dismiss();
                        codeInput.clearPassword();
                        verifying = false;
                        if (isAdded()) {
                            DialogUtils.showNetworkError(getActivity());
                        }
                    }
                });
    }

    /**
     * Maps errno to a status field: 0 gives status 1 with no reason, -302 gives status 0, and any
     * other code gives -1; the last two also carry the server error text as reason.
     */
    protected void reportVerifyResult(ResponseInfo responseInfo) {
        int errorCode = Integer.parseInt(responseInfo.getErrno());
        Map<String, Object> params = new HashMap<>();
        if (errorCode == 0) {
            params.put("status", 1);
        } else if (errorCode == -302) {
            params.put("status", 0);
            params.put("reason", responseInfo.getError());
        } else {
            params.put("status", -1);
            params.put("reason", responseInfo.getError());
        }
        EventTracker.trackEvent("gulf_p_u_register_verifyre_sw", null, params);
    }

    // State id of this screen, passed to the host when switching screens
    protected int getState(){
        // ForgetPasswordCodeFragment overrides this to return 4; verifyCode and the 1003 branch of
        // resendCode both read it.
        return 1;
    }

    protected void handleError(int errno, String errorMsg) {
        // 1002 shows a cancelable dialog whose confirm button calls requestVoiceCode; every other
        // errno goes to a plain error dialog with the server message.
        switch (errno) {
            case 1002 :
                // A null or empty server message falls back to a string resource.
                String msg = TextUtils.isEmpty(errorMsg)
                        ? getString(R.string.one_login_str_didi_voice_check)
                        : errorMsg;
                EchoDialogFragment.Builder builder = new EchoDialogFragment.Builder(activity);
                builder.setCancelable(true)
                        .setMessage(msg)
                        .setConfirmButton("\u6211\u77e5\u9053\u4e86", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                requestVoiceCode();
                            }
                        });
                EchoDialogFragment dialogFragment = builder.build();
                dialogFragment.show(activity.getSupportFragmentManager(), "");
                break;
            default: {
                DialogUtils.showError(getActivity(), errorMsg);
                break;
            }
        }
    }

    /**
     * One timer is reused for every restart. The manual onTick call shows the full duration at
     * once, for example 60000 ms shows 60 seconds, instead of waiting for the first tick.
     */
    protected void startCountDown() {
        if (countDownTimer == null) {
            countDownTimer = new CodeCountDown(totalMillis, intervalMillis, this);
        }
        countDownTimer.onTick(totalMillis);
        countDownTimer.start();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        resendButton.setEnabled(false);
        // Integer division truncates, so 59999 ms shows as 59.
        long seconds = millisUntilFinished / 1000;
        resendButton.setText(seconds + "s\u540e \u91cd\u65b0\u53d1\u9001\u6d88\u606f");
        // The colour needs getResources, which requires an attached fragment; the text and enabled
        // state are updated either way.
        if (isAdded()) {
            resendButton.setTextColor(getResources().getColor(R.color.one_login_color_gray));
        }
    }

    @Override
    public void onFinish() {
        resendButton.setEnabled(true);
        // Text and colour both come from resources, so they change only while the fragment is
        // added; the button is re-enabled either way.
        if (isAdded()) {
            resendButton.setText(getString(R.string.one_login_str_code_resend));
            resendButton.setTextColor(getResources().getColor(R.color.one_login_color_actionbar_text_color));
        }
    }
}
