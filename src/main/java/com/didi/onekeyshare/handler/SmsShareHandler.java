/*
 * Sends the share info's SMS text to its phone number through SmsSender and never uses the
 * callback.
 */
package com.didi.onekeyshare.handler;

import android.content.Context;

import com.didi.onekeyshare.callback.ShareCallbackHolder;
import com.didi.onekeyshare.util.SmsSender;
import com.didi.onekeyshare.entity.OneKeyShareInfo;

public class SmsShareHandler implements ShareHandler {

    @Override
    public void share(Context context, OneKeyShareInfo shareInfo, ShareCallbackHolder.ShareCallback shareCallback) {
        SmsSender.sendSms(context, shareInfo.phone, shareInfo.smsMessage);
    }
}
