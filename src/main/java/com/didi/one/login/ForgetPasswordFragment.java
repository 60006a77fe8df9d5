/*
 * Collects the account for the password-reset flow. The right action bar item validates the text
 * with PhoneValidator, stores it in LoginUserInfo and requests a code through CoreController with
 * type 0. The reply decides how the LoginHost leaves state 10: to 4 on success or on an unexpected
 * errno, carrying the error for CodeFragment.onCreate to show; to 8 with key_next_state 4 for
 * errno 1003; or no switch and an error dialog for -401. PhoneTextWatcher enables the right item
 * only while the field holds text.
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

import com.didi.echo.pop.toast.EchoToast;
import com.didi.echo.pop.toast.ToastParams;
import com.didi.one.login.helper.DialogUtils;
import com.didi.one.login.helper.LoginUserInfo;
import com.didi.one.login.helper.PhoneValidator;
import com.didi.one.login.model.ResponseInfo;
import com.didi.one.login.ui.R;
import com.didi.one.login.utils.NetworkUtils;
import com.didi.one.login.view.CustomEditText;
import com.didi.one.login.view.LoginActionBar;

public class ForgetPasswordFragment extends BaseFragment {
    private LoginActionBar actionBar;
    private CustomEditText phoneInput;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.one_login_layout_f_forget_password, container, false);
        actionBar = (LoginActionBar) rootView.findViewById(R.id.action_bar);
        actionBar.setTitle("\u5fd8\u8bb0\u5bc6\u7801", 0);
        actionBar.setLeftItem(0, "\u53d6\u6d88");
        actionBar.setRightItem(0, "\u4e0b\u4e00\u6b65");
        actionBar.setOnItemClickListener(new LoginActionBar.ActionBarItemClickListener() {
            @Override
            public void onItemClick(View actionbarView, View v, int position) {
                // Position 0 is the left item and 2 the right item; other positions do nothing.
                if (position == 0) {
                    activity.onBackPressed();
                } else if (position == 2) {
                    String userInput = phoneInput.getText().toString();
                    int valid = PhoneValidator.validate(userInput);
                    // Results 1 and 2 show different error dialogs and 0 proceeds; any other
                    // result is ignored.
                    if (valid == 1) {
                        DialogUtils.showError(activity, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7");
                    } else if (valid == 2) {
                        DialogUtils.showError(activity, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u90ae\u7bb1");
                    }else if (valid == 0) {
                        // Stored before the request because CoreController.fetchCode reads the
                        // phone from LoginUserInfo.
                        LoginUserInfo.setPhone(userInput);
                        requestCode();
                    }
                }
            }
        });
        phoneInput = (CustomEditText) rootView.findViewById(R.id.et_phone);
        phoneInput.setDrawableClickListener(new CustomEditText.DrawableClickListener() {
            @Override
            public void onDrawableClick(CustomEditText editText, CustomEditText.DrawablePosition target) {
                // Only the right compound drawable acts, clearing the field.
                if (target == CustomEditText.DrawablePosition.RIGHT) {
                    phoneInput.setText("");
                }
            }
        });
        phoneInput.addTextChangedListener(new PhoneTextWatcher());

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posted on the field itself, so focus is requested once the field is attached.
        phoneInput.post(new Runnable() {
            @Override
            public void run() {
                phoneInput.requestFocus();
            }
        });
    }

    @Override
    public boolean handleBackPressed() {
        return super.handleBackPressed();
    }

    private void requestCode() {
        if (!isAdded()) {
            return;
        }

        // This check runs before the progress toast is created, so an offline tap shows the
        // network dialog and no toast.
        if (!NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
            DialogUtils.showNetworkError(activity);
            return;
        }

        final EchoToast toast = EchoToast.createProgress(getActivity(), new ToastParams.ProgressParamsBuilder(getActivity()).setText(getString(R.string.one_login_str_code_sending)).getParams()).show();
        CoreController.fetchCode(activity, 0, new CoreController.FetchCallback() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                toast.dismiss();
                // A null errno becomes -101 and falls into the default branch.
                int errno = responseInfo.getErrno() == null ? -101 : Integer.valueOf(responseInfo.getErrno());
                if (isAdded() && getActivity() instanceof LoginHost) {
                    LoginHost loginHost = (LoginHost)getActivity();
                    switch (errno) {
                        case 0:
                            // Every switchState call here names 10 as the state being left.
                            loginHost.switchState(10, 4, new Bundle());
                            break;
                        case 1003: {
                            Bundle bundle = new Bundle();
                            bundle.putInt("key_next_state", 4);
                            loginHost.switchState(10, 8, bundle);
                            break;
                        }
                        case -401: {
                            DialogUtils.showError(activity, responseInfo.getError());
                            break;
                        }
                        // key_code_errno and key_code_error_msg are the keys CodeFragment.onCreate
                        // reads, so the code screen opens and then shows this error through
                        // handleError.
                        default: {
                            Bundle bundle = new Bundle();
                            bundle.putInt("key_code_errno", errno);
                            bundle.putString("key_code_error_msg", responseInfo.getError());
                            loginHost.switchState(10, 4, bundle);
                            break;
                        }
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
     * Runs on every text change: non-empty text enables the right item, and empty text, for
     * example after the clear drawable, disables it.
     */
    private class PhoneTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(s)) {
                actionBar.setRightEnabled(true);
            } else {
                actionBar.setRightEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
