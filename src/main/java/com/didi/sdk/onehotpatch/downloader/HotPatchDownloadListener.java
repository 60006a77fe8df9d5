/*
 * Runs only when a patch download ends: a successful module goes through signature check,
 * unpacking, meta check and, last, the call that selects it. The steps must stay in this order,
 * because setCurrentPatchNumber is reached only after every check has passed. A rejected patch is
 * deleted: the downloaded zip when its signature fails, the unpacked folder when its meta doesn't
 * fit.
 */
package com.didi.sdk.onehotpatch.downloader;

import android.content.Context;

import com.didi.dynamic.manager.DownloadListener;
import com.didi.dynamic.manager.ModuleInfo;
import com.didi.sdk.onehotpatch.bean.MetaBean;
import com.didi.sdk.onehotpatch.commonstatic.log.Logger;
import com.didi.sdk.onehotpatch.commonstatic.util.UtilsHub;
import com.didi.sdk.onehotpatch.commonstatic.util.ZipVerifyUtils;
import com.didi.sdk.onehotpatch.component.PatchManager;
import com.didi.sdk.onehotpatch.util.FileUtils;

import java.io.File;

/**
 * Takes a downloaded patch module: checks that the app's key signed it, unpacks it into the next
 * patch folder and, when it is built for this app version, makes it the patch of the next start.
 */
public class HotPatchDownloadListener implements DownloadListener {
    private final Context context;

    public HotPatchDownloadListener(Context context) {
        // Stores the application context rather than the caller's, so the listener never keeps an
        // activity or service reachable.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onDownloadStart(ModuleInfo module) {
        Logger.log("downloading patch %s", module.version);
    }

    @Override
    public void onDownloadEnd(ModuleInfo module, int state) throws Exception {
        // Any other result leaves all files as they are.
        if (state != RESULT_OK) {
            return;
        }
        if (!ZipVerifyUtils.verifyZip(context, module.moduleFile.getAbsolutePath())) {
            Logger.log("patch %s has a bad signature", module.version);
            module.moduleFile.delete();
            return;
        }
        String dir = PatchManager.getDownloadPatchDir(context);
        // Emptied before unpacking so that no file from an earlier patch remains beside the new
        // one's files.
        FileUtils.deleteFile(new File(dir));
        FileUtils.unzip(module.moduleFile, dir);
        MetaBean meta = PatchManager.readMetaByPath(dir);
        // A patch is rejected when it has no readable meta, when its patch file is absent, or when
        // target_version differs from the running app's version name and code string.
        if (meta == null || !new File(dir + PatchManager.PATCH_FILE).exists()
                || !meta.target_version.equals(UtilsHub.getVersionNameAndCode(context))) {
            Logger.log("patch %s is not for this version", module.version);
            FileUtils.deleteFile(new File(dir));
            return;
        }
        // Reached only when all three checks above have passed.
        PatchManager.setCurrentPatchNumber(context);
    }

    @Override
    public void onFinishAllDownload() {
    }
}
