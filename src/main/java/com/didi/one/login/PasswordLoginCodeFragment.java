/*
 * Second-step verification after a password login, reusing the SMS code page from CodeFragment
 * with a back button in its title bar. verifyCode takes the phone and password from LoginCache,
 * checks the network and that the fragment is added, then loginWithCode sends password and code
 * together with role, source, extra info and country id. handleLoginResponse treats errno 0 as
 * success, passing the stored token to an optional LoginRequestHandler before telling the
 * activity, and shows the server error otherwise. Once the request is sent, each result path
 * resets verifying, clears the code input and dismisses the loading dialog so the user can try
 * again.
 */
package com.didi.one.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.didi.echo.pop.toast.EchoToast;
import com.didi.echo.pop.toast.SimpleParams;
import com.didi.hotpatch.Hack;
import com.didi.one.login.helper.DialogUtils;
import com.didi.one.login.helper.LoginCache;
import com.didi.one.login.helper.KeyboardUtils;
import com.didi.one.login.helper.LoginUserInfo;
import com.didi.one.login.globalization.CountryManager;
import com.didi.one.login.model.ResponseInfo;
import com.didi.one.login.store.ChangePhoneCallback;
import com.didi.one.login.store.LoginCallback;
import com.didi.one.login.store.LoginRequestHandler;
import com.didi.one.login.store.LoginResult;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.store.RequestCallback;
import com.didi.one.login.ui.R;
import com.didi.one.login.utils.NetworkUtils;
import com.didi.sdk.login.view.LoadingDialog;

import java.io.IOException;

/**
 * 二次验证页面
 */
public class PasswordLoginCodeFragment extends CodeFragment {

    public PasswordLoginCodeFragment() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Back icon with empty text.
        actionBar.setLeftButton(R.drawable.one_login_img_titlebar_back, "");
    }

    @Override
    protected int getState() {
        return 2;
    }

    @Override
    protected void verifyCode(String code) {
        String phone = LoginCache.getPhone();
        String password = LoginCache.getPassword();
        // Without cached credentials the attempt stops silently; resetting verifying lets a later
        // code entry retry.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
            verifying = false;
            return;
        }

        // 如果目前没有网络, 给出提示。
        if (!NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
            verifying = false;
            DialogUtils.showNetworkError(activity);
            return;
        }

        if (!isAdded()) {
            verifying = false;
            return;
        }

        loginWithCode(phone, password, code);
    }

    protected void loginWithCode(String phone, String password, String code) {
        // Repeats the checks because this protected method can be called without going through
        // verifyCode.
        if (!isAdded() || TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
            return;
        }

        // Shown before the request; each callback path below dismisses it.
        LoadingDialog.show(getActivity(), getString(R.string.one_login_str_captcha_verifying));

        LoginStore.getInstance().loginByPasswordAndCode(activity.getApplicationContext(), LoginUserInfo.getRole(),
                LoginUserInfo.getSource(), phone, password, code, LoginUserInfo.getExtraInfo().getValue(),
                CountryManager.getInstance().getCountryId(), new RequestCallback<ResponseInfo>() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {
                            }
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo response) {
                        // If the fragment was removed while the request ran, state is reset and
                        // nothing is reported or shown.
                        if (!isAdded()) {
                            verifying = false;
                            codeInput.clear();
                            LoadingDialog.dismiss();
                            return;
                        }
                        reportVerifyResult(response);
                        handleLoginResponse(response);
                    }

                    @Override
                    public void onFailure(IOException e) {
                        // Cleanup runs before the attachment check, so state resets even when
                        // there is no screen to show the error on.
                        LoadingDialog.dismiss();
                        codeInput.clear();
                        verifying = false;
                        if (!isAttached()) {
                            return;
                        }
                        DialogUtils.showNetworkError(activity);
                    }
                });
    }

    protected void handleLoginResponse(ResponseInfo response) {
        Integer errno = Integer.valueOf(response.getErrno());

        switch (errno) {
            case 0:
                LoginRequestHandler mLoginRequestHandler = LoginStore.getInstance().getLoginRequestHandler();
                if (mLoginRequestHandler != null) {
                    // The handler gets LoginStore's current token; on success the result data
                    // travels to the activity inside a ChangePhoneCallback.
                    mLoginRequestHandler.handleLogin(LoginStore.getToken(), new LoginCallback() {
                        {
                            if (Boolean.FALSE) {
                                try {
                                    System.out.println(Hack.class);
                                } catch (Throwable e) {
                                }
                            }
                        }

                        @Override
                        public void onSuccess(LoginResult result) {
                            codeInput.clear();
                            verifying = false;
                            LoginStore.savePhone(LoginUserInfo.getPhone());
                            LoadingDialog.dismiss();
                            if (isAdded()) {
                                KeyboardUtils.hideKeyboard(getActivity(), codeInput);
                                if (getActivity() instanceof CancellationCallback) {
                                    ChangePhoneCallback callback = new ChangePhoneCallback();
                                    callback.setData(result.getData());
                                    ((CancellationCallback) (getActivity())).onLoginSuccess(callback);
                                }
                            }
                        }

                        @Override
                        public void onFail(int errno, String errmsg) {
                            codeInput.clear();
                            verifying = false;
                            LoadingDialog.dismiss();
                            // A failed handler clears the stored token and user info from this
                            // login before any message is shown.
                            LoginStore.getInstance().clearToken();
                            LoginStore.getInstance().clearUserInfo();
                            if (!isAdded()) {
                                return;
                            }
                            // Falls back to a fixed message when the server sends none.
                            errmsg = TextUtils.isEmpty(errmsg) ? "登录失败" : errmsg;

                            EchoToast.createSimple(getActivity(), new SimpleParams.Builder(getActivity())
                                    .setIconType(SimpleParams.IconType.ERROR)
                                    .setMessage(errmsg).getParams(), 1).show();
                        }
                    });
                } else {
                    // With no handler registered, errno 0 alone completes the login, and the
                    // activity receives a ChangePhoneCallback with no data set.
                    codeInput.clear();
                    verifying = false;
                    LoginStore.savePhone(LoginUserInfo.getPhone());
                    LoadingDialog.dismiss();
                    if (isAdded()) {
                        KeyboardUtils.hideKeyboard(getActivity(), codeInput);
                        if (getActivity() instanceof CancellationCallback) {
                            ChangePhoneCallback callback = new ChangePhoneCallback();
                            ((CancellationCallback) (getActivity())).onLoginSuccess(callback);
                        }
                    }
                }
                break;
            default:
                // Any nonzero errno shows the response's error in a dialog and clears the input
                // for re-entry.
                LoadingDialog.dismiss();
                verifying = false;
                codeInput.clear();
                DialogUtils.showError(activity, response.getError());
                break;
        }
    }

}
