/*
 * Static helpers shared by the login screens. fetchCode checks the network, reads the phone,
 * captcha id, geetest token and country from LoginUserInfo and CountryManager, and calls
 * LoginStore.fetchCode. It then stores the reply's cell value as the next captcha id and reports
 * back through FetchCallback. A process-wide LoginStatus is held in a static field starting at
 * LOGIN, and finish clears the LoginStore session.
 */
package com.didi.one.login;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.didi.one.login.helper.DialogUtils;
import com.didi.one.login.helper.LoginUserInfo;
import com.didi.one.login.globalization.CountryManager;
import com.didi.one.login.model.ResponseInfo;
import com.didi.one.login.model.UserInfo;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.store.RequestCallback;
import com.didi.one.login.utils.NetworkUtils;

import java.io.IOException;

public class CoreController {
    private static final String LOG_TAG = "CoreController";
    /**
     * Static, so every caller shares it and it keeps the last value set for the life of the
     * process.
     */
    private static LoginStatus loginStatus = LoginStatus.LOGIN;
    public interface FetchCallback {
        void onSuccess(ResponseInfo responseInfo);
        void onFailure();
    }

    public interface CodeCallback {
        void onSuccess(ResponseInfo responseInfo);
        void onFailure();
    }

    /**
     * Each constant carries an int type (0, 1 or 2) kept in a private field.
     */
    enum LoginStatus{
        REGISTER(0),
        /**
         * 忘记密码
         */
        FORGET_PASSWORD(1),
        LOGIN(2);
        private int type;
        LoginStatus(int type){
            this.type = type;
        }
    }

    /**
     * A null context skips the session clear entirely.
     */
    static void finish(Context context) {
        if (context != null) {
            Log.d(LOG_TAG, "STATE_FINISH");
            LoginStore.getInstance().clearSession();
        }
    }

    /**
     * A nonzero errno or a network failure clears the session through finish.
     */
    private static void fetchUserInfo(final Context context) {
        Log.d(LOG_TAG, "STATE_INFO");
        //这个方法没有错误弹窗
        LoginStore.getInstance().fetchUserInfo(context, new RequestCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfoResponse) {
                Log.d(LOG_TAG, "fetchUserInfo onSuccess: " + userInfoResponse);
                if (userInfoResponse.getErrno() != 0) {
                    finish(context);
                }
            }

            @Override
            public void onFailure(IOException e) {
                Log.d(LOG_TAG, "fetchUserInfo onFail: " + e);
                finish(context);
            }
        });
    }

    public static LoginStatus getLoginStatus() {
        return loginStatus;
    }

    public static void setLoginStatus(LoginStatus loginStatus) {
        CoreController.loginStatus = loginStatus;
    }

    public static void fetchCode(final FragmentActivity activity, final int type, final FetchCallback callback) {
        // When offline, the network error dialog is shown and the method returns without calling
        // callback, so neither onSuccess nor onFailure runs.
        if (!NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
            DialogUtils.showNetworkError(activity);
            return;
        }
        final String phone = LoginUserInfo.getPhone();
        final String captchaId = LoginUserInfo.getCaptchaId();
        final String geeToken = LoginUserInfo.getGeetestResult().getToken();
        final int country = CountryManager.getInstance().getCountryId();
        LoginStore.getInstance().fetchCode(activity.getApplicationContext(), phone, captchaId, type, geeToken, country, new RequestCallback<ResponseInfo>() {

            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                // The reply's cell field becomes the captcha id that later fetch and verify
                // requests send.
                LoginUserInfo.setCaptchaId(responseInfo.getCell());
                if (callback != null) {
                    callback.onSuccess(responseInfo);
                }
            }

            @Override
            public void onFailure(IOException e) {
                Log.d(LOG_TAG, "fetchCode onFail: " + e);
                // The callback runs before this method shows the network error dialog; the callers
                // here only dismiss their progress toasts in onFailure.
                if (callback != null) {
                    callback.onFailure();
                }
                DialogUtils.showNetworkError(activity);
            }
        });
    }
}
