/*
 * Manages two patch slots, patch1 and patch2 under the files directory's .one-hotpatch-home, with
 * the current slot number kept in a multi-process SharedPreferences file (-1 for none). The
 * download slot is always the other one, so a new patch is written beside the running one. It
 * becomes current only when setCurrentPatchNumber stores the download number. Every path getter
 * derives from that stored number, so download and current paths swap after each flip. The class
 * also parses a slot's meta JSON, keeps a ':'-joined ignore-version string, and reads the server
 * host and app key from string resources.
 */
package com.didi.sdk.onehotpatch.component;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.didi.echo.R;
import com.didi.sdk.onehotpatch.bean.MetaBean;
import com.didi.sdk.onehotpatch.util.FileUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;

/**
 * 补丁管理类。
 */
public class PatchManager {
    private static final String TAG = "PatchManager";

    // 补丁文件存放在/data/data/packagename/files/目录下
    public static final String PATCH_HOME = "/.one-hotpatch-home";
    // 补丁包中的dex文件
    public static final String PATCH_FILE = "/patch.jar";
    // 补丁目录前缀，后接补丁序号
    public static final String PATCH_DIR = "/patch";
    // 当前补丁包对应资源包，一定和补丁包在同一个目录
    public static final String RESOURCES_FILE = "/res.zip";
    // class映射文件
    public static final String PATCH_CLASSES_MAP = "/patchClassesMap.txt";
    // odex优化输出目录
    public static final String PATCH_ODEX_DIR = "/odex";
    /**
     * SharedPreferences file shared by the patch number and the ignore-version list.
     */
    public static final String PATCH_SP = "patch_sp";
    public static final String PATCH_NUMBER = "patch_number"; // 当前补丁的序列号的key
    public static final String PATCH_IGNORE_VERSION = "patch_ignore_version";
    /**
     * Eager singleton; every method is static, so getInstance only gives access to this one
     * object.
     */
    private static PatchManager sInstance = new PatchManager();

    private PatchManager() {
    }

    public static PatchManager getInstance() {
        return sInstance;
    }

    /**
     * @return 下次下载使用的补丁序号
     */
    public static int getDownloadPatchNumber(Context context) {
        // Alternates slots: no current patch (-1) gives 1, current 1 gives 2, and current 2 gives
        // 1, so a download never overwrites the slot in use.
        int current = getCurrentPatchNumber(context);
        if (current < 0) {
            return 1;
        } else {
            return current == 1 ? 2 : 1;
        }
    }

    /**
     * @return 和生产环境的目录名字对应.. 如果没有当前补丁则返回-1
     */
    public static int getCurrentPatchNumber(Context context) {
        // MODE_MULTI_PROCESS makes getSharedPreferences reload the file if another process changed
        // it, so the number written by the patch service is seen elsewhere.
        SharedPreferences sp = context.getSharedPreferences(PATCH_SP, Context.MODE_MULTI_PROCESS);
        int currentHotpatchNumber = sp.getInt(PATCH_NUMBER, -1);
        return currentHotpatchNumber;
    }

    /**
     * 下载完补丁包后使用，将下载的补丁设置为当前补丁
     */
    public static void setCurrentPatchNumber(Context context) {
        // Read before the editor opens: the read reopens the file in multi-process mode, and a reload that ran
        // during the edit would drop the new number.
        int number = getDownloadPatchNumber(context);
        SharedPreferences sp = context.getSharedPreferences(PATCH_SP, Context.MODE_MULTI_PROCESS);
        // commit writes synchronously, so the flip is on disk before the caller goes on.
        sp.edit().putInt(PATCH_NUMBER, number).commit();
    }

    /**
     * 下载路径
     */
    public static String getDownloadPatchDir(Context context) {
        int nownum = getDownloadPatchNumber(context);
        // Example: current 1 gives <files dir>/.one-hotpatch-home/patch2.
        return context.getFilesDir() + PATCH_HOME + PATCH_DIR + nownum;
    }

    /**
     * @return 补丁目录，如果是null就是没有补丁
     */
    public static String getCurrentPatchDir(Context context) {
        int nownum = getCurrentPatchNumber(context);
        // Either no slot has been made current yet, or cleanPatch reset it.
        if (nownum < 0) {
            return null;
        }

        return context.getFilesDir() + PATCH_HOME + PATCH_DIR + nownum;
    }

    public static MetaBean readCurrentPathMeta(Context context) {
        String patchedPath = PatchManager.getCurrentPatchDir(context);
        return readMetaByPath(patchedPath);
    }

