/*
 * Base for the download strategies: it holds the URL and target location and resolves the target
 * to a file under a public external-storage directory. download deletes any existing file there
 * and hands the path to the subclass's doDownload. initialize does nothing here and exists for
 * subclasses that need a Context; cancel and doDownload are left to subclasses.
 */
package com.didi.sdk.update.download;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.didi.hotpatch.Hack;

import java.io.File;

public abstract class DownloadTask {
    protected String url;
    protected String directory;
    protected String fileName;
    protected DownloadListener listener;
    
    public DownloadTask(String url, String directory, String fileName) {
        this.url = url;
        this.directory = directory;
        this.fileName = fileName;
        // Hotpatch hook; never runs
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }
    
    public void initialize(Context context) {
        
    }
    
    protected abstract void doDownload(String filePath);
    public abstract void cancel();
    
    public void setListener(DownloadListener listener) {
    	this.listener = listener;
    }
    
    public void download() {
        String filePath = getFilePath();
        // When the directory or file name is empty, or the storage directory cannot be resolved,
        // nothing is downloaded and no listener is told.
        if (!TextUtils.isEmpty(filePath)) {
        	if (new File(filePath).exists()) {
        		// Removing the old file first keeps a leftover copy from an earlier run from being
        		// taken for the new download.
        		new File(filePath).delete();
        	}
        	doDownload(filePath);
        }
    }
    
    protected String getFilePath() {
    	if (!TextUtils.isEmpty(directory) && !TextUtils.isEmpty(fileName)) {
	        // directory is passed as a public directory type name, e.g. directory "Download" and
	        // fileName "a.apk" give the external Download directory path plus "/a.apk", and mkdirs
	        // creates that directory if it is absent.
	        File downloadsDir = Environment.getExternalStoragePublicDirectory(directory);
	        if (downloadsDir == null) {
	            return null;
	        }
	        
	        if (!downloadsDir.exists()) {
	        	downloadsDir.mkdirs();
	        }
	        return downloadsDir.getPath() + File.separator + fileName;
    	}
    	
    	return null;
    }
}
