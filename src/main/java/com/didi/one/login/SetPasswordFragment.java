/*
 * Lets the user choose a password and submits it for the account held in LoginUserInfo. The submit
 * path first fetches a public key through LoginStore, then encrypts the password with
 * PasswordEncryptor, then calls setPassword with the encrypted value, the rsa key code and the
 * stored token. On errno 0 the current LoginSession, if there is one, logs in with LoginStore's
 * ticket. The keyboard is then hidden, and a host implementing CancellationCallback receives a
 * ChangePhoneCallback. View fields are assigned in onCreateView and read by the listeners and
 * callbacks that follow.
 */
package com.didi.one.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.didi.echo.pop.toast.EchoToast;
import com.didi.echo.pop.toast.SimpleParams;
import com.didi.one.login.helper.DialogUtils;
import com.didi.one.login.helper.KeyboardUtils;
import com.didi.one.login.helper.LoginUserInfo;
import com.didi.one.login.helper.PasswordEncryptor;
import com.didi.one.login.globalization.CountryManager;
import com.didi.one.login.model.ResponseInfo;
import com.didi.one.login.store.ChangePhoneCallback;
import com.didi.one.login.store.LoginResult;
import com.didi.one.login.store.LoginSession;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.store.RequestCallback;
import com.didi.one.login.store.StoreCallback;
import com.didi.one.login.ui.R;
import com.didi.echo.lib.util.EventTracker;
import com.didi.one.login.utils.NetworkUtils;
import com.didi.sdk.login.view.LoadingDialog;
import com.didi.one.login.view.LoginActionBar;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Unlike the reset screen, the masking toggle is an anonymous listener and the field has no focus
 * listener.
 */
public class SetPasswordFragment extends BaseFragment {
    private static final String TAG = "SetPasswordFragment";
    /**
     * Item index 2 submits, and the right button's enabled state follows PasswordTextWatcher.
     */
    private LoginActionBar actionBar;
    private EditText passwordInput;
    private PasswordTextWatcher textWatcher = new PasswordTextWatcher();
    /**
     * Tapping this image toggles password masking; it is activated while the password is shown in
     * plain form.
     */
    private ImageView clearButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tracked on each onCreate call, before any view exists.
        EventTracker.trackEvent("gulf_p_u_register_pass_sw");
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to
        // container.
        View rootView = inflater.inflate(R.layout.one_login_layout_f_set_password, container, false);
        actionBar = (LoginActionBar) rootView.findViewById(R.id.action_bar);
        actionBar.setTitle("设置密码", 0);
        actionBar.setLeftButton(0, "取消");
        actionBar.setRightButton(0, "下一步");
        actionBar.setOnItemClickListener(new LoginActionBar.ActionBarItemClickListener() {
            @Override
            public void onItemClick(View view, View view1, int i) {
                // Index 0 acts as a back press, index 2 submits, and other indices are ignored.
                if (i == 0) {
                    activity.onBackPressed();
                } else if (i == 2) {
                    String password = passwordInput.getText().toString();
                    // Length floor of 6: "abc12" shows the min-length message, while "abc123" is
                    // submitted; nothing else about the text is checked.
                    if (password.length() < 6) {
                        DialogUtils.showMessage(activity, getString(R.string.one_login_str_password_min_length));
                    } else {
                        submitPassword(password);
                    }
                }
            }
        });
        passwordInput = (EditText) rootView.findViewById(R.id.et_input_password);
        passwordInput.addTextChangedListener(textWatcher);
        clearButton = (ImageView) rootView.findViewById(R.id.img_clear_password1);
        // Starts activated before any tap; each tap recomputes the state from the real input type.
        clearButton.setActivated(true);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggle between hidden password and plain text
                int inputType = passwordInput.getInputType();
                // This toggle runs even on an empty field. 129 (TYPE_CLASS_TEXT 1 |
                // TYPE_TEXT_VARIATION_PASSWORD 128) switches to plain 1, and any other type
                // switches to 129.
                if (inputType == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }

