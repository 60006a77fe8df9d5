package com.didi.usercenter.api;

import android.content.Context;
import android.text.TextUtils;

import com.didi.one.login.store.LoginStore;
import com.didi.usercenter.listener.UserInfoListeners;

/**
 * Stand-in for the user-centre SDK's set-up call: init loads the profile of the session whose
 * token it is given (see com.didi.usercenter.manager.UserCenterManager).
 */
public class UserCenterManager {
    private static final UserCenterManager instance = new UserCenterManager();

    public static UserCenterManager getInstance() {
        return instance;
    }

    /**
     * A token that is not the session's loads nothing and fails the listener, if one is given.
     */
    public void init(Context context, String token, String language, UserInfoListeners.UserInfoListener listener) {
        if (TextUtils.isEmpty(token) || !token.equals(LoginStore.getToken())) {
            if (listener != null) {
                listener.onFail();
            }
            return;
        }
        com.didi.usercenter.manager.UserCenterManager.getInstance().load(context, listener);
    }
}
