/*
 * Checks the hot-patch start-up path and the patch download service against the local test
 * backend. PatchManager's current patch number and directory are the shared state: tests seed them
 * or wait for them to appear. Depending on that state, launch leaves the app untouched, deletes a
 * patch built for another app version, or removes a patch it cannot load and reports the failure.
 * The nested application classes place a patch on the fake server and set the package signature
 * before EchoApplication.onCreate runs, so start-up already sees them. The service tests set the
 * same state directly before starting CommonIntentService. Every test that places a patch removes
 * it in finally.
 */
package com.didi.sdk.onehotpatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import com.didi.echo.base.EchoApplication;
import com.didi.sdk.onehotpatch.component.CommonIntentService;
import com.didi.sdk.onehotpatch.component.PatchManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import backend.BackendServer;
import backend.PatchRoutes;
import backend.TestBackend;

/**
 * A plain Application by default keeps EchoApplication's start-up from running; only the tests
 * that name a patched application class get that start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ONEPatchFacadeTest {

    @Test
    public void withoutPatchTheAppStaysAsItIs() {
        Application app = RuntimeEnvironment.getApplication();
        // Captured before launch, so assertSame below detects any class loader launch might
        // install.
        ClassLoader loader = app.getClassLoader();

        ONEPatchFacade.launch(app);

        assertNull(PatchManager.getCurrentPatchDir(app));
        assertFalse(new File(app.getFilesDir(), PatchManager.PATCH_HOME).exists());
        assertSame(loader, app.getClassLoader());
    }

    @Test
    public void patchForAnotherAppVersionIsCleaned() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Records a current patch number so that getCurrentPatchDir yields a directory path to
        // fill by hand.
        PatchManager.setCurrentPatchNumber(app);
        File dir = new File(PatchManager.getCurrentPatchDir(app));
        dir.mkdirs();
        try (FileWriter meta = new FileWriter(new File(dir, "meta"))) {
            // target_version differs from the build these tests run as (the server tests see
            // 5.3.16_107), so launch treats this patch as belonging to another version.
            meta.write("{\"target_version\":\"5.3.15_106\",\"version\":\"7\"}");
        }
        // A second file in the directory, so the assertion below shows launch deletes the whole
        // directory, not just meta.
        new File(dir, "patch.jar").createNewFile();

        ONEPatchFacade.launch(app);

        assertFalse(dir.exists());
        // -1 is what the manager reports once no patch number is recorded.
        assertEquals(-1, PatchManager.getCurrentPatchNumber(app));
    }

    /**
     * The app as it starts while the patch server offers a patch for its build, signed with the app's own key
     * (the test data hotpatch/patch.zip and the key's certificate hotpatch/app.cer).
     */
    public static class PatchOnServer extends EchoApplication {
        @Override
        public void onCreate() {
            // The patch and the signature must be in place before super.onCreate, because the
            // app's start-up is what contacts the patch server.
            try {
                PatchRoutes.place(Files.readAllBytes(Paths.get("src/test/resources/hotpatch/patch.zip")));
                signWith(this, certificate());
            } catch (IOException e) {
                // onCreate cannot declare IOException, so the read failure is rethrown unchecked
                // and fails the test.
                throw new UncheckedIOException(e);
            }
            super.onCreate();
        }

        /**
         * Overridden by PatchOfAnotherKeyOnServer to swap in the other key; signWith resolves the
         * name under src/test/resources/hotpatch.
         */
        String certificate() {
            return "app.cer";
        }
    }

    /** Gives the app the signing certificate hotpatch/{certificate}. */
    static void signWith(Application app, String certificate) throws IOException {
        // Robolectric's internal package info is edited in place, so later signature lookups
        // through the package manager return the new certificate.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // A fresh SigningInfo replaces whatever signature the package had; its single signature is
        // the raw bytes of the certificate file.
        info.signingInfo = new SigningInfo();
        shadowOf(info.signingInfo).setSignatures(new Signature[] {
                new Signature(Files.readAllBytes(Paths.get("src/test/resources/hotpatch/" + certificate)))});
    }

    /** The same, but the app is signed with another key than the patch. */
    public static class PatchOfAnotherKeyOnServer extends PatchOnServer {
        @Override
        String certificate() {
            return "other.cer";
        }
    }

    @Test
    @Config(application = PatchOnServer.class)
    public void atStartThePatchForThisBuildIsDownloadedAndVerifiedAndItsLoadIsReported() {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer server = TestBackend.start();
        try {
            // Waits for the start-up fetch to finish; a current patch directory is what a verified
            // download leaves behind.
            TestBackend.waitFor(() -> PatchManager.getCurrentPatchDir(app) != null);
            // source_id carries this build's version, the same value the service test sends as
            // appVersion.
            assertEquals("5.3.16_107", server.lastCall("api/module/update").param("source_id"));
            // "2" is the version in the meta of the placed patch.zip, the same number the
            // bad-signature log line names.
            assertEquals("2", PatchManager.readMetaByPath(PatchManager.getCurrentPatchDir(app)).version);

            // The next start: the patch cannot go into Robolectric's class loader, so it is removed and reported.
            BackendServer.Call earlier = server.lastCall("api/patchversion/dot");
            ONEPatchFacade.launch(app);
            assertNull(PatchManager.getCurrentPatchDir(app));
            // Compares by identity with the report captured before launch, so only a report sent
            // after this launch ends the wait.
            TestBackend.waitFor(() -> server.lastCall("api/patchversion/dot") != earlier);
            // is_success of 0 is the failure report for the patch launch just removed.
            assertEquals("0", server.lastCall("api/patchversion/dot").param("is_success"));
        } finally {
            // Clears the placed patch even when an assertion fails, so tests that follow see no
            // patch offered.
            PatchRoutes.remove();
        }
    }

    @Test
    @Config(application = PatchOfAnotherKeyOnServer.class)
    public void aPatchNotSignedWithTheAppsKeyIsRefused() {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer server = TestBackend.start();
        try {
            // A refusal leaves no patch directory to wait for, so the test waits on the log line;
            // the download call asserted next shows the file was fetched before it was rejected.
            TestBackend.waitFor(() -> ShadowLog.getLogsForTag("didi_hotpatch").stream()
                    .anyMatch(item -> "patch 2 has a bad signature".equals(item.msg)));
            assertNotNull(server.lastCall("api/module/file"));
            assertNull(PatchManager.getCurrentPatchDir(app));
        } finally {
            PatchRoutes.remove();
        }
    }

    @Test
    public void thePatchServiceFetchesThePatchForThisBuildAndPreparesItForTheNextStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer server = TestBackend.start();
        // This test runs under the plain Application, so the patch and the signature are set up
        // directly before the service starts.
        PatchRoutes.place(Files.readAllBytes(Paths.get("src/test/resources/hotpatch/patch.zip")));
        signWith(app, "app.cer");
        try {
            startPatchService();
            TestBackend.waitFor(() -> PatchManager.getCurrentPatchDir(app) != null);
            // The service sends the build version as appVersion to api/patchversion, whereas
            // start-up sends it as source_id to api/module/update.
            assertEquals("5.3.16_107", server.lastCall("api/patchversion").param("appVersion"));
            assertEquals("2", PatchManager.readMetaByPath(PatchManager.getCurrentPatchDir(app)).version);
        } finally {
            PatchRoutes.remove();
        }
    }

    @Test
    public void thePatchServiceRefusesAPatchNotSignedWithTheAppsKey() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer server = TestBackend.start();
        PatchRoutes.place(Files.readAllBytes(Paths.get("src/test/resources/hotpatch/patch.zip")));
        signWith(app, "other.cer");
        try {
            CommonIntentService service = startPatchService();
            // On a bad signature nothing reaches the patch directory, so the wait ends when the
            // service stops itself, after which the absence of a patch can be asserted.
            TestBackend.waitFor(() -> shadowOf(service).isStoppedBySelf());
            assertNotNull(server.lastCall("api/module/file"));
            assertNull(PatchManager.getCurrentPatchDir(app));
        } finally {
            PatchRoutes.remove();
        }
    }

    private static CommonIntentService startPatchService() {
        // Builds the service with the download action plus the app key and device id extras,
        // creates it, delivers one start command with flags 0 and start id 1, and returns the
        // instance.
        return Robolectric.buildService(CommonIntentService.class, new Intent(CommonIntentService.ACTION_DOWNLOAD_HOTPATCH)
                .putExtra(CommonIntentService.KEY_APPKEY, "echo").putExtra(CommonIntentService.KEY_DEVICEID, "d1"))
                .create().startCommand(0, 1).get();
    }
}
