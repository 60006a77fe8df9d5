/*
 * Runs a password sign-in screen with an account field, a password field, a clear icon for each, a
 * forgot-password link and an action bar whose item at position 2 submits. Two text watchers and
 * one shared focus listener keep the clear icons and the action bar's right item in step with what
 * the fields hold. Submitting validates both fields, then loginByPassword fetches a public key,
 * encrypts the password with it and posts the password login. handleLoginResponse routes the
 * result by errno to a code fetch, the login request, a host state switch or an error dialog. The
 * loading dialog shown before the first request is hidden again by each callback outcome handled
 * here.
 */
package com.didi.one.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.echo.pop.toast.EchoToast;
import com.didi.echo.pop.toast.SimpleParams;
import com.didi.hotpatch.Hack;
import com.didi.one.login.helper.DialogUtils;
import com.didi.one.login.helper.LoginCache;
import com.didi.one.login.helper.LoginUserInfo;
import com.didi.one.login.helper.KeyboardUtils;
import com.didi.one.login.helper.PasswordEncryptor;
import com.didi.one.login.helper.PhoneValidator;
import com.didi.one.login.globalization.CountryManager;
import com.didi.one.login.model.ResponseInfo;
import com.didi.one.login.store.ChangePhoneCallback;
import com.didi.one.login.store.LoginRequest;
import com.didi.one.login.store.LoginResult;
import com.didi.one.login.store.LoginResultCallback;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.store.RequestCallback;
import com.didi.one.login.ui.R;
import com.didi.echo.lib.util.EventTracker;
import com.didi.one.login.utils.NetworkUtils;
import com.didi.sdk.login.view.LoadingDialog;
import com.didi.one.login.view.LoginActionBar;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 密码登录框
 */
