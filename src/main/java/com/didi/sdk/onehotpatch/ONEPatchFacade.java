/*
 * launch finds the current patch directory, reads its meta and compares target_version with the
 * app's version name and code; a missing meta or a mismatch removes the patch. A matching patch
 * has its dex put into the app class loader and, when present, its resources swapped in, and any
 * failure removes it. Only attempts that pass the version check are reported, together with
 * whether loading succeeded.
 */
package com.didi.sdk.onehotpatch;

import android.app.Application;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.didi.sdk.onehotpatch.bean.MetaBean;
import com.didi.sdk.onehotpatch.commonstatic.log.Logger;
import com.didi.sdk.onehotpatch.commonstatic.util.UtilsHub;
import com.didi.sdk.onehotpatch.component.PatchManager;
import com.didi.sdk.onehotpatch.dex.InstallReflectUtil;
import com.didi.sdk.onehotpatch.dex.installer.AliYunOSInstaller;
import com.didi.sdk.onehotpatch.dex.installer.PathListInstaller;
import com.didi.sdk.onehotpatch.log.ReportHelper;
import com.didi.sdk.onehotpatch.res.MyResources;

import dalvik.system.PathClassLoader;

import java.io.File;

/**
 * Entry of the hot patch at process start: loads the current patch when it was built for this
 * app version, and removes it when it was not.
 */
public final class ONEPatchFacade {
    private ONEPatchFacade() {
    }

    public static void launch(Application application) {
        String patchDir = PatchManager.getCurrentPatchDir(application);
        if (patchDir == null) {
            // no patch installed
            return;
        }
        MetaBean meta = PatchManager.readMetaByPath(patchDir);
        if (meta == null || !meta.target_version.equals(UtilsHub.getVersionNameAndCode(application))) {
            Logger.log("patch %s is not for this version, cleaned", meta == null ? "" : meta.version);
            PatchManager.cleanPatch(application);
            return;
        }
        boolean loaded = false;
        try {
            String dexPath = PatchManager.getCurrentPatchDexPath(application);
            String odexDir = PatchManager.getCurrentPatchOdexDir(application);
            // There are two loader paths: AliYunOSInstaller when hasLexClassLoader says so, else
            // the app loader is cast to PathClassLoader, and a failed cast lands in the catch
            // below.
            if (AliYunOSInstaller.hasLexClassLoader()) {
                AliYunOSInstaller.injectInAliyunOs(application, dexPath, odexDir);
            } else {
                PathListInstaller.install((PathClassLoader) application.getClassLoader(), dexPath, odexDir, true);
            }
            String resPath = PatchManager.getCurrentPatchResourcesFile(application);
            // The resources file is optional, so a patch may carry code only.
            if (new File(resPath).exists()) {
                installResources(application, resPath);
            }
            // Set only after every step has passed, so the report below is false for any failure.
            loaded = true;
            Logger.log("patch %s loaded", meta.version);
        } catch (Throwable e) {
            // Throwable is caught so that reflection Errors also end in cleanup rather than a
            // crash at start-up.
            Logger.warn(e);
            PatchManager.cleanPatch(application);
        }
        ReportHelper.getInstance(application).reportEvent(loaded);
    }

    /** Puts the patch's resources in front of the app's own. */
    private static void installResources(Application application, String resPath) throws Exception {
        // A blank AssetManager made reflectively and then given the patch file through the hidden
        // addAssetPath.
        AssetManager patchAssets = AssetManager.class.newInstance();
        InstallReflectUtil.findMethod(patchAssets, "addAssetPath", String.class).invoke(patchAssets, resPath);
        Resources base = application.getResources();
        MyResources resources = new MyResources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
        resources.setPatchResources(new Resources(patchAssets, base.getDisplayMetrics(), base.getConfiguration()));
        // Replacing the base context's mResources makes the application's getResources return
        // MyResources, which holds both the app's assets and the patch's.
        InstallReflectUtil.setField(application.getBaseContext(), "mResources", resources);
    }
}
