/*
 * Fetches the module list from the server and downloads the modules that are missing. getInstance
 * gives one process-wide instance. setHost and init must run before start, because update builds
 * its URL from the static host and from the query map that init fills. start runs update on a
 * background executor. Each listed module with a listener for its package type and no file on disk
 * gets onDownloadStart, then onDownloadEnd with its result; after the list, every listener gets
 * onFinishAllDownload. A fetch or parse failure is logged and ends the pass without that final
 * call.
 */
package com.didi.dynamic.manager;

import android.content.Context;

import com.didi.dynamic.manager.utils.HttpUtil;
import com.didi.dynamic.manager.utils.ManagerUtils;
import com.didi.dynamic.manager.utils.SafeLog;
import com.didi.dynamic.manager.utils.TaskExecutor;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Module update client: asks the module server which modules this app build should have,
 * downloads those it lacks, and hands each to the listener registered for its package type.
 */
public class UpdateManager {
    private static final String TAG = "UpdateManager";
    private static final String MODULE_PATH = "/api/module/update";

    /**
     * Static and read on every update, so it must be set before start and a change affects later
     * passes.
     */
    private static String sHost;
    private static UpdateManager sInstance;

    private final Context context;
    /**
     * Keyed by package type; a later setDownloadListener for the same type replaces the earlier
     * listener.
     */
    private final Map<Integer, DownloadListener> listeners = new HashMap<Integer, DownloadListener>();
    private final Map<String, String> query = new HashMap<String, String>();

    private UpdateManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void setHost(String host) {
        sHost = host;
    }

    public static synchronized UpdateManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UpdateManager(context);
        }
        return sInstance;
    }

    /** Who asks: the app key, the user's phone, city and place, and extra data for the server. */
    public void init(String appKey, String phone, int cityId, double lat, double lng, String extra) {
        query.put("app_key", appKey);
        // A null phone is sent as an empty value; the other values go in as given.
        query.put("phone", phone == null ? "" : phone);
        query.put("city_id", String.valueOf(cityId));
        query.put("lat", String.valueOf(lat));
        query.put("lng", String.valueOf(lng));
        query.put("ext", extra);
        // Computed once here, for example version 5.3.16 with code 107 gives 5.3.16_107, so
        // requests name the build that was installed when init ran.
        query.put("source_id", ManagerUtils.getSourceId(context));
    }

    /** The listener for modules of one package type (0 is an apk, others are zips). */
    public synchronized void setDownloadListener(int packageType, DownloadListener listener) {
        listeners.put(packageType, listener);
    }

    /** Checks and downloads in the background. */
    public void start() {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                update();
            }
        });
    }

    void update() {
        try {
            String response = HttpUtil.get(HttpUtil.appendQuery(sHost + MODULE_PATH, query));
            JSONArray modules = new JSONObject(response).optJSONArray("modules");
            // A missing modules array means nothing to download, and the pass still ends with
            // onFinishAllDownload.
            for (int i = 0; modules != null && i < modules.length(); i++) {
                ModuleInfo module = ModuleInfo.fromJson(context, modules.getJSONObject(i));
                // A module that fromJson returns null for, or whose package type has no listener,
                // is skipped.
                DownloadListener listener = module == null ? null : listeners.get(module.packageType);
                // An existing module file counts as already downloaded, so a later pass only
                // fetches what is still missing.
                if (listener == null || module.moduleFile.exists()) {
                    continue;
                }
                listener.onDownloadStart(module);
                // The download runs inside this loop, so modules are fetched one at a time in list
                // order, each between its start and end callbacks.
                listener.onDownloadEnd(module, download(module) ? DownloadListener.RESULT_OK : DownloadListener.RESULT_FAILED);
            }
            // Every registered listener is told, including those whose type had no module in the
            // list.
            for (DownloadListener listener : listeners.values()) {
                listener.onFinishAllDownload();
            }
        } catch (Exception e) {
            SafeLog.warn(TAG, e);
        }
    }

    private boolean download(ModuleInfo module) {
        try {
            // The download goes to a temp file that is then renamed into place, so moduleFile only
            // appears once the whole download has arrived; a failed rename reports failure.
            module.tempFile.getParentFile().mkdirs();
            HttpUtil.download(module.url, module.tempFile, null);
            return module.tempFile.renameTo(module.moduleFile);
        } catch (Exception e) {
            SafeLog.warn(TAG, e);
            // A failed download removes the partial temp file, so the next pass starts over.
            module.tempFile.delete();
            return false;
        }
    }
}
