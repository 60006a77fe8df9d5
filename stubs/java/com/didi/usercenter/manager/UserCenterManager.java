package com.didi.usercenter.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.didi.one.login.store.LoginStore;
import com.didi.usercenter.entity.UserInfo;
import com.didi.usercenter.listener.UserInfoListeners;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the user-centre SDK (a sign-in service is not rebuilt here): it keeps each account's
 * profile in SharedPreferences under the account's uid, and tells its listeners each time the
 * profile of the logged-in user is loaded.
 */
public class UserCenterManager {
    private static final UserCenterManager instance = new UserCenterManager();
    private final List<UserInfoListeners.UserInfoListener> listeners = new CopyOnWriteArrayList<>();

    public static UserCenterManager getInstance() {
        return instance;
    }

    public void addUserInfoListener(UserInfoListeners.UserInfoListener listener) {
        listeners.add(listener);
    }

    /** The profile of the logged-in user; null when nobody is logged in. */
    public UserInfo getUserInfo(Context context) {
        String uid = LoginStore.getUid();
        if (context == null || TextUtils.isEmpty(uid)) {
            return null;
        }
        SharedPreferences prefs = prefs(context);
        UserInfo info = new UserInfo();
        info.setNick(prefs.getString("nick_" + uid, null));
        info.setAvatarUrl(prefs.getString("avatar_" + uid, null));
        return info;
    }

    /** Saves the profile as the logged-in user's; nothing is saved when nobody is logged in. */
    public void saveUserInfo(Context context, UserInfo info) {
        String uid = LoginStore.getUid();
        if (context == null || TextUtils.isEmpty(uid)) {
            return;
        }
        prefs(context).edit()
                .putString("nick_" + uid, info.getNickname())
                .putString("avatar_" + uid, info.getAvatarUrl())
                .apply();
    }

    /** Loads the logged-in user's profile and tells the listeners (and the extra one, if any). */
    public void load(Context context, UserInfoListeners.UserInfoListener extra) {
        UserInfo info = getUserInfo(context);
        for (UserInfoListeners.UserInfoListener listener : listeners) {
            notify(listener, info);
        }
        if (extra != null) {
            notify(extra, info);
        }
    }

    private static void notify(UserInfoListeners.UserInfoListener listener, UserInfo info) {
        if (info != null) {
            listener.onSuccess(info);
        } else {
            listener.onFail();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("user_center", Context.MODE_PRIVATE);
    }
}
