/*
 * Runs hot-patch work on an IntentService worker thread, which handles queued intents one at a
 * time, for two actions. The download action calls updatePatch, which rate-limits requests, asks a
 * server for a patch URL, and downloads, verifies and unzips the archive into PatchManager's
 * download directory. It then calls odex to prepare that directory's dex and, only if both steps
 * succeed, calls PatchManager.setCurrentPatchNumber. The relaunch action kills a given pid, waits
 * briefly and restarts the app's launch activity. onDestroy kills the hosting process once the
 * queue drains.
 */
package com.didi.sdk.onehotpatch.component;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.didi.sdk.onehotpatch.bean.MetaBean;
import com.didi.sdk.onehotpatch.bean.UpdateResultBean;
import com.didi.sdk.onehotpatch.util.FileUtils;
import com.didi.dynamic.manager.utils.HttpUtil;
import com.didi.sdk.onehotpatch.commonstatic.util.UtilsHub;
import com.didi.sdk.onehotpatch.commonstatic.util.ZipVerifyUtils;
import com.google.gson.Gson;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 基于IntentService的一个补丁服务。 它实现了以下几个功能：
 * 1. 下载补丁包+资源包
 * 2. 预odex补丁文件
 */
public class CommonIntentService extends IntentService {

    private static final String TAG = CommonIntentService.class.getSimpleName();

    public static final String ACTION_DOWNLOAD_HOTPATCH = "download_patch";

    /**
     * Extras read only for the download action and passed unchanged into the patch-URL query.
     */
    public static final String KEY_APPKEY = "appkey";
    public static final String KEY_DEVICEID = "deviceid";
    /**
     * Download attempt limit: the loop runs with count 1 and 2, so a URL is tried at most twice.
     */
    public static final int DOWNLOAD_TIME = 2;

    public static final String ACTION_RELAUNCH = "relaunch";//重启

    public CommonIntentService() {
        super("CommonIntentService");
    }

    /**
     * A null intent or empty action falls through without doing anything.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        if (null != intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if (action.equals(ACTION_DOWNLOAD_HOTPATCH)) {//进入下载环节
                    String appKey = intent.getStringExtra(KEY_APPKEY);
                    String deviceId = intent.getStringExtra(KEY_DEVICEID);

                    // Each step depends on the previous one: odex runs only on a verified
                    // download, and the patch number is set only after odex returns true.
                    if (updatePatch(getApplicationContext(), appKey, deviceId)) {
                        // 开始odex
                        if (odex(getApplicationContext())) {
                            // 如果odex成功，则设置下一个补丁可用
                            PatchManager.setCurrentPatchNumber(getApplicationContext());
                        }
                    }
                } else if (action.equals(ACTION_RELAUNCH)) {
                    // -1 marks a missing "pid" extra, in which case no process is killed.
                    int pid = intent.getIntExtra("pid", -1);
                    if (pid != -1) {
                        Process.killProcess(pid);
                    }

                    // 等待进程真正消亡
                    int max_wait = 1000;
                    int waited = 0;
                    // Polls every 10 ms while waited is at most 1000, so it sleeps at most 101
                    // times (waited 0..1000), about one second.
                    while (UtilsHub.isPidAlive(this, pid) && waited <= max_wait) {
                        SystemClock.sleep(10);
                        waited += 10;
                    }

                    Intent startIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                    // NEW_TASK is required because the activity is started from a Service context,
                    // not an Activity.
                    startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startIntent);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Killing the current process here ends whichever process hosts this service after the
        // last queued intent.
        super.onDestroy();

        // kill
        Process.killProcess(Process.myPid());
    }

    /**
     * Returns true only when the unzipped archive holds patch.jar and a meta file whose
     * target_version equals the app version. Being static synchronized serializes calls across
     * instances. Any exception yields false.
     */
    private synchronized static boolean updatePatch(Context context, String appKey, String deviceId) {
        // 返回是否下载成功
        try {
            // 获取补丁内容json对象
            String pathVersion = UtilsHub.getVersionNameAndCode(context);
            MetaBean metaBean = PatchManager.readCurrentPathMeta(context);
            // With no current meta, an empty string is sent as the patch version.
            String currentPatchVersion = metaBean == null ? "" : metaBean.version;
            // 判断一下时间，30s内忽略后续的请求
            long lastRequestTime = UtilsHub.getRequestTime(context);
            long now = System.currentTimeMillis();
            // Example: last request at t, now t+12000 ms gives offset 12000 < 30000, so this call
            // is skipped and returns false. A negative offset (clock moved back) is not throttled.
            long offset = now - lastRequestTime;
            if (offset < 30 * 1000 && offset >= 0) {
                //小于三十秒，跳过当前的请求
                Log.d(TAG, "getNewPatchUrl, skip current request!");
            } else {
                // Stored before the network call, so a failed lookup still starts a new 30 s
                // window.
                UtilsHub.setRequestTime(context, System.currentTimeMillis());
                String url = getNewPatchUrl(deviceId, currentPatchVersion, pathVersion, appKey);
                if (url != null && url.trim().length() != 0) {
                    // 下载补丁包与资源包（同一个文件）
                    String downloadPatchDir = PatchManager.getDownloadPatchDir(context);
                    // The directory is wiped first so files from an earlier download cannot mix
                    // with the new unzip.
                    File dir = new File(downloadPatchDir);
                    if (dir.exists()) {
                        FileUtils.deleteFile(dir);
                    }
                    dir.mkdirs();

                    File hotPatchFile = new File(dir, "temp.zip");
                    int count = 1;
                    // Breaks on the first download that does not throw; a failure only logs and
                    // moves on to the next attempt.
                    while (count <= DOWNLOAD_TIME) {
                        try {
                            HttpUtil.download(url, hotPatchFile, null);
                            break;
                        } catch (Exception e) {
                            Log.e(TAG, "failed to download patch", e);
                        }
                        count++;
                    }

                    // Reached when both attempts failed and no file was written; the emptied
                    // directory is removed.
                    if (!hotPatchFile.exists()) {
                        if (dir.exists()) {
                            FileUtils.deleteFile(dir);
                        }
                        return false;
                    }

                    // The archive is checked before it is unzipped; on failure the whole download
                    // directory is deleted.
                    if (!ZipVerifyUtils.verifyZip(context, hotPatchFile.getAbsolutePath())) {
                        FileUtils.deleteFile(dir);
                        return false;
                    }

                    FileUtils.unzip(hotPatchFile, downloadPatchDir);
                    // 删除下载的原文件
                    FileUtils.deleteFile(hotPatchFile);

                    //校验下载是否成功 patch.jar
                    File file = new File(downloadPatchDir, "patch.jar");
                    // A missing patch.jar is cleaned up through PatchManager.cleanPatch rather
                    // than by deleting the directory directly.
                    if (!file.exists()) {
                        PatchManager.cleanPatch(context);
                        return false;
                    }
                    MetaBean readMetaByPath = PatchManager.readMetaByPath(downloadPatchDir);

                    if (readMetaByPath == null) {
                        Log.e(TAG, "解析meta文件出错，可能是文件格式不正确");
                        return false;
                    }

                    // The patch must target exactly the string from getVersionNameAndCode;
                    // otherwise the download is discarded.
                    if (!readMetaByPath.target_version.equals(pathVersion)) {
                        // 补丁包版本不符，删除本次下载的补丁包
                        Log.e(TAG, "补丁包版本不符");

                        FileUtils.deleteFile(dir);
                        return false;
                    }
                    return true;
                }
            }

        } catch (Exception e) {
        }
        return false;
    }


