/*
 * Runs the image-captcha check in the phone-change flow and, on success, moves the host to the
 * next state. verifyCode first needs the fragment to be attached and the network to be up. It then
 * shows a progress toast and submits the input through LoginStore.verifyCaptcha. The callback
 * resets the inherited codeInput and verifying flag. It then either navigates from state 15 to
 * nextState through CancellationNavigator, or shows the server error and loads a new captcha
 * image.
 */
package com.didi.one.login;

import android.os.Bundle;
import android.util.Log;

import com.didi.echo.pop.toast.EchoToast;
import com.didi.echo.pop.toast.ToastParams;
import com.didi.one.login.globalization.CountryManager;
import com.didi.one.login.helper.DialogUtils;
import com.didi.one.login.helper.LoginUserInfo;
import com.didi.one.login.model.ResponseInfo;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.store.RequestCallback;
import com.didi.one.login.ui.R;
import com.didi.echo.lib.util.EventTracker;
import com.didi.one.login.utils.NetworkUtils;

import java.io.IOException;

public class ChangePhoneNumberCaptchaFragment extends CaptchaFragment {
    private static final String TAG = "ChangePhoneNumberCaptchaFragment";

    @Override
    protected void reportVerifyResult(ResponseInfo info) {
        // Only errno 0 is tracked and failures send no event. errno arrives as text and is parsed
        // as a decimal int, so it must hold numeric text.
        if (Integer.parseInt(info.getErrno()) == 0) {
            EventTracker.trackEvent("phone_change_verify_image_success");
        }
    }

    @Override
    protected void verifyCode(String input) {
        // Clearing verifying on each early return lets the user start another attempt.
        if (!isAdded()) {
            verifying = false;
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this.getActivity().getApplicationContext())) {
            DialogUtils.showErrorDialog(this.getActivity());
            verifying = false;
            return;
        }

        final EchoToast toast = EchoToast.createProgress(this.getActivity(), new ToastParams.ProgressParamsBuilder(this.getActivity()).setText(this.getString(R.string.one_login_str_captcha_verifying)).getParams()).show();
        // isLogin is true only for nextState 1, 2, 3, 4 or 14; for example, nextState 15 sends
        // false.
        boolean isLogin = nextState == 1
                || nextState == 2
                || nextState == 4
                || nextState == 3
                || nextState == 14;

        // The phone and role come from LoginUserInfo, along with the calling code of its stored
        // country; the country id comes from CountryManager.
        LoginStore.getInstance().verifyCaptcha(this.getActivity().getApplicationContext(), input,
                LoginUserInfo.getPhone(),
                LoginUserInfo.getRole(),
                isLogin,
                LoginUserInfo.getCountry().getCallingCode(),
                CountryManager.getInstance().getCountryId(),
                1,
                new RequestCallback<ResponseInfo>() {

                    @Override
                    public void onSuccess(ResponseInfo result) {
                        Log.d("startVerify", "startVerify onSuccess: " + result);
                        // Toast, input and flag are cleared before the isAdded check, so they are
                        // reset even if the fragment detached while the request ran.
                        toast.dismiss();
                        codeInput.reset();
                        verifying = false;
                        if (!isAdded()) {
                            return;
                        }
                        reportVerifyResult(result);
                        if (Integer.parseInt(result.getErrno()) == 0) {
                            if (getActivity() instanceof CancellationNavigator) {
                                CancellationNavigator navigator = (CancellationNavigator) getActivity();
                                Bundle bundle = new Bundle();
                                // Navigation takes an empty bundle and happens only when the host
                                // implements CancellationNavigator; otherwise success does nothing
                                // more.
                                navigator.navigate(15,
                                        nextState, bundle);
                            }
                        } else {
                            showError(result.getError());
                            // A rejected answer also loads a fresh captcha image for the next try.
                            captchaImage.getCaptcha();
                        }
                    }

                    @Override
                    public void onFail(IOException ex) {
                        toast.dismiss();
                        Log.d("startVerify", "startVerify onFail: " + ex);
                        verifying = false;
                        codeInput.reset();
                        if (!isAdded()) {
                            return;
                        }
                        DialogUtils.showErrorDialog(getActivity());
                    }
                });
    }
}
