package com.didi.usercenter.listener;

import com.didi.usercenter.entity.UserInfo;

/**
 * Stand-in for the user-centre SDK's listener types.
 */
public class UserInfoListeners {

    /** Hears the profile each time the user centre loads it. */
    public interface UserInfoListener {
        void onSuccess(UserInfo userInfo);

        void onFail();
    }
}
