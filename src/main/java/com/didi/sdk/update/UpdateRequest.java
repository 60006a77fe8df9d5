/*
 * Sends one update-check request and turns its raw reply into callbacks. checkUpdate builds the
 * parameter map, makes a fresh RPC proxy for the given host and issues the call. The adapter from
 * createCallback parses the body into the UpdateResponse it was given and reports the result
 * through ResponseCallback.
 */
package com.didi.sdk.update;

import android.content.Context;
import android.os.Build;

import com.didi.echo.storage.ChannelInfo;
import com.didi.one.login.LegacyLoginFacade;
import com.didi.sdk.push.http.BaseObject;
import com.didi.sdk.util.SystemUtil;
import com.didichuxing.foundation.rpc.Rpc;
import com.didichuxing.foundation.rpc.RpcFactory;

import java.io.IOException;
import java.util.HashMap;

/**
 * UpdateRequest represents api request and callback of update checking.
 */
public class UpdateRequest {

    /**
     * Returns as soon as the call is issued; results arrive later through the callback, which may
     * be null.
     */
    public void checkUpdate(Context context, String uri, String md5, int cityId,
            ResponseCallback callback) {
        // Build params.
        HashMap<String, Object> params = buildParams(md5, cityId);
        // Build api.
        UpdateApi updateService = new RpcFactory(context).create(UpdateApi.class, uri);
        // Make rpc call.
        updateService.requestUpdate(params, createCallback(callback, new UpdateResponse()));
    }

    /**
     * Build request params.
     *
     * @return params list
     */
    private HashMap<String, Object> buildParams( String md5, int cityId) {
        // The values mix types: APP_TYPE is always the int 1, CITY_ID is passed as an int, and the
        // rest are whatever the helpers return.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put(ParamKeys.APP_TYPE, 1);
        params.put(ParamKeys.APP_VERSION, SystemUtil.getVersionName());
        params.put(ParamKeys.CHANNEL, ChannelInfo.getChannel());
        params.put(ParamKeys.OS, android.os.Build.VERSION.RELEASE);
        params.put(ParamKeys.MD5, md5);
        params.put(ParamKeys.PHONE, LegacyLoginFacade.getPhone());
        params.put(ParamKeys.VERSION_CODE, SystemUtil.getVersionCode());
        params.put(ParamKeys.IMEI, SystemUtil.getIMEI());
        params.put(ParamKeys.BRAND, android.os.Build.BRAND);
        params.put(ParamKeys.MODEL, android.os.Build.MODEL);
        params.put(ParamKeys.NETWORK_TYPE, SystemUtil.getNetworkType());
        params.put(ParamKeys.CITY_ID, cityId);

        return params;
    }

    /**
     * The same response object is filled on either path, so a failure carries error code -1 and
     * the IOException instead of parsed fields.
     */
    private Rpc.RpcCallback<String> createCallback(final ResponseCallback callback,
                                               final BaseObject response) {
        return new Rpc.RpcCallback<String>() {
            @Override
            public void onSuccess(String body) {
                handleResponse(body);
            }

            @Override
            public void onFailure(IOException e) {
                response.setErrorCode(-1);
                response.setThrowable(e);
                if (callback == null) {
                    return;
                }
                callback.onFailure(response);
                callback.onFinished(response);
            }

            // Parsing happens even when callback is null; isAvailable then chooses between
            // onFailure and onSuccess, and onFinished always follows either one.
            private void handleResponse(String rawResponse) {
                response.parse(rawResponse);

                if (callback == null) {
                    return;
                }

                if (!response.isAvailable()) {
                    callback.onFailure(response);
                    callback.onFinished(response);
                } else {
                    callback.onSuccess(response);
                    callback.onFinished(response);
                }
            }
        };
    }

    public interface ResponseCallback {

        /**
         * Called to notify success.
         */
        public void onSuccess(BaseObject object);

        /**
         * Called to notify failed.
         */
        public void onFailure(BaseObject object);

        /**
         * Called to notify finished.
         */
        public void onFinished(BaseObject object);
    }

}