    public static MetaBean readMetaByPath(String patchedPath) {
        MetaBean returnedMetaBean = null;
        // Returns null for a null or empty path, a missing meta file or an empty one. Malformed
        // JSON is not caught here and reaches the caller.
        if (!TextUtils.isEmpty(patchedPath)) {
            File metaFile = new File(patchedPath, "meta");
            if (metaFile.exists() && metaFile.isFile()) {
                Gson gson = new Gson();
                try {
                    // Keys absent from the JSON keep MetaBean's empty-string defaults.
                    returnedMetaBean = gson.fromJson(new FileReader(metaFile), MetaBean.class);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    returnedMetaBean = null;
                    Log.e(TAG, "读取meta文件时出错", e);
                }
            }
        }
        return returnedMetaBean;
    }

    /**
     * @return 补丁路径，如果是null就是没有当前补丁 补丁包在生产环境文件的路径
     */
    public static String getCurrentPatchDexPath(Context context) {
        String currentPatchDir = getCurrentPatchDir(context);
        // Returns null when there is no current patch, like the other current-slot getters.
        if (TextUtils.isEmpty(currentPatchDir)) {
            return null;
        }
        return currentPatchDir + PATCH_FILE;
    }

    /**
     * 补丁包在下载文件中的路径
     */
    public static String getDownloadPatchDexPath(Context context) {
        String downloadPatchDir = getDownloadPatchDir(context);
        if (TextUtils.isEmpty(downloadPatchDir)) {
            return null;
        }
        return downloadPatchDir + PATCH_FILE;
    }

    /**
     * @return 索引map路径
     */
    public static String getCurrentPatchClassMapFile(Context context) {
        String currentPatchDir = getCurrentPatchDir(context);
        if (TextUtils.isEmpty(currentPatchDir)) {
            return null;
        }
        return currentPatchDir + PATCH_CLASSES_MAP;
    }

    /**
     * @return 资源包路径
     */
    public static String getCurrentPatchResourcesFile(Context context) {
        String currentPatchDir = getCurrentPatchDir(context);
        if (TextUtils.isEmpty(currentPatchDir)) {
            return null;
        }
        return currentPatchDir + RESOURCES_FILE;
    }

    /**
     * @return 环境优化路径
     */
    public static String getCurrentPatchOdexDir(Context context) {
        String currentPatchDir = getCurrentPatchDir(context);
        if (TextUtils.isEmpty(currentPatchDir)) {
            return null;
        }
        return currentPatchDir + PATCH_ODEX_DIR;
    }

    /**
     * 补丁包odex优化路径
     */
    public static String getDownloadPatchOdexDir(Context context) {
        String downloadPatchDir = getDownloadPatchDir(context);
        if (TextUtils.isEmpty(downloadPatchDir)) {
            return null;
        }
        return downloadPatchDir + PATCH_ODEX_DIR;
    }

    /**
     * 存储版本名，去做过滤
     */
    public static void addPathIgnoreVersion(Context context, String version) {
        // The list is one string, rewritten in full with ':' and the new version appended;
        // repeated versions are not filtered.
        String ignore = getPatchIgnoreVersion(context);
        SharedPreferences sp = context.getSharedPreferences(PATCH_SP, Context.MODE_MULTI_PROCESS);
        sp.edit().putString(PATCH_IGNORE_VERSION, ignore + ":" + version).commit();
    }

    /**
     * @return 临时忽略版本列表，返回空则无忽略项
     */
    public static String getPatchIgnoreVersion(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PATCH_SP, Context.MODE_MULTI_PROCESS);
        // Returns null until addPathIgnoreVersion has stored something.
        return sp.getString(PATCH_IGNORE_VERSION, null);
    }

    public static void cleanPatch(Context context) {
        // The download slot is resolved before the number is reset, so with current 2 this deletes
        // patch2 and then patch1.
        if (getCurrentPatchDir(context) != null) {
            FileUtils.deleteFile(new File(getCurrentPatchDir(context)));
        }
        FileUtils.deleteFile(new File(getDownloadPatchDir(context)));
        // 去除当前版本信息
        SharedPreferences sp = context.getSharedPreferences(PATCH_SP, Context.MODE_MULTI_PROCESS);
        // -1 makes getCurrentPatchDir return null and sends the next download to slot 1.
        sp.edit().putInt(PATCH_NUMBER, -1).commit();
    }

    /** The patch server that the module update client asks. */
    public static String getHost(Context context) {
        // Read from string resources, so the value is fixed per build.
        return context.getString(R.string.hotpatch_host);
    }

    /** This app's key at the patch server. */
    public static String getAppKey(Context context) {
        return context.getString(R.string.hotpatch_app_key);
    }
}
