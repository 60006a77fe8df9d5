/*
 * Locates the app's log directory inside its private data path and lists the daily log files in
 * it. The path is rebuilt from the Application's package name on each call, and listLogFiles
 * filters the directory's entries by name and size.
 */
package com.didi.sdk.app;

import android.app.Application;
import android.os.Environment;

import com.didi.hotpatch.Hack;
import com.didichuxing.swarm.launcher.service.ServiceLocator;
import com.didichuxing.swarm.toolkit.LogFileProvider;

import java.io.File;
import java.io.FileFilter;

class LogFileService implements LogFileProvider {

    LogFileService() {
        // 热补丁插桩，永不执行
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public File getLogDir() {
        // 日志文件地址
        final Application application = ServiceLocator.getService(Application.class);
        // For package p and data directory /data this gives /data/data/p/files, and the method
        // returns its log subfolder; nothing here creates the directory or checks that it exists.
        final String logDirPath = Environment.getDataDirectory().getAbsolutePath() + "/data/"
                + application.getPackageName() + "/files";
        final File logDir = new File(logDirPath, "log");
        return logDir;
    }

    @Override
    public File[] listLogFiles() {
        // File.listFiles returns null when the directory is missing or cannot be read, so callers
        // must handle null as well as an empty array.
        return getLogDir().listFiles(new FileFilter() {
            {
                // 热补丁插桩，永不执行
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public boolean accept(File file) {
                return file.isFile() && file.exists() && file.getName().matches("^logback\\-\\d{4}\\-\\d{2}\\-\\d{2}\\.log$")
                        && file.length() > 0;
            }
        });
    }

}
