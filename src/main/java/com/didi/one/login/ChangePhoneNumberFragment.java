/*
 * Lets the user enter a new phone number and request a change code for it; this is state 13 of the
 * flow. The input runs through a country-aware formatter and phoneTextWatcher, which shows the
 * clear button and enables Next only at 13 characters. Next calls submitPhoneNumber, which formats
 * and validates the number and rejects one equal to the current number. It then stores the number,
 * sends a code request with codeType 0, and routes the host through CancellationNavigator by
 * errno. errno 0, -310 and 1002 go to state 14; 1003 goes to state 15.
 */
package com.didi.one.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.echo.pop.toast.EchoToast;
import com.didi.echo.pop.toast.ToastParams;
import com.didi.one.login.helper.DialogUtils;
import com.didi.one.login.helper.LoginUserInfo;
import com.didi.one.login.helper.PhoneNumberWatcher;
import com.didi.one.login.helper.PhoneUtils;
import com.didi.one.login.helper.PhoneValidator;
import com.didi.one.login.model.ChangePhone4UberParam;
import com.didi.one.login.model.ResponseChangePhoneNumber;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.ui.R;
import com.didi.echo.lib.util.EventTracker;
import com.didi.one.login.view.LoginActionBar;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ChangePhoneNumberFragment extends com.didi.one.login.BaseFragment {
    private static final String TAG = "ChangePhoneNumberFragment";
    private LoginActionBar actionBar;
    private EditText phoneInput;
    private TextView currentPhone;
    private ImageView clearButton;
    /**
     * Taken from the arguments in onCreate and passed unchanged to sendChangePhoneCode; null when
     * there are no arguments.
     */
    private ChangePhone4UberParam param;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            param = (ChangePhone4UberParam) bundle.getSerializable("key_phone_change_parameter");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.one_setting_layout_f_change_phone, container, false);
        actionBar = (LoginActionBar) parent.findViewById(R.id.action_bar);
        actionBar.setTitle("更换手机号", 0);
        actionBar.setLeftButton(0, "取消");
        actionBar.setRightButton(0, "下一步");
        actionBar.setOnItemClickListener(actionBarListener);

        phoneInput = (EditText) parent.findViewById(R.id.actv_phone_number);
        phoneInput.setFocusable(true);
        phoneInput.setFocusableInTouchMode(true);
        phoneInput.requestFocus();
        // The formatter is registered before phoneTextWatcher, so the 13-character check counts
        // formatted text, separators included.
        phoneInput.addTextChangedListener(new PhoneNumberWatcher(LoginUserInfo.getCountry()));
        phoneInput.addTextChangedListener(phoneTextWatcher);
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus shows the clear button only if text is present; afterTextChanged
                // also hides it when the field loses focus while editing.
                if (hasFocus && !TextUtils.isEmpty(phoneInput.getText())) {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });

        clearButton = (ImageView) parent.findViewById(R.id.img_close);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires afterTextChanged, which hides this button and disables
                // Next.
                phoneInput.setText(null);
            }
        });

        currentPhone = (TextView) parent.findViewById(R.id.tv_phone_number);
        // Shows the current number, or an empty string when LoginStore has none.
        currentPhone.setText(TextUtils.isEmpty(LoginStore.getCurrentPhone()) ? "" : LoginStore.getCurrentPhone());

        return parent;
    }

    LoginActionBar.ActionBarItemClickListener actionBarListener = new LoginActionBar.ActionBarItemClickListener() {
        @Override
        public void onItemClick(View item, View view1, int position) {
            // Position 0 is the left button (back) and 2 the right button (Next); any other
            // position is ignored.
            if (position == 0) {
                activity.onBackPressed();
            } else if (position == 2) {
                submitPhoneNumber();
            }
        }
    };

    private void submitPhoneNumber() {
        EventTracker.trackEvent("chphone_next_ck");
        // The number is formatted first, so validation and the equality check against the current
        // number both use the formatted form.
        String phone = LoginUserInfo.formatPhone(phoneInput.getText().toString());
        if (PhoneValidator.isValid(phone)) {
            String current = LoginStore.getCurrentPhone();
            // Re-entering the current number shows a notice and sends no request.
            if (!TextUtils.isEmpty(current) && current.equals(phone)) {
                DialogUtils.showErrorDialog(getActivity(), getString(R.string.one_setting_str_change_phone_err_notice));
                return;
            }
            final EchoToast toast = EchoToast.createProgress(this.getActivity(), new ToastParams.ProgressParamsBuilder(this.getActivity()).setText(this.getString(R.string.one_login_str_code_sending)).getParams()).show();
            PhoneUtils.saveInputPhone(phone);
            // The number is saved in PhoneUtils and LoginUserInfo before the request;
            // LoginUserInfo.getPhone() is what the captcha fragment later submits.
            LoginUserInfo.setPhone(phone);
            LoginStore.getInstance().sendChangePhoneCode(getActivity(), param,
                    phone, 0, new RpcService.Callback() {
                        @Override
                        public void onSuccess(Object result) {
                            handleCheckResult((ResponseChangePhoneNumber) result);
                        }

                        @Override
                        public void onFailure(IOException ex) {
                            if (!isAdded()) {
                                return;
                            }
                            toast.dismiss();

                            DialogUtils.showErrorDialog(getActivity(), getString(R.string.one_login_str_setvice_wander_tip));
                        }

                        public void handleCheckResult(ResponseChangePhoneNumber result) {
                            toast.dismiss();
                            if (!isAdded()) {
                                return;
                            }
                            if (result == null) {
                                DialogUtils.showErrorDialog(getActivity(), getString(R.string.one_login_str_setvice_wander_tip));
                            } else {
                                // Every non-null result is tracked before branching, whatever its
                                // errno.
                                trackCheckResult(result);
                                if (result.errno == 0) {
                                    if (getActivity() instanceof CancellationNavigator) {
                                        CancellationNavigator navigator = (CancellationNavigator) getActivity();
                                        // errno 0 and -310 both move from 13 to 14 with no bundle.
                                        navigator.navigate(13, 14, null);
                                    }
                                } else if (result.errno == -310) {
                                    if (getActivity() instanceof CancellationNavigator) {
                                        CancellationNavigator navigator = (CancellationNavigator) getActivity();
                                        navigator.navigate(13, 14, null);
                                    }
                                } else if (result.errno == 1002) {
                                    if (getActivity() instanceof CancellationNavigator) {
                                        CancellationNavigator navigator = (CancellationNavigator) getActivity();
                                        Bundle bundle = new Bundle();
                                        // For 1002 the errno goes to the code step under
                                        // key_code_errno.
                                        bundle.putInt("key_code_errno", result.errno);
                                        navigator.navigate(13, 14, bundle);
                                    }
                                } else if (result.errno == 1003) {
                                    if (getActivity() instanceof CancellationNavigator) {
                                        Bundle bundle = new Bundle();
                                        // For 1003 the flow detours to state 15, with
                                        // key_next_state 14 naming the step that follows.
                                        bundle.putInt("key_next_state", 14);
                                        ((CancellationNavigator) getActivity()).navigate(13, 15, bundle);
                                    }
                                } else {
                                    // Any other errno shows the server message, and nothing when
                                    // that message is empty.
                                    if (!TextUtils.isEmpty(result.error)) {
                                        DialogUtils.showErrorDialog(getActivity(), result.error);
                                    }
                                }
                            }
                        }
                    });
        } else {
            DialogUtils.showErrorDialog(getActivity(), getString(R.string.one_login_phone_error));
        }
    }

    /**
     * 埋点，手机号检测结果
     *
     * @param result 响应结果
     */
    private void trackCheckResult(ResponseChangePhoneNumber result) {
        if (result.errno == 0) {
            EventTracker.trackEvent("phone_change_check_success");
        } else {
            // Failures carry the errno under "code"; for example, -310 sends {code: -310}.
            Map<String, Object> params = new HashMap<>();
            params.put("code", result.errno);
            EventTracker.trackEvent("phone_change_check_fail", null, params);
        }
    }

    TextWatcher phoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(s)) {
                // With text present, the clear button follows focus; empty text always hides it.
                clearButton.setVisibility(phoneInput.hasFocus() ? View.VISIBLE : View.GONE);
            } else {
                clearButton.setVisibility(View.GONE);
            }
            // Next is enabled only at exactly 13 characters; at 12 or 14 it is disabled, so
            // submitPhoneNumber runs only on a 13-character input.
            if (s.length() == 13) {
                actionBar.setRightButtonEnabled(true);
            } else {
                actionBar.setRightButtonEnabled(false);
            }
        }
    };
}
