/*
 * Picks a server base (production or test), builds a fresh ProfileService through
 * RpcServiceFactory on each call, and forwards profile requests to it. fetchUserInfo builds the
 * query map from the context and coordinates. On a good response it saves the profile into
 * UserInfoStore, then on the main thread notifies the caller's callback first and each registered
 * UserInfoListeners listener after it. Transport failures and nonzero error codes reach the same
 * two targets as failures. updateProfile and setSingleOption pass the map straight through and
 * substitute a no-op callback when none is given.
 */
package com.didi.usercenter.net;

import android.content.Context;
import android.support.annotation.NonNull;

import com.didi.sdk.util.MainHandler;
import com.didi.sdk.util.StringUtils;
import com.didi.usercenter.entity.UserInfo;
import com.didi.usercenter.listener.UserInfoListeners;
import com.didi.usercenter.net.pojo.UpdateInfoResponse;
import com.didi.usercenter.net.pojo.UserInfoReqParam;
import com.didi.usercenter.store.UserInfoStore;
import com.didichuxing.foundation.rpc.Rpc;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.io.IOException;
import java.util.Map;

public class UserInfoApi {
    /**
     * Production base, replaceable through setBaseUrl.
     */
    private static String baseUrl = "https://common.cn-api.example";
    private static String testBaseUrl = "http://common.rdtest.example/qa";
    private static final String overseasBaseUrl = "https://common.global-api.example.";
    /**
     * Read by getServerUrl on every request, so flipping it redirects all later calls to
     * testBaseUrl.
     */
    public static boolean isTestMode = false;

    public static void setBaseUrl(String base_url) {
        // Input that StringUtils.isEmpty rejects leaves the previous base in place.
        if (!StringUtils.isEmpty(base_url)) {
            baseUrl = base_url;
        }
    }

    public static void setTestBaseUrl(String testbase_url) {
        if (!StringUtils.isEmpty(testbase_url)) {
            testBaseUrl = testbase_url;
        }
    }

    /**
     * Resolved per request and never cached, so a setter or mode change takes effect on the next
     * call.
     */
    private static String getServerUrl() {
        if (isTestMode) {
            return testBaseUrl;
        }
        return baseUrl;
    }

    /**
     * lng and lat go into UserInfoReqParam, whose toMap becomes the GET query. The response
     * arrives on a worker thread, so the store write happens there and only the notifications move
     * to main.
     */
    public static void fetchUserInfo(@NonNull final Context context, @NonNull String lng, @NonNull String lat, @NonNull final Rpc.RpcCallback<UserInfo> cb) {
        final RpcServiceFactory rpcService = new RpcServiceFactory(context);
        ProfileService service = rpcService.create(ProfileService.class, getServerUrl());

        UserInfoReqParam reqParam = new UserInfoReqParam(context, lng, lat);
        final Rpc.RpcCallback<UserInfo> wrapCb = cb;

        service.getProfile(reqParam.toMap(), new Rpc.RpcCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // Success needs a non-null body and error code 0. For example, errorCode 1 is
                // reported as a bare IOException with no message, and that profile is not stored.
                if (userInfo != null && userInfo.getErrorCode() == 0) {
                    //保存用户信息
                    UserInfoStore.getInstance().saveUserInfo(context, userInfo);
                    //分发用户详细信息
                    dispatchUserInfo(userInfo);
                } else {
                    // Failure reporting is posted to main, so callers and listeners never see the
                    // worker thread.
                    MainHandler.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            // Guards a null callback, which the @NonNull annotation does not
                            // prevent at runtime.
                            if (wrapCb != null) {
                                wrapCb.onFailure(new IOException());
                            }
                            // 遍历回调列表通知失败
                            for (UserInfoListeners.UserInfoListener listener : UserInfoListeners.getListeners()) {
                                listener.onUserInfoFailed();
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(final IOException e) {
                // Transport errors pass the original exception through to the caller; listeners
                // get only onUserInfoFailed without it.
                MainHandler.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        if (wrapCb != null) {
                            wrapCb.onFailure(e);
                        }
                        // 遍历回调列表通知失败
                        for (UserInfoListeners.UserInfoListener listener : UserInfoListeners.getListeners()) {
                            listener.onUserInfoFailed();
                        }
                    }
                });
            }

            // Runs after saveUserInfo has returned, so the save happens before anyone is notified.
            private void dispatchUserInfo(final UserInfo userInfo) {
                MainHandler.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        if (wrapCb != null) {
                            wrapCb.onSuccess(userInfo);
                        }

                        // 遍历回调列表通知拿到用户detail info
                        for (UserInfoListeners.UserInfoListener listener : UserInfoListeners.getListeners()) {
                            // Each listener is wrapped so that one throwing does not stop delivery
                            // to the ones after it.
                            try {
                                listener.onUserInfoReceived(userInfo);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * params becomes the JSON body. A null callback is replaced with a no-op so the service always
     * receives one.
     */
    public static void updateProfile(Context context, Map<String, String> params, Rpc.RpcCallback<UpdateInfoResponse> callback) {
        ProfileService service = new RpcServiceFactory(context).create(ProfileService.class, getServerUrl());

        if (callback == null) {
            callback = new Rpc.RpcCallback<UpdateInfoResponse>() {
                @Override
                public void onSuccess(UpdateInfoResponse updateInfoResponse) {
                }

                @Override
                public void onFailure(IOException e) {
                }
            };
        }

        service.updateProfile(params, callback);
    }

    /**
     * Same flow as updateProfile, but the service form-encodes params.
     */
    public static void setSingleOption(Context context, Map<String, String> params, Rpc.RpcCallback<UpdateInfoResponse> callback) {
        ProfileService service = new RpcServiceFactory(context).create(ProfileService.class, getServerUrl());

        if (callback == null) {
            callback = new Rpc.RpcCallback<UpdateInfoResponse>() {
                @Override
                public void onSuccess(UpdateInfoResponse updateInfoResponse) {
                }

                @Override
                public void onFailure(IOException e) {
                }
            };
        }

        service.setSingleOption(params, callback);
    }
}
