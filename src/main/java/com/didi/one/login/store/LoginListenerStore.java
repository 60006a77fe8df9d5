/*
 * Static holders keep one LoginFinishListener and three callback lists. Each list has add and
 * remove methods and a getter that hands out the live list for callers to walk.
 */
package com.didi.one.login.store;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The callbacks the facade tells about logins, tokens and user info. The lists may be changed
 * while they are being walked (a callback often removes itself).
 */
public class LoginListenerStore {

    public interface FinishCallback {
        void onSucc();

        void onFail();
    }

    public interface TokenCallback {
        void onTokenChanged(String token);
    }

    public interface UserInfoCallback {
        void onUserInfoChanged();
    }

    /**
     * Only one listener is kept: setting another replaces it, and null clears it.
     */
    private static LoginFinishListener loginFinishListener;
    /**
     * A walk goes over a snapshot, so a callback that removes itself neither throws
     * ConcurrentModificationException nor makes the walk skip the next callback; the removal shows
     * from the next walk on.
     */
    private static final List<FinishCallback> finishCallbacks = new CopyOnWriteArrayList<FinishCallback>();
    private static final List<TokenCallback> tokenCallbacks = new CopyOnWriteArrayList<TokenCallback>();
    private static final List<UserInfoCallback> userInfoCallbacks = new CopyOnWriteArrayList<UserInfoCallback>();

    public static LoginFinishListener getLoginFinishListener() {
        return loginFinishListener;
    }

    public static void setLoginFinishListener(LoginFinishListener listener) {
        loginFinishListener = listener;
    }

    /**
     * The list itself is returned, not a copy, so changes made through it reach every caller.
     */
    public static List<FinishCallback> getFinishCallbacks() {
        return finishCallbacks;
    }

    /**
     * Nothing stops duplicates: adding one callback twice makes it be told twice, and remove takes
     * out only the first entry.
     */
    public static void addFinishCallback(FinishCallback callback) {
        finishCallbacks.add(callback);
    }

    public static void removeFinishCallback(FinishCallback callback) {
        finishCallbacks.remove(callback);
    }

    public static List<TokenCallback> getTokenCallbacks() {
        return tokenCallbacks;
    }

    public static void addTokenCallback(TokenCallback callback) {
        tokenCallbacks.add(callback);
    }

    public static void removeTokenCallback(TokenCallback callback) {
        tokenCallbacks.remove(callback);
    }

    public static List<UserInfoCallback> getUserInfoCallbacks() {
        return userInfoCallbacks;
    }

    public static void addUserInfoCallback(UserInfoCallback callback) {
        userInfoCallbacks.add(callback);
    }

    public static void removeUserInfoCallback(UserInfoCallback callback) {
        userInfoCallbacks.remove(callback);
    }
}
