/*
 * Shows ShareMenuLauncher's dialog on a plain Activity, clicks platform entries by their view ids,
 * and records each callback outcome in results as "<outcome> <platform name>". The Config swaps in
 * the plain Application, so the app's own application class does not run. setUp builds a ShareInfo
 * whose platforms mask decides which entries the dialog offers.
 */
package com.didi.sdk.webview.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.didi.onekeyshare.callback.ShareCallbackHolder;
import com.didi.onekeyshare.entity.SharePlatform;
import com.didi.sdk.component.share.ShareModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareMenuLauncherTest {
    /**
     * Outcomes in callback order; the tests read them by position, so the first tap's result is at
     * index 0.
     */
    private final List<String> results = new ArrayList<>();
    private Activity activity;
    private ShareModel.ShareInfo trip;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        trip = new ShareModel.ShareInfo();
        // Platform mask; menuOffersOnlyThePlatformsInTheMask lists the entries it must yield and
        // two it must leave out.
        trip.platforms = 268505105;
        trip.title = "My trip";
        trip.content = "On the way";
        trip.url = "https://h5.example/trip/1";
    }

    @Test
    public void shareToQqReportsItsResultToTheCallback() {
        tap(SharePlatform.QQ_PLATFORM);
        // Without the QQ package installed, the share reports an error instead of starting
        // anything.
        assertEquals("error QQ", results.get(0));

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Once the package is installed, the share completes as an intent to that package whose
        // text is the content and the URL joined by a space.
        shadowOf(activity.getPackageManager()).installPackage(qq);
        tap(SharePlatform.QQ_PLATFORM);
        assertEquals("complete QQ", results.get(1));
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        assertEquals("On the way https://h5.example/trip/1", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void menuOffersOnlyThePlatformsInTheMask() {
        new ShareMenuLauncher().show(activity, trip, callback());
        Dialog menu = ShadowDialog.getLatestDialog();
        for (SharePlatform offered : new SharePlatform[]{SharePlatform.WXCHAT_PLATFORM, SharePlatform.WXMOMENTS_PLATFORM,
                SharePlatform.QQ_PLATFORM, SharePlatform.QZONE_PLATFORM, SharePlatform.SYSTEM_MESSAGE}) {
            assertTrue(offered.name(), menu.findViewById(offered.getId()) != null);
        }
        // Platforms outside the mask have no view in the dialog at all, so looking up their ids
        // returns null.
        assertNull(menu.findViewById(SharePlatform.EMAIL_PLATFORM.getId()));
        assertNull(menu.findViewById(SharePlatform.ALIPAY_FRIEND_PLAFORM.getId()));
    }

    /**
     * Each tap shows a fresh dialog, clicks the entry and requires the dialog to close on that
     * click.
     */
    private void tap(SharePlatform platform) {
        new ShareMenuLauncher().show(activity, trip, callback());
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(platform.getId()).performClick();
        assertFalse(menu.isShowing());
    }

    /**
     * Each call gives a new callback, and every one of them appends to the shared results list.
     */
    private ShareCallbackHolder.ShareCallback callback() {
        return new ShareCallbackHolder.ShareCallback() {
            @Override
            public void onComplete(SharePlatform platform) {
                results.add("complete " + platform.getPlatformName());
            }

            @Override
            public void onError(SharePlatform platform) {
                results.add("error " + platform.getPlatformName());
            }

            @Override
            public void onCancel(SharePlatform platform) {
                results.add("cancel " + platform.getPlatformName());
            }
        };
    }
}
