/*
 * Checks that ShareEntryActivity, started with an intent whose "ap_errcode" extra is 0, calls
 * onSuccess on the callback registered with ZfbShareManager and then finishes. Each callback
 * method writes its own string into outcome, so one assertion shows both which branch ran and
 * which platform number it was given.
 */
package com.didi.sdk.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.didi.sdk.component.share.ShareModel;
import com.didi.sdk.component.share.ZfbShareManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Alipay hands a share's result back to ShareEntryActivity, which passes it on to the share's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareEntryActivityTest {
    /**
     * Stays empty if no callback method runs, which makes the equality assertion fail.
     */
    private String outcome = "";

    @Test
    public void aSharedPageReachesTheCallbackAndTheScreenCloses() {
        ZfbShareManager.registerShareCallback(new ShareModel.ShareCallback() {
            @Override
            public void onSuccess(int platform) {
                outcome = "success " + platform;
            }

            @Override
            public void onError(int platform) {
                outcome = "error " + platform;
            }

            @Override
            public void onCancel() {
                outcome = "cancel";
            }
        });
        Intent answer = new Intent(RuntimeEnvironment.getApplication(), ShareEntryActivity.class)
                .putExtra("ap_errcode", 0);
        // setup() runs create, start and resume before get() returns, so the assertions right
        // after it rely on the intent being handled during those steps. The callback must
        // therefore be registered beforehand.
        ShareEntryActivity page = Robolectric.buildActivity(ShareEntryActivity.class, answer).setup().get();
        assertEquals("success 6", outcome);
        assertTrue(page.isFinishing());
    }
}
