/*
 * Serves hybrid page resources from downloaded module bundles or from a per-URL download cache,
 * either synchronously as a ResourceResult or through a ResourceCallback. resolve splits URLs on
 * the static host under /static/fusion/<bundle>/ into a bundle name and a relative path, then
 * looks the file up in the latest BundleInfo, downloading the bundle when it is not yet available.
 * Other URLs take the cache path, which reuses a cached file unless it has expired and downloads
 * it again otherwise. getResource offers the same two paths with callbacks. Results use 200 for
 * success and 410, 411, 413, 414 or 415 for the failure kinds.
 */
package com.didi.onehybrid.resource;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Keep;
import android.util.Log;

import com.didi.onehybrid.download.BundleInfo;
import com.didi.onehybrid.download.CacheEntry;
import com.didi.onehybrid.download.CacheListener;
import com.didi.onehybrid.download.DownloadDispatcher;
import com.didi.onehybrid.download.DownloadListener;
import com.didi.onehybrid.download.HybridDownloadManager;
import com.didi.onehybrid.download.config.DownloadCacheHelper;
import com.didi.onehybrid.util.FileUtil;
import com.didi.onehybrid.util.NetworkUtil;
import com.didi.onehybrid.util.UrlUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Hybrid资源管理类，提供资源下载/更新/清理及获取的接口
 */
public class HybridResourceManager {

    private static final String LOG_TAG = "HybridLog";
    /**
     * Single shared instance. The Context given on the first call is kept for the manager's
     * lifetime, and the arguments of later calls are ignored.
     */
    private static HybridResourceManager instance;
    private Context context;
    private DownloadDispatcher resourceConfig;
    /**
     * Entries whose URL matches one of these, either equal ignoring case or as a substring, are
     * never expired. The list is read once in the constructor.
     */
    private ArrayList keepFileList;
    /**
     * Maximum age in milliseconds of a cached file, compared against the file's lastModified time;
     * read once at construction.
     */
    private long cacheExpireTime;
    private static final String STATIC_HOST = "fusion.static.example";