public class PasswordLoginFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Its item at position 0 goes back and its item at position 2 submits; the watchers enable or
     * disable the right item.
     */
    private LoginActionBar actionBar;

    /**
     * Held as a field so onDestroyView can remove the same instance that onCreateView added.
     */
    PhoneTextWatcher phoneWatcher = new PhoneTextWatcher();

    private EditText phoneEditText;

    /**
     * Held as a field for the same add and remove pairing as phoneWatcher.
     */
    private PasswordTextWatcher passwordWatcher = new PasswordTextWatcher();

    /**
     * One instance serves both fields; onFocusChange tells them apart by view id.
     */
    private PasswordFocusListener focusListener = new PasswordFocusListener();

    /**
     * Visibility depends on both the phone field having text and having focus, set by phoneWatcher
     * and focusListener.
     */
    private ImageView clearPhoneView;

    /**
     * Same visibility rule as clearPhoneView, applied to the password field.
     */
    private ImageView clearPasswordView;

    private EditText passwordEditText;

    private TextView forgetPasswordView;

    /**
     * Fragments need a public no-argument constructor because the framework re-creates them by
     * reflection.
     */
    public PasswordLoginFragment() {
        // Never runs; keeps a reference to the hot-patch class.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sends this analytics event each time the fragment is created, including when it is
        // re-created.
        EventTracker.trackEvent("gulf_p_u_register_login_ck");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.one_login_layout_f_password_login, container, false);

        actionBar = (LoginActionBar) view.findViewById(R.id.action_bar);
        actionBar.setTitle("登录", 0);
        actionBar.setLeftItem(0, "取消");
        actionBar.setRightItem(0, "登录");
        actionBar.setOnItemClickListener(new LoginActionBar.OnItemClickListener() {
            {
                // Never runs; keeps a reference to the hot-patch class.
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onItemClick(View title, View item, int position) {
                // Position 0 hands control to the activity's back handling rather than closing the
                // fragment directly.
                if (position == 0) {
                    activity.onBackPressed();
                } else if (position == 2) {
                    String phone = phoneEditText.getText().toString();
                    String password = passwordEditText.getText().toString();

                    // The checks below show dialogs on activity, so nothing runs once the fragment
                    // is detached.
                    if (!isAttached()) {
                        return;
                    }

                    // Account errno 1 and 2 each show their own dialog; only 0 goes on to the
                    // password check.
                    int errno = PhoneValidator.checkAccount(phone);
                    if (errno == 1) {
                        DialogUtils.showError(activity, "请输入正确的手机号");
                    } else if (errno == 2) {
                        DialogUtils.showError(activity, "请输入正确的邮箱");
                    } else if (errno == 0) {
                        // errno is reused for the password result; 3 starts the login and 4 shows
                        // a two-part error dialog.
                        errno = PhoneValidator.checkPassword(password);

                        if (errno == 4) {
                            DialogUtils.showError(activity, "密码错误", "密码必须至少有五个字符");
                        } else if (errno == 3) {
                            // loginByPassword gets the country id and phone read back from
                            // LoginUserInfo after setAccount stores the typed account, not the raw
                            // field text.
                            LoginUserInfo.setAccount(phone);
                            loginByPassword(LoginUserInfo.getCountryId(), LoginUserInfo.getPhone(), password);
                        }
                    }
                }
            }
        });

        phoneEditText = (EditText) view.findViewById(R.id.et_phone);
        // The saved account is filled in before the watchers are attached, so this setText does
        // not fire phoneWatcher.
        if (!TextUtils.isEmpty(LoginUserInfo.getAccount())) {
            phoneEditText.setText(LoginUserInfo.getAccount());
        }

        passwordEditText = (EditText) view.findViewById(R.id.et_password);

        // Both fields share focusListener, which updates whichever clear icon belongs to the view
        // that changed focus.
        phoneEditText.setOnFocusChangeListener(focusListener);

        passwordEditText.setOnFocusChangeListener(focusListener);

        // Each watcher updates its own clear icon and enables the submit item only when the other
        // field is also non-empty.
        phoneEditText.addTextChangedListener(phoneWatcher);
        passwordEditText.addTextChangedListener(passwordWatcher);

        clearPhoneView = (ImageView) view.findViewById(R.id.img_clear_phone);
        clearPasswordView = (ImageView) view.findViewById(R.id.img_clear_pwd);

        // The fragment handles clicks on both clear icons and the forgot-password link; onClick
        // tells them apart by view id.
        clearPhoneView.setOnClickListener(this);

        clearPasswordView.setOnClickListener(this);

        forgetPasswordView = (TextView) view.findViewById(R.id.tv_forget_password);
        forgetPasswordView.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        //noinspection Convert2Lambda
        phoneEditText.post(new Runnable() {
            {
                // Never runs; keeps a reference to the hot-patch class.
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void run() {
                phoneEditText.requestFocus();
                phoneEditText.setSelection(phoneEditText.length());
            }
        });

        // Callers can ask for an immediate login by setting this flag in the fragment arguments.
        Bundle bundle = getArguments();

        if (bundle != null && bundle.getBoolean("key_auto_login_by_pw", false)) {
            // The flag is removed from the arguments so a later onViewCreated with the same
            // arguments does not log in again.
            bundle.remove("key_auto_login_by_pw");
            // Sends whatever the password field holds at this point, without the validation the
            // submit item runs.
            loginByPassword(LoginUserInfo.getCountryId(), LoginUserInfo.getPhone(), passwordEditText.getText().toString());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the watchers from the views being torn down; onCreateView adds the same
        // instances to the next view.
        phoneEditText.removeTextChangedListener(phoneWatcher);
        passwordEditText.removeTextChangedListener(passwordWatcher);
    }

    @Override
    public boolean handleBackPressed() {
        return super.handleBackPressed();
    }

    /**
     * Runs in two requests: the first fetches a public key and an rsa key, the password is
     * encrypted locally with that public key, and the second posts the encrypted password with the
     * rsa key. The countryId and phone parameters are used only for the first request; the second
     * reads them from LoginUserInfo again.
     */
    private void loginByPassword(final String countryId, final String phone, final String password) {
        if (!isAdded()) {
            return;
        }

        // The network check comes before showLoading, so no loading dialog is left up when
        // offline.
        if (!NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
            DialogUtils.showNetworkError(activity);
            return;
        }
        showLoading();
        LoginStore.getInstance().fetchPublicKey(activity.getApplicationContext(), countryId, phone, LoginUserInfo.getRole().getCode(), CountryManager.getInstance().getLanguage(),
                new RequestCallback<ResponseInfo>() {
                    {
                        // Never runs; keeps a reference to the hot-patch class.
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {
                            }
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo response) {
                        // The fragment can be detached while the request is in flight; the dialog
                        // is still dismissed before giving up.
                        if (!isAdded()) {
                            hideLoading();
                            return;
                        }
                        // errno arrives as a string and is parsed here; only 0 carries the keys.
                        int errno = Integer.valueOf(response.getErrno());
                        switch (errno) {
                            case 0:
                                String publicKey = response.getPublicKey();
                                String rsaKey = response.getRsaKey();
                                // The rsa key is cached before encryption, so it stays cached even
                                // if encryption fails below.
                                LoginCache.saveRsaKey(rsaKey);
                                String passwordEncrypted = null;
                                try {
                                    // Any exception from encryption ends the login with a generic
                                    // failure dialog, since the second request cannot be sent
                                    // without the encrypted password.
                                    passwordEncrypted = PasswordEncryptor.encrypt(publicKey, password);
                                    LoginCache.saveEncryptedPassword(passwordEncrypted);
                                } catch (Exception e) {
                                    Log.d("loginbypw", e.getMessage(), e);
                                    hideLoading();
                                    DialogUtils.showError(activity, "登录失败");
                                    return;
                                }
                                // The empty string argument and the role and language values are
                                // sent the same way as in the key request.
                                LoginStore.getInstance().passwordLogin(activity.getApplicationContext(), LoginUserInfo.getCountryId(), LoginUserInfo.getPhone(), passwordEncrypted, rsaKey, "",
                                        LoginUserInfo.getRole().getCode(), CountryManager.getInstance().getLanguage(),
                                        new RequestCallback<ResponseInfo>() {
                                            {
                                                // Never runs; keeps a reference to the hot-patch class.
                                                if (Boolean.FALSE) {
                                                    try {
                                                        System.out.println(Hack.class);
                                                    } catch (Throwable e) {
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onSuccess(ResponseInfo response) {
                                                // Same guard as the first callback: the fragment may
                                                // have been detached during the second request.
                                                if (!isAdded()) {
                                                    hideLoading();
                                                    return;
                                                }
                                                // Maps errno to an analytics status: 0 gives 1, -414
                                                // gives 0, and anything else gives -1. For example,
                                                // errno 7 is logged as status -1 with the server's
                                                // error text as the reason.
                                                int errno = Integer.valueOf(response.getErrno());
                                                Map<String, Object> eventMap = new HashMap<String, Object>();
                                                if (errno == 0) {
                                                    eventMap.put("status", 1);
                                                } else if (errno == -414) {
                                                    eventMap.put("status", 0);
                                                    eventMap.put("reason", response.getError());
                                                } else {
                                                    eventMap.put("status", -1);
                                                    eventMap.put("reason", response.getError());
                                                }
                                                EventTracker.trackEvent("gulf_p_u_register_seq_ck", null, eventMap);

                                                // The loading dialog stays up here; each branch of
                                                // handleLoginResponse dismisses it.
                                                handleLoginResponse(response);
                                            }

                                            @Override
                                            public void onFailure(IOException e) {
                                                // The dialog is hidden before the attachment check
                                                // so it is dismissed even when no error can be
                                                // shown.
                                                hideLoading();
                                                if (isAttached()) {
                                                    DialogUtils.showNetworkError(activity);
                                                }
                                            }
                                        });
                                break;
                            // Any non-zero key errno shows the server's error text and stops
                            // before the login request.
                            default:
                                hideLoading();
                                DialogUtils.showError(activity, response.getError());
                                break;
                        }
                    }

                    @Override
                    public void onFailure(IOException e) {
                        // Network failure on the key request is handled like failure on the login
                        // request.
                        hideLoading();
                        if (isAttached()) {
                            DialogUtils.showNetworkError(activity);
                        }
                    }
                });
    }

    protected void showLoading() {
        LoadingDialog.show(activity, activity.getString(R.string.one_login_str_logining));
    }

    /**
     * Dismisses through a static call, so it needs no reference to the dialog that showLoading
     * opened.
     */
    protected void hideLoading() {
        LoadingDialog.dismiss();
    }

    /**
     * Branches on the login errno. -425 and -418 each fetch a code and switch the host to a state
     * chosen by the fetch result. 0 completes login through the store's login request if there is
     * one. 1003 switches the host state directly. Any other value shows the server error.
     */
    protected void handleLoginResponse(ResponseInfo response) {
        int errno = Integer.valueOf(response.getErrno());

        // The user type is stored for every errno, before any branch runs.
        LoginUserInfo.setUserType(response.getUserType());

        switch (errno) {
            // For -425, a fetch status of 0 or any error switches to state 2, and 1003 switches to
            // state 8 with 2 passed as the next state.
            case -425:
                CoreController.fetchCode(activity, 0, new CoreController.FetchCallback() {
                    {
                        // Never runs; keeps a reference to the hot-patch class.
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {
                            }
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo response) {
                        hideLoading();
                        int status;
                        // A missing errno becomes -101, which lands in the default branch. For
                        // example, a null errno switches state with key_code_errno -101.
                        if (response.getErrno() == null) {
                            status = -101;
                        } else {
                            status = Integer.valueOf(response.getErrno());
                        }
                        // Host navigation only happens while the fragment is added and its
                        // activity implements LoginHost; otherwise the result is dropped after
                        // hiding the dialog.
                        if (isAdded() && getActivity() instanceof LoginHost) {
                            LoginHost loginService = (LoginHost) getActivity();
                            switch (status) {
                                case 0:
                                    Bundle bundle = new Bundle();
                                    loginService.switchState(6, 2, bundle);
                                    break;
                                case 1003:
                                    bundle = new Bundle();
                                    bundle.putInt("key_next_state", 2);
                                    loginService.switchState(6, 8, bundle);
                                    break;
                                default:
                                    bundle = new Bundle();
                                    bundle.putInt("key_code_errno", status);
                                    bundle.putString("key_code_error_msg", response.getError());
                                    // Unlike case 0, this bundle carries the fetch errno and
                                    // message to the next state.
                                    loginService.switchState(6, 2, bundle);
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onFailure() {
                        hideLoading();
                    }
                });
                break;
            // Mirrors the -425 branch, except that state 4 replaces state 2 both as the direct
            // target and as the next state after 1003.
            case -418:
                CoreController.fetchCode(activity, 0, new CoreController.FetchCallback() {
                    {
                        // Never runs; keeps a reference to the hot-patch class.
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {
                            }
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo response) {
                        hideLoading();
                        int status;
                        if (response.getErrno() == null) {
                            status = -101;
                        } else {
                            status = Integer.valueOf(response.getErrno());
                        }
                        if (isAdded() && getActivity() instanceof LoginHost) {
                            LoginHost loginService = (LoginHost) getActivity();
                            Bundle bundle;
                            switch (status) {
                                case 0:
                                    bundle = new Bundle();
                                    loginService.switchState(6, 4, bundle);
                                    break;
                                case 1003:
                                    bundle = new Bundle();
                                    bundle.putInt("key_next_state", 4);
                                    loginService.switchState(6, 8, bundle);
                                    break;
                                default:
                                    bundle = new Bundle();
                                    bundle.putInt("key_code_errno", status);
                                    bundle.putString("key_code_error_msg", response.getError());
                                    loginService.switchState(6, 4, bundle);
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onFailure() {
                        hideLoading();
                    }
                });
                break;
            case 0:
                // A login request registered with the store completes the login with the stored
                // token; with none registered, the branch below reports success right away.
                LoginRequest request = LoginStore.getInstance().getLoginRequest();

                if (request != null) {
                    request.login(LoginStore.getToken(), new LoginResultCallback() {
                        {
                            // Never runs; keeps a reference to the hot-patch class.
                            if (Boolean.FALSE) {
                                try {
                                    System.out.println(Hack.class);
                                } catch (Throwable e) {
                                }
                            }
                        }

                        @Override
                        public void onSuccess(LoginResult result) {
                            hideLoading();

                            // The account is saved on success whether or not the fragment is still
                            // attached.
                            LoginStore.saveAccount(LoginUserInfo.getAccount());

                            if (isAttached()) {
                                KeyboardUtils.hideKeyboard(activity, passwordEditText);
                                // The activity receives the login result wrapped in a
                                // ChangePhoneCallback, only while attached and only if it
                                // implements LoginResultListener.
                                if(activity instanceof LoginResultListener){
                                    ChangePhoneCallback phonResult = new ChangePhoneCallback();
                                    phonResult.setResult(result.getResult());
                                    ((LoginResultListener)activity).onLoginSuccess(phonResult);
                                }
                            }
                        }

                        @Override
                        public void onFailure(int errno, String msg) {
                            hideLoading();

                            // On failure, the stored token and user info are cleared before any
                            // message is shown, and the clearing happens even if the fragment is
                            // gone.
                            LoginStore.getInstance().clearToken();
                            LoginStore.getInstance().clearUserInfo();

                            if (isAdded()) {
                                // Falls back to a generic failure text when the callback gives no
                                // message.
                                String toastMsg = TextUtils.isEmpty(msg) ? "登录失败" : msg;

                                EchoToast.createSimple(getActivity(),
                                        new SimpleParams.Builder(getActivity())
                                                .setIconType(SimpleParams.IconType.ERROR)
                                                .setMessage(toastMsg)
                                                .getParams(), 1).show();
                            }
                        }
                    });
                } else {
                    // Without a login request the server response alone counts as success, and the
                    // listener gets a ChangePhoneCallback with no result set.
                    hideLoading();

                    LoginStore.saveAccount(LoginUserInfo.getAccount());

                    if (isAdded()) {
                        KeyboardUtils.hideKeyboard(getActivity(), passwordEditText);
                        if(getActivity() instanceof LoginResultListener){

                            ChangePhoneCallback phonResult = new ChangePhoneCallback();
                            ((LoginResultListener)getActivity()).onLoginSuccess(phonResult);
                        }
                    }
                }
                break;
            // errno 1003 switches to state 8 with 6 as the next state, with no code fetch first.
            case 1003:
                hideLoading();

                if (getActivity() instanceof LoginHost) {
                    LoginHost loginService = (LoginHost) getActivity();
                    Bundle bundle = new Bundle();
                    bundle.putInt("key_next_state", 6);
                    loginService.switchState(6, 8, bundle);
                }
                break;
            default:
                // Every errno not listed above ends here with the server's error text.
                hideLoading();
                DialogUtils.showError(activity, response.getError());
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Setting null empties the field, which fires the watcher: the clear icon hides and the
        // submit item is disabled.
        if (v.getId() == R.id.img_clear_phone) {
            phoneEditText.setText(null);
        } else if (v.getId() == R.id.img_clear_pwd) {
            passwordEditText.setText(null);
        } else if (v.getId() == R.id.tv_forget_password) {
            // The forgot-password switch needs both an attached activity and a LoginHost;
            // otherwise the click does nothing.
            if (!isAttached()
                    || !(activity instanceof LoginHost)) {
                return;
            }

            // The login status is set before switching state, so it is already in place when the
            // new state starts.
            CoreController.setLoginStatus(CoreController.LoginStatus.FORGET_PASSWORD);

            LoginHost loginService = (LoginHost) activity;
            // This switch passes a null bundle, unlike the other switchState calls in this class,
            // which pass a Bundle.
            loginService.switchState(6, 10, null);
        }
    }

    private class PhoneTextWatcher implements TextWatcher {

        private PhoneTextWatcher() {
            // Never runs; keeps a reference to the hot-patch class.
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // With text, the clear icon is shown only while this field has focus, and submit is
            // enabled only if the password field also has text. For example, typing into the phone
            // field while the password is empty shows the icon but leaves submit as it was;
            // emptying the field always disables submit.
            if (!TextUtils.isEmpty(s)) {
                clearPhoneView.setVisibility(phoneEditText.hasFocus() ? View.VISIBLE
                        : View.GONE);

                if (!TextUtils.isEmpty(passwordEditText.getText().toString())) {
                    actionBar.setRightItemEnabled(true);
                }
            } else {
                clearPhoneView.setVisibility(View.GONE);
                actionBar.setRightItemEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    private class PasswordTextWatcher implements TextWatcher {

        private PasswordTextWatcher() {
            // Never runs; keeps a reference to the hot-patch class.
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Mirror of the phone watcher: the password icon follows focus, and submit is enabled
            // only when the phone field is also non-empty.
            if (!TextUtils.isEmpty(s)) {
                clearPasswordView.setVisibility(passwordEditText.hasFocus() ? View.VISIBLE
                        : View.GONE);

                if (!TextUtils.isEmpty(phoneEditText.getText().toString())) {
                    actionBar.setRightItemEnabled(true);
                }
            } else {
                clearPasswordView.setVisibility(View.GONE);
                actionBar.setRightItemEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    private class PasswordFocusListener implements View.OnFocusChangeListener {

        private PasswordFocusListener() {
            // Never runs; keeps a reference to the hot-patch class.
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Gaining focus shows the field's clear icon only if the field has text; losing focus
            // always hides it, so at most the focused field shows its icon.
            if (v.getId() == R.id.et_phone) {
                if (hasFocus) {
                    if (!TextUtils.isEmpty(((EditText) v).getText().toString())) {
                        clearPhoneView.setVisibility(View.VISIBLE);
                    }
                } else {
                    clearPhoneView.setVisibility(View.GONE);
                }
            } else if (v.getId() == R.id.et_password) {
                if (hasFocus) {
                    if (!TextUtils.isEmpty(((EditText) v).getText().toString())) {
                        clearPasswordView.setVisibility(View.VISIBLE);
                    }
                } else {
                    clearPasswordView.setVisibility(View.GONE);
                }
            }
        }
    }
}