    /**
     * Returns the server's patchUrl, or null when the response is missing or unparseable; the
     * caller treats null or blank as no patch.
     */
    private static String getNewPatchUrl(final String deviceId, final String currentPatchVersion, final String version,
                                         final String appKey) {
        final String baseUrl = "https://patch-config.example/api/patchversion";

        // Map is filled in an instance initializer of an anonymous HashMap subclass; patchVersion
        // is left out when null.
        Map<String, String> query = new HashMap<String, String>() {
            {
                put("imei", deviceId);
                if (currentPatchVersion != null) {
                    put("patchVersion", currentPatchVersion);
                }
                put("appVersion", version);
                put("platform", appKey);
            }
        };
        String response = null;

        //  业务线接口，获取补丁下载地址，服务端返回的结构是
        // >> { "errno":0, "patchUrl":"url", "errmsg":"" }
        try {
            String url = HttpUtil.appendQuery(baseUrl, query);
            Log.i(TAG, " get patch,url=" + url);
            response = HttpUtil.get(url);
            Log.i(TAG, " get patch,response=" + response);
        } catch (Exception e) {
            Log.e(TAG, "failed to get patch version info", e);
        }
        Gson gson = new Gson();
        // If the request threw, response is still null and Gson returns null for it, which the
        // check below handles.
        UpdateResultBean updateResultBean = gson.fromJson(response, UpdateResultBean.class);
        if (updateResultBean == null) {
            Log.e(TAG, "/api/patchversion json data is null");
            return null;
        }

        // errmsg is only logged; patchUrl is returned whatever errmsg holds.
        if (updateResultBean.errmsg != null) {
            Log.e(TAG, updateResultBean.errmsg);
        }

        return updateResultBean.patchUrl;
    }

    /**
     * The loader is built only for its side effect of preparing the patch dex in the odex
     * directory and is then discarded. Returns false only if construction throws.
     */
    private static boolean odex(Context context) {
        try {
            // 因为我们要下一次生效，这里应该要odex下一次的环境，就是要把内容放到下一个目录中做环境准备
            String downloadPatchDexPath = PatchManager.getDownloadPatchDexPath(context);
            String downloadPatchOdexDir = PatchManager.getDownloadPatchOdexDir(context);

            File odexDir = new File(downloadPatchOdexDir);
            // The optimized-output directory must exist before the loader is constructed.
            odexDir.mkdirs();

            new DexClassLoader(downloadPatchDexPath, downloadPatchOdexDir, null, CommonIntentService.class
                    .getClassLoader());

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
