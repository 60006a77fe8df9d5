/*
 * Drives the settings and account screens under Robolectric against the local backend. The backend
 * starts in a field initialiser, and every activity built through start is recorded, so teardown
 * destroys them all, logs out and stops the push link. One test follows logout to the login screen
 * and to a second passenger's empty home. The avatar test registers a media-store provider and
 * points external storage at the public pictures' parent, so the camera and crop flow can run; it
 * writes images into the files the app names and compares the uploaded bytes. The nickname test
 * checks trimming on the server and in the drawer header.
 */
package com.didi.echo.bussiness.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.didi.echo.R;
import com.didi.echo.bussiness.Shell;
import com.didi.echo.bussiness.common.view.MainActivity;
import com.didi.echo.bussiness.setting.account.SettingAccountActivity;
import com.didi.echo.ui.view.ActionSheetNew;
import com.didi.next.psnger.model.Address;
import com.didi.next.psnger.model.HomeData;
import com.didi.one.login.LegacyLoginFacade;
import com.didi.one.login.LoginActivity;
import com.didi.one.login.LoginFacade;
import com.didi.sdk.push.DPushHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import backend.BackendServer;
import backend.TestBackend;

/** Settings and the account page, signed in against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    /**
     * JUnit builds a new instance for each test method, so the backend is started once per test.
     */
    private final BackendServer server = TestBackend.start();
    /**
     * Every activity built through start, in order, so teardown can destroy them all.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @After
    public void closeAndSignOut() {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        // Logs out only if still signed in, since the logout test has already signed out.
        if (LegacyLoginFacade.isLoggedIn()) {
            LegacyLoginFacade.logout();
        }
        // the main screen started the long link for the signed-in passenger
        DPushHelper.getInstance().stopPush();
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        started.add(controller);
        return controller.get();
    }

    @Test
    public void logoutFromSettingsReturnsToTheLoginStartAndForgetsTheDestination() throws Exception {
        Shell.signIn("13800000011");
        Address to = new Address();
        to.setDisplayname("国贸大厦");
        HomeData.getInstance().setEndAddress(to);
        SettingActivity settings = start(SettingActivity.class, null);
        // The settings screen shows the signed-in number grouped 3-4-4 with spaces.
        assertEquals("138 0000 0011", ((TextView) settings.findViewById(R.id.tv_phone_number)).getText().toString());

        settings.findViewById(R.id.ll_logout_container).performClick();
        // The confirmation dialog is found under the empty tag once it has been added.
        TestBackend.waitFor(() -> settings.getSupportFragmentManager().findFragmentByTag("") != null);
        // In this dialog, the cancel-layout button is the one that logs out, as the assertions
        // that follow show.
        settings.getSupportFragmentManager().findFragmentByTag("").getView()
                .findViewById(R.id.echo_dialog_cancel_layout).performClick();

        assertFalse(LegacyLoginFacade.isLoggedIn());
        assertTrue(settings.isFinishing());
        // Settings finishes and starts MainActivity, which, with nobody signed in, starts the
        // login screen and finishes too.
        Intent back = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        MainActivity main = start(MainActivity.class, back);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());

        // the next passenger's home shows no destination of the first one
        ShadowLooper.idleMainLooper();
        // A second passenger signs in, and a fresh home screen must show an empty destination.
        Shell.signIn("13800000013");
        MainActivity next = start(MainActivity.class, null);
        assertEquals("", ((TextView) next.findViewById(R.id.echo_end_place_content)).getText().toString());
    }

    /** The device's media store, which Robolectric lacks: it takes in the file that the camera is to write. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static so the test can read the path the app handed in; it keeps the last value across
         * tests.
         */
        static File scanned;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // The argument is taken as the file path; the reply is a content address with id 1
            // under the external images.
            scanned = new File(arg);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** What the camera or the crop writes into the file the app named. */
    private static byte[] writeImage(File file, int color) throws Exception {
        // A 300×300 image filled with one colour, saved as JPEG at quality 90.
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The bytes are read back from the file, so later comparisons use exactly what was
        // written.
        return Files.readAllBytes(file.toPath());
    }

    @Test
    public void avatarTakenWithTheCameraIsCroppedUploadedAndKeptInTheUserInfo() throws Exception {
        // Registered under the media store's authority, so the app's call reaches this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // as on a device, the public pictures lie in the external storage
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        Shell.signIn("13800000014");
        SettingAccountActivity account = start(SettingAccountActivity.class, null);
        account.findViewById(R.id.rl_setting_edit_user_avatar).performClick();
        ShadowLooper.idleMainLooper();
        ViewGroup sheet = (ViewGroup) account.getSupportFragmentManager()
                .findFragmentByTag(ActionSheetNew.class.getName()).getView().findViewById(R.id.action_sheet_items);
        // The first item of the action sheet opens the camera.
        sheet.getChildAt(0).performClick();

        // the camera opens (no 无法打开相机 alert), then the crop opens on the photo it took
        ShadowActivity.IntentForResult camera = shadowOf(account).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // it was handed a file:// address (the system took that file into its media store), which
        // Android 7 to 10 refuse from an app that targets Android 7 or later
        assertTrue(account.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.N);
        // The red photo is written into the file the app handed in, before the camera's result is
        // returned.
        writeImage(MediaStoreProvider.scanned, Color.RED);
        shadowOf(account).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(account).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop's output is a file address, and its path is written directly.
        Uri output = crop.intent.getParcelableExtra("output");
        byte[] cropped = writeImage(new File(output.getPath()), Color.BLUE);
        shadowOf(account).receiveResult(crop.intent, Activity.RESULT_OK, null);

        ((EditText) account.findViewById(R.id.actv_user_nickname)).setText("小红");
        account.findViewById(R.id.tv_save_edit).performClick();
        // The screen finishes only after saving completes.
        TestBackend.waitFor(account::isFinishing);
        // the user info, whose avatar the drawer header loads, names the uploaded picture
        try (InputStream avatar = new URL(LegacyLoginFacade.getUserInfo().getAvatarUrl()).openStream()) {
            // The uploaded picture must match the cropped blue image byte for byte, not the
            // camera's red one.
            assertArrayEquals(cropped, avatar.readAllBytes());
        }
    }

    @Test
    public void savedNicknameReachesTheServerAndTheDrawerHeader() throws Exception {
        Shell.signIn("13800000012");
        SettingAccountActivity account = start(SettingAccountActivity.class, null);
        ((EditText) account.findViewById(R.id.actv_user_nickname)).setText("  小明同学 ");
        account.findViewById(R.id.tv_save_edit).performClick();

        TestBackend.waitFor(account::isFinishing);
        // The server holds the trimmed nickname under this sign-in's token.
        assertEquals("小明同学", server.accounts.profile(LoginFacade.getToken()).nick);
        MainActivity main = start(MainActivity.class, null);
        // A new home screen shows the same trimmed nickname in the drawer header.
        assertEquals("小明同学", ((TextView) main.findViewById(R.id.nav_drawer_txt_account)).getText().toString());
    }
}