                // Keeps the cursor at the end of the text after the input type changes.
                passwordInput.setSelection(passwordInput.getText().toString().length());
                // True after switching to plain 1, false after switching to masked 129.
                clearButton.setActivated(passwordInput.getInputType() != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));

                Map<String, Object> map = new HashMap<>();
                // Reports the state after the switch: 1 means plain and 0 means masked.
                map.put("state", passwordInput.getInputType() != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD) ? 1 : 0);
                EventTracker.trackEvent("pwdShow_ck", null, map);
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Focus is requested in a posted runnable so it runs after the view is attached, not
        // during onViewCreated.
        passwordInput.post(new Runnable() {
            @Override
            public void run() {
                passwordInput.requestFocus();
            }
        });
    }

    @Override
    public boolean handleBackPressed() {
        EventTracker.trackEvent("gulf_p_u_register_pass_ck");
        // A CancellationNavigator host gets a navigate call with fixed arguments and the back
        // press is consumed; any other host falls back to BaseFragment.
        if (activity instanceof CancellationNavigator) {

            ((CancellationNavigator) activity).navigate(12, 5, null);
            return true;
        } else {
            return super.handleBackPressed();
        }
    }

    // Fetches the public key first, then submits the encrypted password
    private void submitPassword(final String password) {
        // A fragment that is not added returns before touching activity, with no dialog and no
        // request.
        if (!isAdded()) {
            return;
        }
        // Checked before the loading dialog, so an offline tap only shows the network error.
        if (!NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
            DialogUtils.showNetworkError(activity);
            return;
        }
        // Every later branch of both callbacks closes this dialog, including the early returns;
        // any new branch must keep that rule.
        LoadingDialog.show(getActivity(), getString(R.string.one_login_str_setting_password));
        // The request data comes from LoginUserInfo and CountryManager, not from this fragment.
        LoginStore.getInstance().fetchPublicKey(
                activity.getApplicationContext(),
                LoginUserInfo.getAccount(),
                LoginUserInfo.getVerifyCode(),
                LoginUserInfo.getRole().getValue(),
                CountryManager.getInstance().getCountryId(),
                new RequestCallback<ResponseInfo>() {
                    @Override
                    public void onSuccess(ResponseInfo responseInfo) {
                        // Even when the fragment is gone, the dialog is closed before returning.
                        if (!isAdded()) {
                            LoadingDialog.dismiss();
                            return;
                        }

                        // Only errno 0 continues to encryption and setPassword; other values close
                        // the dialog and show the error text.
                        switch (Integer.valueOf(responseInfo.getErrno())) {
                            case 0:
                                final String pubKey = responseInfo.getPubkey();
                                final String rsaCode = responseInfo.getRsakey();
                                String pwd;
                                try {
                                    // On failure, the exception is only logged at debug level and
                                    // the dialog is closed, with no message to the user.
                                    pwd = PasswordEncryptor.encrypt(pubKey, password);
                                } catch (Exception e) {
                                    Log.d(TAG, e.getMessage(), e);
                                    LoadingDialog.dismiss();
                                    return;
                                }

                                // The token LoginStore holds now is passed together with rsaCode
                                // from the key response.
                                String token = LoginStore.getInstance().getToken();
                                LoginStore.getInstance().setPassword(
                                        getActivity().getApplicationContext(),
                                        LoginUserInfo.getAccount(),
                                        LoginUserInfo.getVerifyCode(),
                                        pwd,
                                        rsaCode,
                                        token,
                                        LoginUserInfo.getRole().getValue(),
                                        CountryManager.getInstance().getCountryId(),
                                        new RequestCallback<ResponseInfo>() {
                                            @Override
                                            public void onSuccess(ResponseInfo responseInfo) {
                                                // Closed before the isAdded check, so the dialog
                                                // never outlives a removed fragment.
                                                LoadingDialog.dismiss();

                                                if (!isAdded()) {
                                                    return;
                                                }

                                                // Each setPassword response is tracked while the
                                                // fragment is added, whatever its errno.
                                                trackResult(responseInfo);

                                                switch (Integer.valueOf(responseInfo.getErrno())) {
                                                    case 0:
                                                        LoginSession session = LoginStore.getInstance().getSession();
                                                        // With no session, the phone is stored, the keyboard
                                                        // is hidden and the host finishes with a
                                                        // ChangePhoneCallback that has no user info.
                                                        if (session != null) {
                                                            session.login(LoginStore.getTicket(), new StoreCallback() {
                                                                @Override
                                                                public void onSuccess(LoginResult loginResult) {
                                                                    // Saved even when the fragment is no longer added;
                                                                    // only the keyboard and host steps need isAdded.
                                                                    LoginStore.setPhone(LoginUserInfo.getPhone());
                                                                    if (isAdded()) {
                                                                        // The keyboard is hidden before the host is told to
                                                                        // finish.
                                                                        KeyboardUtils.hideKeyboard(getActivity(), passwordInput);
                                                                        if (getActivity() instanceof CancellationCallback) {
                                                                            ChangePhoneCallback callback = new ChangePhoneCallback();
                                                                            // User info from the login result is copied in only
                                                                            // on this path.
                                                                            callback.setUserInfo(loginResult.getUserInfo());
                                                                            ((CancellationCallback) getActivity()).onFinish(callback);
                                                                        }

                                                                    }
                                                                }

                                                                @Override
                                                                public void onFail(int code, String reason) {
                                                                    // Login failure clears both the token and the user
                                                                    // info; the toast uses the server reason, or a fixed
                                                                    // fallback when reason is null or empty.
                                                                    LoginStore.getInstance().clearToken();
                                                                    LoginStore.getInstance().clearUserInfo();
                                                                    if (isAdded()) {
                                                                        String failReason = TextUtils.isEmpty(reason) ? "注册失败" : reason;
                                                                        EchoToast.createSimple(
                                                                                getActivity(),
                                                                                new SimpleParams.Builder(getActivity()).setIconType(SimpleParams.IconType.ERROR).setMessage(failReason).getParams(),
                                                                                1
                                                                        ).show();
                                                                    }
                                                                }
                                                            });
                                                        } else {
                                                            LoginStore.setPhone(LoginUserInfo.getPhone());
                                                            KeyboardUtils.hideKeyboard(getActivity(), passwordInput);
                                                            if (getActivity() instanceof CancellationCallback) {
                                                                ChangePhoneCallback callback = new ChangePhoneCallback();
                                                                ((CancellationCallback) getActivity()).onFinish(callback);
                                                            }
                                                        }
                                                        break;
                                                    default:
                                                        // Shows the server error for a non-zero errno; the
                                                        // dialog is already closed.
                                                        DialogUtils.showMessage(activity, responseInfo.getError());
                                                        break;
                                                }
                                            }

                                            @Override
                                            public void onFail(IOException e) {
                                                LoadingDialog.dismiss();
                                                // Network failures check isAttached, not isAdded,
                                                // before showing the error.
                                                if (isAttached()) {
                                                    DialogUtils.showNetworkError(activity);
                                                }
                                            }
                                        });
                                break;
                            default:
                                LoadingDialog.dismiss();
                                DialogUtils.showMessage(getActivity(), responseInfo.getError());
                                break;
                        }
                    }

                    @Override
                    public void onFail(IOException e) {
                        LoadingDialog.dismiss();
                        if (isAttached()) {
                            DialogUtils.showNetworkError(activity);
                        }
                    }
                });
    }

    /**
     * Enables the action bar's right button while the field has text and disables it when the
     * field is empty.
     */
    private class PasswordTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {


        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Length is not checked here, so one character is enough to enable the button; the
            // 6-character floor applies only on submit.
            if (!TextUtils.isEmpty(charSequence)) {
                String phoneText = passwordInput.getText().toString();
                if (!TextUtils.isEmpty(phoneText)) {
                    actionBar.setRightButtonEnabled(true);
                }
            } else {
                actionBar.setRightButtonEnabled(false);
            }


        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * errno 0 gives status 1; -415 gives status 0 with the error text; any other value, for
     * example 1, gives status -1 with the error text.
     */
    private void trackResult(ResponseInfo responseInfo) {
        int errno = Integer.valueOf(responseInfo.getErrno());
        Map<String, Object> result = new HashMap<>();
        switch (errno) {
            case 0:
                result.put("status", 1);
                break;
            case -415:
                result.put("status", 0);
                result.put("reason", responseInfo.getError());
                break;
            default:
                result.put("status", -1);
                result.put("reason", responseInfo.getError());
                break;
        }
        EventTracker.trackEvent("gulf_p_u_register_passy_ck", null, result);
    }
}
