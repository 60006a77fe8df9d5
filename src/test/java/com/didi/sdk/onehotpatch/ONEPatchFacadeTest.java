package com.didi.sdk.onehotpatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.didi.sdk.onehotpatch.component.PatchManager;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ONEPatchFacadeTest {

    @Test
    public void withoutPatchTheAppStaysAsItIs() {
        Application app = RuntimeEnvironment.getApplication();
        ClassLoader loader = app.getClassLoader();

        ONEPatchFacade.launch(app);

        assertNull(PatchManager.getCurrentPatchDir(app));
        assertFalse(new File(app.getFilesDir(), PatchManager.PATCH_HOME).exists());
        assertSame(loader, app.getClassLoader());
    }

    @Test
    public void patchForAnotherAppVersionIsCleaned() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PatchManager.setCurrentPatchNumber(app);
        File dir = new File(PatchManager.getCurrentPatchDir(app));
        dir.mkdirs();
        try (FileWriter meta = new FileWriter(new File(dir, "meta"))) {
            meta.write("{\"target_version\":\"5.3.15_106\",\"version\":\"7\"}");
        }
        new File(dir, "patch.jar").createNewFile();

        ONEPatchFacade.launch(app);

        assertFalse(dir.exists());
        assertEquals(-1, PatchManager.getCurrentPatchNumber(app));
    }
}
