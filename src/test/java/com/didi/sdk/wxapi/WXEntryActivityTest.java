/*
 * Registers a result callback with WxApiManager, starts WXEntryActivity with a "wx_errcode" of -2,
 * and expects the cancel branch to receive that code and the screen to be finishing.
 */
package com.didi.sdk.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * WeChat hands a share's result back to WXEntryActivity, which passes it on to the trip share's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    private String outcome = "";

    @Test
    public void aCancelledShareReachesTheCallbackAndTheScreenCloses() {
        WxApiManager.getInstance().setCallback("YOUR_WECHAT_APP_ID", new WxApiManager.ResultCallback() {
            @Override
            public void onSuccess(int code) {
                outcome = "success " + code;
            }

            @Override
            public void onError(int code) {
                outcome = "error " + code;
            }

            @Override
            public void onCancel(int code) {
                // Records the code it is given, so the assertion also checks that -2 reaches the
                // callback unchanged.
                outcome = "cancel " + code;
            }
        });
        Intent answer = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra("wx_errcode", -2);
        // setup() runs create, start and resume, so the result has been delivered before the
        // assertions read outcome.
        WXEntryActivity page = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        assertEquals("cancel -2", outcome);
        assertTrue(page.isFinishing());
    }
}
