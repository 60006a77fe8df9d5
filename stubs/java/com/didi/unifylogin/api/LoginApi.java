package com.didi.unifylogin.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.didi.unifylogin.listener.LoginListeners;

/**
 * Stand-in for the sign-in SDK's account API: change phone and cancel account open the app's own
 * screens for them; the listener hears, when the screen closes, whether the phone changed or the
 * account is gone.
 */
public class LoginApi {
    static final String CHANGE_PHONE_PAGE = "com.didi.one.login.ChangePhoneActivity";
    static final String CANCEL_ACCOUNT_PAGE = "com.didi.one.login.view.cancellationaccount.CancellationAccountActivity";

    private static final LoginApi instance = new LoginApi();

    public static LoginApi getInstance() {
        return instance;
    }

    public static OneLoginFacade.Config getConfig() {
        return OneLoginFacade.getConfig();
    }

    public void changePhone(Context from, final LoginListeners.ChangePhoneListener listener) {
        final String phoneBefore = OneLoginFacade.getStore().getPhone();
        OneLoginFacade.watchPage(new OneLoginFacade.PageWatch(CHANGE_PHONE_PAGE) {
            @Override
            void onClosed(Activity activity) {
                String phone = OneLoginFacade.getStore().getPhone();
                if (!TextUtils.isEmpty(phone) && !phone.equals(phoneBefore)) {
                    listener.onSuccess(activity);
                } else {
                    listener.onFail();
                }
            }
        });
        open(from, CHANGE_PHONE_PAGE);
    }

    public void cancelAccount(Activity from, final LoginListeners.CancelAccountListener listener) {
        final boolean loggedInBefore = OneLoginFacade.getStore().isLoginNow();
        OneLoginFacade.watchPage(new OneLoginFacade.PageWatch(CANCEL_ACCOUNT_PAGE) {
            @Override
            void onClosed(Activity activity) {
                if (loggedInBefore && !OneLoginFacade.getStore().isLoginNow()) {
                    listener.onSuccess(activity);
                } else {
                    listener.onFail();
                }
            }
        });
        open(from, CANCEL_ACCOUNT_PAGE);
    }

    private static void open(Context from, String page) {
        Intent intent = new Intent().setClassName(from, page);
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }
}
