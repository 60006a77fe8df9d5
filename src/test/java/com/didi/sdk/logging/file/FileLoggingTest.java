/*
 * Two tests of file logging. The first writes through Log2 until the writer rolls to a second file
 * of the day, then reads the current file's length-prefixed encrypted records back. The second
 * signs in against the test backend, writes a day file, sends the upload-log broadcast, and checks
 * that the zip the collector route received contains that file. LogWriter's private current file
 * is read through reflection on the writer singleton.
 */
package com.didi.sdk.logging.file;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.didi.echo.base.EchoApplication;
import com.didi.one.login.LegacyLoginFacade;
import com.didi.one.login.TestLogin;
import com.didi.sdk.logging.Log2;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.logging.file.catchlog.UploadLogReceiver;
import com.didi.sdk.push.DPushHelper;
import com.didichuxing.swarm.launcher.SwarmLauncher;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import backend.CollectorRoutes;
import backend.TestBackend;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileLoggingTest {

    @Test
    public void linesAreWrittenEncryptedAndTheDaysFileRollsWhenFull() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Swarm is launched with an empty activator and empty properties before any logger is
        // taken.
        SwarmLauncher.getInstance().launch(app, new BundleActivator() {
            @Override
            public void start(BundleContext context) {
            }

            @Override
            public void stop(BundleContext context) {
            }
        }, new HashMap<String, String>(), null);
        Log2 log = LoggerFactory.getLogger(FileLoggingTest.class);
        // Each line is 8000 'x' characters, so one round of 50 lines writes about 400,000
        // characters.
        char[] filler = new char[8000];
        Arrays.fill(filler, 'x');
        // The writer is one per process and checks the file size only when its sampler lets it:
        // a test before this one may have left it anywhere in the day's files, so lines are
        // written until the day's files in the current folder roll.
        final String day = LogFileUtils.fileNameFor(new Date());
        File dir = null;
        File[] files = new File[0];
        // At most 100 rounds, about 5000 lines, stopping as soon as two or more files for the day
        // exist. Each round pauses 100 ms so that written lines reach disk, and it rereads the
        // writer's folder because the writer may have moved to another one.
        for (int i = 0; i < 100 && files.length < 2; i++) {
            for (int j = 0; j < 50; j++) {
                log.info(new String(filler));
            }
            Thread.sleep(100);
            dir = currentFile().getParentFile();
            files = dayFiles(dir, day);
        }
        assertTrue("rolled in " + dir, files.length >= 2);
        // The key and value are appended to the message as "||order=42", as the check below
        // expects.
        log.info("first line", "order", 42);
        boolean found = false;
        // Polls up to about ten seconds, rereading the whole current file each time, until a
        // decrypted line holds both the level tag and the message.
        for (int i = 0; i < 100 && !found; i++) {
            Thread.sleep(100);
            for (String line : lines(currentFile())) {
                found |= line.contains("[INFO]") && line.contains(" first line||order=42");
            }
        }
        assertTrue(found);
    }

    @Test
    @Config(application = EchoApplication.class)
    public void aLogPickUpTaskUploadsTheDaysLogsToTheServer() throws Exception {
        TestBackend.start();
        TestLogin.login("13800005151");
        try {
            // The day's log file (the writer, one per process, may still write in an earlier test's folder).
            File today = new File(LogFileUtils.indexedFileName(new Date(), 0));
            today.getParentFile().mkdirs();
            Files.write(today.toPath(), "line for the pick-up".getBytes(StandardCharsets.UTF_8));

            // The pick-up task comes as the IM message the log server sends to the phone.
            LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(
                    new Intent(UploadLogReceiver.ACTION_UPLOAD_LOG).putExtra(UploadLogReceiver.EXTRA_MESSAGE,
                            "{\"task_id\":\"task-51\",\"operate\":0,\"log_type\":0}"));
            // The upload is stored by the task id given in the message, so this waits until
            // "task-51" has arrived.
            TestBackend.waitFor(() -> CollectorRoutes.logs.containsKey("task-51"));

            boolean dayFile = false;
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(CollectorRoutes.logs.get("task-51")))) {
                for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                    // Entries are compared only by file name, and any match counts.
                    dayFile |= entry.getName().equals(today.getName());
                }
            }
            assertTrue(dayFile);
        } finally {
            // Signs out, stops the push link and idles, so that neither the session nor the link
            // carries into later tests.
            LegacyLoginFacade.logout();
            DPushHelper.getInstance().stopPush();
            ShadowLooper.idleMainLooper();
        }
    }

    private static File[] dayFiles(File dir, final String day) {
        return dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File d, String name) {
                // Matches every file whose name begins with the day's name, the first file and the
                // rolled ones alike.
                return name.startsWith(day);
            }
        });
    }

    private static File currentFile() throws Exception {
        Field field = LogWriter.class.getDeclaredField("currentFile");
        field.setAccessible(true);
        // Read from the writer singleton; a rename of the private field makes this throw.
        return (File) field.get(LogWriter.getInstance());
    }

    /** Records are a 4-byte length and the AES bytes of one line. */
    private static List<String> lines(File file) throws Exception {
        List<String> lines = new ArrayList<>();
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            while (in.available() > 0) {
                byte[] record = new byte[in.readInt()];
                in.readFully(record);
                lines.add(new String(new LogWriter.AesCipher("PLACEHOLDER_KEY_").decrypt(record)));
            }
        }
        return lines;
    }
}