    /**
     * 获取资源管理实例
     */
    public static synchronized HybridResourceManager getInstance(Context context) {
        if (instance == null) {
            synchronized (HybridResourceManager.class) {
                if (instance == null) {
                    instance = new HybridResourceManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Also calls start() on the download manager, so the first getInstance call does this as part
     * of construction.
     */
    private HybridResourceManager(Context context) {
        this.context = context;
        this.resourceConfig = DownloadDispatcher.getInstance(context);
        this.keepFileList = DownloadCacheHelper.getInstance().getKeepFileList();
        this.cacheExpireTime = DownloadCacheHelper.getInstance().getCacheExpireTime();
        HybridDownloadManager.getInstance(context).start();
    }

    /**
     * 数据初始化
     */
    @Keep
    public void init() {
        // Runs the refresh on the download executor so the caller thread does not wait for update
        // checks, downloads or cleanup.
        HybridDownloadManager.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                refreshDownloads();
            }
        });
    }

    /**
     * Checks for updates first, then upgrades plugins only on Wi-Fi, and cleans old plugin
     * versions last, so cleanup runs after any upgrade in this pass.
     */
    private void refreshDownloads() {
        HybridDownloadManager mgr = HybridDownloadManager.getInstance(context);
        mgr.checkUpdate(); //校验更新
        //wifi环境下静默更新
        if (NetworkUtil.isWifi(context)) {
            mgr.updatePlugins(false); //升级
        }
        mgr.cleanOldPlugins(); //清理旧版本缓存
    }

    /**
     * 获取指定资源
     * 非静态资源域名的url只写入缓存，返回null
     */
    public ResourceResult resolve(String url, Map<String, String> headers) {
        // Example: a URL on the static host with path /static/fusion/home/js/app.js yields bundle
        // home and relative path js/app.js. The host and the first two segments are matched
        // ignoring case.
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        Log.i(LOG_TAG, "this host is:" + host);
        List<String> pathSegments = uri.getPathSegments();
        if (STATIC_HOST.equalsIgnoreCase(host) && pathSegments.size() > 1 && pathSegments.get(0).equalsIgnoreCase("static") && pathSegments
                .get(1).equalsIgnoreCase("fusion")) {
            //获取module及路径
            String bundleName = pathSegments.size() > 2 ? pathSegments.get(2) : null;//module
            // A path with only two segments, such as /static/fusion, gives no bundle name and
            // returns 410.
            if (bundleName == null || bundleName.isEmpty()) {
                return new ResourceResult(410, "invalid file path",
                        null, null);
            }
            String relativePath = joinPathSegments(pathSegments);
            // Only a leading ../ is rejected here; traversal deeper in the path is caught later by
            // isInsideDirectory in getBundleFile.
            if (relativePath == null || relativePath.isEmpty() || relativePath.startsWith("../")) {
                return new ResourceResult(410, "invalid file path", null, null);
            }
            Log.i(LOG_TAG, "bundlename is:" + bundleName + ", filepath is:" + relativePath);
            return resolveBundleFile(bundleName, relativePath, url, headers);
        } else {
            Log.i(LOG_TAG, "this is file cache,url is:" + url);
            // The cache lookup or download still happens, but its result is dropped and the caller
            // gets null.
            resolveCachedUrl(url, headers);
            return null;
        }
    }

    /**
     * Joins the segments after static/fusion/<bundle> with slashes. With exactly three segments
     * the loop does not run and the bundle name itself becomes the path, so [static, fusion, home]
     * gives home.
     */
    private String joinPathSegments(List<String> pathSegments) {
        StringBuilder sbFilePath = new StringBuilder();
        for (int i = 3; i < pathSegments.size() - 1; i++) {
            sbFilePath.append(pathSegments.get(i)).append("/");
        }
        sbFilePath.append(pathSegments.get(pathSegments.size()-1));
        return sbFilePath.toString();
    }

    /**
     * 通过callback返回指定文件
     */
    @Keep
    public void getResource(String bundleName, String filePath, final ResourceCallback callback) {
        // With no callback there is nowhere to report, so the request is dropped silently.
        if (callback == null) {
            return;
        }
        if (bundleName == null || bundleName.isEmpty()) {
            callback.onError(410, "invalid file path");
            return;
        }
        if (filePath == null || filePath.isEmpty()) {
            callback.onError(410, "invalid file path");
            return;
        }
        Log.i(LOG_TAG, "filepath is:" + filePath);
        if (filePath.startsWith("../")) {
            callback.onError(410, "invalid file path");
            return;
        }
        Log.i(LOG_TAG, "bundlename is:" + bundleName + ", filepath is:" + filePath);
        resolveBundleResource(bundleName, filePath, callback);
    }

    /**
     * 直接返回指定文件
     * 如若未获取到文件，则会阻塞进行网络获取
     *
     * @param bundleName 资源所在bundle
     * @param filePath 资源在bundle中相对路径
     */
    private ResourceResult resolveBundleFile(String bundleName, String filePath, String url, Map<String, String>headers) {
        // Status codes: 414 when the latest module's version equals 10000000, 415 when the bundle
        // is unknown, and 411 when the file is missing or lies outside the module folder.
        BundleInfo module = HybridDownloadManager.getInstance(context).getLatestModule(bundleName);
        if (module != null) {
            if (module.version == 10000000L) {
                return new ResourceResult(414, "empty rollback package", null, null);
            }
            Log.i(LOG_TAG, "to find this bundle:" + module.version);
            if (module.isAvailable()) {
                File file = getBundleFile(module, filePath);
                if(file != null && file.exists()) {
                    return new ResourceResult(200, "success", file, getCacheKey(url));
                } else {
                    return new ResourceResult(411, "resource not find", null, null);
                }
            } else {
                //直接使用download
                return resolveDownloadedFile(module, filePath, getCacheKey(url));
            }
        } else {
            Log.i(LOG_TAG, "Bundle is not In config");
            return new ResourceResult(415, "config not find", null, null);
        }
    }

    /**
     * module.download() returns only after the attempt finishes. On success, the same path check
     * as in the available case gives 200 or 411; a failed download gives 413.
     */
    private ResourceResult resolveDownloadedFile(BundleInfo module, String filePath, final String cacheKey) {
        if (module.download()) {
            Log.i(LOG_TAG, "DOWNLOAD_SUCCESS");
            Log.i(LOG_TAG, "to download and find this bundle:" + module.version);
            File file = getBundleFile(module, filePath);
            if(file != null && file.exists()) {
                return new ResourceResult(200, "success", file, cacheKey);
            } else {
                return new ResourceResult(411, "resource not find", null, null);
            }
        } else {
            return new ResourceResult(413, "resource download fail", null, null);
        }
    }

    private ResourceResult resolveCachedUrl(String url, Map<String, String>headers) {
        if (url == null || url.isEmpty()) {
            return new ResourceResult(410, "invalid file path", null, null);
        }
        // This one fixed URL is always refused with 410 instead of being cached or downloaded.
        if (url.equalsIgnoreCase("https://assets.example/favicon.ico")) {
            return new ResourceResult(410, "invalid file path", null, null);
        }
        return resolveCachedFile(url, headers);
    }

    /**
     * 异步通过callback返回文件.
     */
    private void resolveBundleResource(String bundleName, String filePath, final ResourceCallback callback) {
        // Callback twin of resolveBundleFile with the same codes. On success the flag is 1 if the
        // file is a zip archive, otherwise 0.
        BundleInfo module = HybridDownloadManager.getInstance(context).getLatestModule(bundleName);
        if (module != null) {
            if (module.version == 10000000L) {
                callback.onError(414, "empty rollback package");
                return;
            }
            Log.i(LOG_TAG, "to find this bundle:" + module.version);
            if (module.isAvailable()) {
                //not need download
                File file = getBundleFile(module, filePath);
                if (file != null && file.exists()) {
                    callback.onSuccess(file, getFileFlag(file));
                } else {
                    callback.onError(411, "resource not find");
                }
            } else {
                //直接使用download
                downloadBundleResource(module, filePath, callback);
            }
        } else {
            Log.i(LOG_TAG, "Bundle is not In config");
            callback.onError(415, "config not find");
        }
    }

    /**
     * 直接返回指定文件
     */
    private ResourceResult resolveCachedFile(String url, Map<String, String>headers) {
        // A cached but expired file is deleted by shouldClearCache and downloaded again, and a
        // missing file is downloaded. Only a fresh file is returned without network access.
        File file = getCacheFile(url);
        if (file != null && file.exists()) {
            Log.i(LOG_TAG, "find File In Cache");
            if (shouldClearCache(url)) {
                Log.i(LOG_TAG, "shouldClearCache");
                return downloadUrlToCache(url, headers);
            } else {
                return new ResourceResult(200, "success", file, getCacheKey(url));
            }
        } else {
            Log.i(LOG_TAG, "not find File In Cache,need download it");
            return downloadUrlToCache(url, headers);
        }
    }

    /**
     * 判断是否属于不需要清理的资源
     */
    private boolean isInKeepFileList(String url) {
        // The whole-URL match ignores case, but substring hits are case-sensitive, so a keep entry
        // like /lib/ matches any URL containing exactly that text.
        if (keepFileList == null || keepFileList.isEmpty()) {
            return false;
        }
        for (int i = 0; i < keepFileList.size(); i++) {
            String keepFile = (String) keepFileList.get(i);
            if (url.equalsIgnoreCase(keepFile)) {
                return true;
            }
            if (url.contains(keepFile)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Has a side effect: an expired entry is deleted before returning true. Example: with an
     * expire time of 86400000 ms, a file last modified 90000000 ms ago is deleted, while one
     * modified 3600000 ms ago is kept.
     */
    private boolean shouldClearCache(String url) {
        Log.i(LOG_TAG, "shouldClearCache url is:" + url);
        if (isInKeepFileList(url)) {
            Log.i(LOG_TAG, "this url is in KeepFileList, should not clean,just keep it");
            return false;
        }
        CacheEntry entry = resourceConfig.getCacheEntry(url);
        if(entry != null && System.currentTimeMillis() - entry.getFile().lastModified() > cacheExpireTime) {
                //文件过期,删除
            entry.delete();
            return true;
        }
        return false;
    }

    private ResourceResult downloadUrlToCache(String url, Map<String, String>headers) {
        // Blocks on task.download(headers) and, on success, returns the entry's file keyed by
        // UrlUtil's cache key. Failure gives 413.
        CacheEntry task = resourceConfig.getCacheEntry(url);
        boolean downloadSuccess = task.download(headers);
        if (downloadSuccess) {
            Log.i(LOG_TAG, "saveFileToCache success,url:" + url);
            File file = task.getFile();
            return new ResourceResult(200, "success", file, getCacheKey(url));
        } else {
            return new ResourceResult(413, "resource download fail", null, null);
        }
    }

    /**
     * 通过callback返回网络资源
     */
    @Keep
    public void getResource(String url, final ResourceCallback callback) {
        if (callback == null) {
            return;
        }
        if (url == null || url.isEmpty()) {
            callback.onError(410, "invalid file path");
            return;
        }
        // Unlike resolve, any host is accepted here, and no static-host split or fixed-URL refusal
        // is done.
        getCachedResource(url, callback);
    }

    /**
     * 异步返回url指定资源
     */
    private void getCachedResource(String url, final ResourceCallback callback) {
        // Same expiry rules as resolveCachedFile, but downloads report through the callback. The
        // success flag comes from the URL rather than the file contents.
        File file = getCacheFile(url);
        if (file != null && file.exists()) {
            //如果有备份列表，并且url 在列表中，则不清理
            if (shouldClearCache(url)) {
                //文件已过期，删除数据后重新下载
                downloadUrlResource(url, callback);
            } else {
                Log.i(LOG_TAG, "find File In Cache");
                callback.onSuccess(file, getUrlFlag(url));
            }
        } else {
            Log.i(LOG_TAG, "not find File In Cache,need download");
            downloadUrlResource(url, callback);
        }
    }

    private String getCacheKey(String url) {
        return UrlUtil.getCacheKey(url);
    }

    /**
     * Flags are 1 for a zip archive and 0 otherwise. Bundle files are checked by file, and cached
     * URLs by their Uri.
     */
    private int getFileFlag(File file) {
        return FileUtil.isZipArchive(file) ? 1 : 0;
    }

    private int getUrlFlag(String url) {
        return FileUtil.isZipArchive(Uri.parse(url)) ? 1 : 0;
    }

    /**
     * 下载网络资源，并处理结果
     */
    private void downloadUrlResource(final String url, final ResourceCallback callback) {
        // Only result 1 (success) and 0 (failure) are handled; any other value calls neither
        // callback method.
        resourceConfig.getCacheEntry(url).download(new CacheListener() {

            @Override
            public void onResult(CacheEntry task, int result) {
                if (result == 1) {
                    callback.onSuccess(task.getFile(), getUrlFlag(url));
                }
                if (result == 0) {
                    callback.onError(413, "resource download fail");
                }
            }
        });
    }

    /**
     * Looks up the entry for the URL and returns its target file, which may not exist yet, so
     * callers check exists().
     */
    private File getCacheFile(String url) {
        CacheEntry task = resourceConfig.getCacheEntry(url);
        return task.getFile();
    }

    private void downloadBundleResource(BundleInfo module, final String filePath, final ResourceCallback callback) {
        // Asynchronous download. After result 1 the file is resolved with the same containment
        // check, giving onSuccess or 411, while result 0 gives 413.
        module.download(new DownloadListener() {
            @Override
            public void onResult(BundleInfo module, int result) {
                if (result == 1) {
                    Log.i(LOG_TAG, "DOWNLOAD_SUCCESS");
                    Log.i(LOG_TAG, "to download and find this bundle:" + module.version);
                    File file = getBundleFile(module, filePath);
                    if (file != null && file.exists()) {
                        callback.onSuccess(file, getFileFlag(file));
                    } else {
                        callback.onError(411, "resource not find");
                    }
                }
                if (result == 0) {
                    callback.onError(413, "resource download fail");
                }
            }
        });
    }

    private File getBundleFile(BundleInfo module, String filePath) {
        File bundlePath = module.modulePath;
        Log.i(LOG_TAG, "to find this modulePath:" + bundlePath.getAbsolutePath());
        // Returns null when the file is missing or escapes the module directory. For example, a
        // path a/../../x has a canonical form outside modulePath.
        File src = new File(bundlePath, filePath);
        if (src == null || !src.exists() || !isInsideDirectory(bundlePath, src)) {
            return null;
        }
        return src;
    }

    /**
     * Compares canonical paths, so .. and symbolic links are resolved first. The separator suffix
     * keeps a sibling like /data/home2 from passing as inside /data/home, and an IOException
     * counts as outside.
     */
    private boolean isInsideDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
}
