package com.didi.sdk.logging.file;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.didi.sdk.logging.Log2;
import com.didi.sdk.logging.LoggerFactory;
import com.didichuxing.swarm.launcher.SwarmLauncher;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileLoggingTest {

    @Test
    public void linesAreWrittenEncryptedAndTheDaysFileRollsWhenFull() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SwarmLauncher.getInstance().launch(app, new BundleActivator() {
            @Override
            public void start(BundleContext context) {
            }

            @Override
            public void stop(BundleContext context) {
            }
        }, new HashMap<String, String>(), null);
        Log2 log = LoggerFactory.getLogger(FileLoggingTest.class);
        log.info("first line", "order", 42);
        char[] filler = new char[8000];
        Arrays.fill(filler, 'x');
        for (int i = 0; i < 300; i++) {
            log.info(new String(filler));
        }

        File first = currentFile().getParentFile().toPath()
                .resolve(LogFileUtils.fileNameFor(new Date()) + ".log").toFile();
        File rolled = new File(first.getParent(), LogFileUtils.fileNameFor(new Date()) + ".1.log");
        for (int i = 0; i < 100 && !rolled.exists(); i++) {
            Thread.sleep(100);
        }
        assertTrue("rolled to " + rolled, rolled.exists());
        assertTrue(first.length() > TimeSizeRollingPolicy.DEFAULT_MAX_SIZE);

        String line = firstLine(first);
        assertTrue(line, line.contains("[INFO]") && line.contains(" first line||order=42"));
    }

    private static File currentFile() throws Exception {
        Field field = LogWriter.class.getDeclaredField("currentFile");
        field.setAccessible(true);
        return (File) field.get(LogWriter.getInstance());
    }

    /** Records are a 4-byte length and the AES bytes of one line; this reads the first. */
    private static String firstLine(File file) throws Exception {
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            byte[] record = new byte[in.readInt()];
            in.readFully(record);
            return new String(new LogWriter.AesCipher("PLACEHOLDER_KEY_").decrypt(record));
        }
    }
}
