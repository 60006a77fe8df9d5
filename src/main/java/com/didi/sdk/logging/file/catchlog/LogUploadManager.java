/*
 * Singleton that carries out the log commands UploadLogReceiver decodes, each on its own
 * background thread. register and unregister attach the receiver to local broadcasts for the two
 * task actions. handleLogTask and handleTreeTask check for a network connection and then start one
 * new thread per task. An upload thread gathers files from explicit task paths or by date, zips
 * them into a uniquely named cache file, uploads it through CatchlogApi and deletes the archive. A
 * tree thread lists the log directory's top-level entries and uploads them as a FileTree.
 */
package com.didi.sdk.logging.file.catchlog;

import android.app.Application;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.didi.hotpatch.Hack;
import com.didi.sdk.logging.file.LogFileUtils;
import com.didi.sdk.logging.file.RollingCalendar;
import com.didichuxing.foundation.util.ContextHolder;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class LogUploadManager {

    public static final LogUploadManager INSTANCE = new LogUploadManager();

    /**
     * Captured once when INSTANCE is created, so AppInfo must already hold the Application before
     * this class is first used.
     */
    private Application app;
    /**
     * The same receiver object is registered and unregistered, which is what lets unregister find
     * it.
     */
    private UploadLogReceiver receiver;

    private LogUploadManager() {
        app = AppInfo.getApplication();
        receiver = new UploadLogReceiver();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {}
        }
    }

    public void register() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UploadLogReceiver.ACTION_GET_TREE);
        intentFilter.addAction(UploadLogReceiver.ACTION_UPLOAD_LOG);

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(app);
        localBroadcastManager.registerReceiver(receiver, intentFilter);
    }

    public void unregister() {
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
    }

    public void handleLogTask(LogTask task) {
        // Tasks that arrive without a connection are dropped, not queued for later.
        if (!LogFileUtils.isNetworkConnected(app)) {
            return;
        }

        uploadLogFiles(task);
    }

    public void handleTreeTask(TreeTask task) {
        if (!LogFileUtils.isNetworkConnected(app)) {
            return;
        }
        
        uploadFileTree(task);
    }

    private void uploadLogFiles(final LogTask task) {
        // Null tasks and tasks with an empty task_id are ignored before any thread starts.
        if (task == null || !task.hasTaskId()) {
            return;
        }

        new Thread(new Runnable() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable ignored) {}
                }
            }

            @Override
            public void run() {
                String phone = AppInfo.getPhone();
                // Without a phone value nothing is collected or uploaded.
                if (TextUtils.isEmpty(phone)) {
                    return;
                }


                final String networkType = LogFileUtils.getNetworkType(app);

                int logType = task.getLogType();
                List<File> files = new ArrayList<File>();

                // log_type -1 with operate 0 selects the explicit log_path entries; every other
                // task is treated as a date range from getCatchType.
                if (logType == -1 && task.getOperate() == 0) {
                    File[] logFiles = task.getLogFiles();
                    if (logFiles != null && logFiles.length > 0) {
                        for (File f : logFiles) {
                            files.addAll(collectFiles(f));
                        }
                    }
                } else {
                    int catchType = task.getCatchType();
                    files.addAll(collectRecentFiles(catchType));
                }

                // No files means no archive, no request and no event.
                if (files.isEmpty()) {
                    return;
                }

                final File zipFile = packLogs(files);

                // The raw log type, not the day count, is passed as the catchType reported in
                // failure events.
                CatchlogApi.uploadLog(task.getTaskId(), phone, zipFile, networkType, task.getLogType());

                // The archive is deleted whether or not the upload succeeded, since uploadLog
                // reports failures only through events.
                if (zipFile.exists()) {
                    zipFile.delete();
                }
            }
        }).start();
    }

    @Deprecated
    private LogTask queryLog(String phone, String networkType) {
        LogTask task = CatchlogApi.queryLog(phone, networkType);
        return task;
    }

    /**
     * Returns the path itself if it is a file, or the direct child files of a directory without
     * descending into subdirectories; a missing path gives an empty list.
     */
    private List<File> collectFiles(File fileOrDir) {
        List<File> files = new ArrayList<File>();

        if (!fileOrDir.exists()) {
            return files;
        }

        if (fileOrDir.isFile()) {
            files.add(fileOrDir);
        } else if (fileOrDir.isDirectory()) {
            File[] children = fileOrDir.listFiles(new FileFilter() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable ignored) {}
                    }
                }

                @Override
                public boolean accept(File pathname) {
                    return pathname.isFile();
                }
            });
            if (children != null && children.length > 0) {
                for (File f : children) {
                    files.add(f);
                }
            }
        }

        return files;
    }

    private List<File> collectRecentFiles(int catchRange) {
        List<File> recentFiles = new ArrayList<File>();
        File baseDir = LogFileUtils.getLogDir();
        Date todayDate = new Date();
        RollingCalendar rc = new RollingCalendar();
        // Walks back one day at a time from today: catchRange 7 covers today and the six days
        // before it, and 0 or less adds nothing.
        for (int i = 0; i < catchRange; i++) {
            Date date = rc.shiftDays(todayDate, -i);
            String dateStr = LogFileUtils.fileNameFor(date);
            File[] target = LogFileUtils.listFilesMatching(baseDir, dateStr);
            recentFiles.addAll(Arrays.asList(target));
        }
        return recentFiles;
    }

    private File packLogs(List<File> files) {
        File cacheDir = app.getCacheDir();
        // Falls back to external cache storage when the internal cache directory is unavailable.
        if (cacheDir == null) {
            cacheDir = app.getExternalCacheDir();
        }
        File dir = new File(cacheDir, "catchlog");

        if (!dir.exists()) {
            dir.mkdirs();
        }
        // A random UUID name keeps concurrent upload threads from writing to the same archive.
        File zipFile = new File(dir, UUID.randomUUID().toString());

        LogZipper.zip(files, zipFile);

        return zipFile;
    }

    private void uploadFileTree(final TreeTask treeTask) {

        if (treeTask == null || !treeTask.hasTaskId()) {
            return;
        }

        new Thread(new Runnable() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable ignored) {}
                }
            }

            @Override
            public void run() {
                String phone = AppInfo.getPhone();
                if (TextUtils.isEmpty(phone)) {
                    return;
                }

                final String networkType = LogFileUtils.getNetworkType(app);
                File root = LogFileUtils.getLogDir(ContextHolder.getContext());
                // If the log directory does not exist, no tree is sent.
                if (root == null || !root.exists()) return;
                FileTree tree = new FileTree();
                File[] children = root.listFiles();
                // Each top-level entry of the log directory becomes one node of the tree.
                for (File file : children) {
                    tree.add(new FileTreeNode(file));
                }
                CatchlogApi.uploadFileTree(treeTask.getTaskId(), phone, networkType, tree);
            }
        }).start();

    }

    public void deleteLogFiles(final LogTask task) {
        // Acts only on delete tasks; other operate values return without starting a thread.
        if (task.getOperate() == LogTask.OPERATE_DELETE) {
            new Thread(new Runnable() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable ignored) {}
                    }
                }

                @Override
                public void run() {
                    File[] logFiles = task.getLogFiles();
                    if (logFiles != null && logFiles.length > 0) {
                        for (File file : logFiles) {
                            // Only regular files named in log_path are removed; directories are
                            // skipped, and getLogFiles has already dropped names outside the log
                            // directory.
                            if (file.isFile() && file.exists()) {
                                file.delete();
                            }
                        }
                    }
                }
            }).start();
        }
    }
}
