/*
 * Hands the download to the platform DownloadManager and turns its status into listener calls;
 * initialize must run first to supply the Context, manager and observer. doDownload removes any
 * earlier request this task enqueued, registers a ContentObserver on the downloads provider URI
 * and enqueues a request for the target location. Each change notification then queries the row
 * for downloadId and maps in-progress, failed and successful states to callbacks, unregistering
 * the observer on a final state. cancel removes the request and unregisters the observer.
 */
package com.didi.sdk.update.download;

import android.app.DownloadManager;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.didi.hotpatch.Hack;

public class SystemDownloadTask extends DownloadTask {
	/**
	 * Observed together with its descendants, so a change to any download row triggers a query of
	 * this task's own id.
	 */
	private static final Uri downloadsUri = Uri.parse("content://downloads/my_downloads");
	private Context context;
    private DownloadManager downloadManager;
    private StatusObserver observer;
    /**
     * Stays 0 until the first enqueue, which removeDownload uses to skip removal before any
     * request exists.
     */
    private long downloadId;

	public SystemDownloadTask(String url, String directory, String fileName) {
		super(url, directory, fileName);
		// Hotpatch hook; never runs
		if (Boolean.FALSE) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {
			}
		}
	}
	
	@Override
	public void initialize(Context context) {
		this.context = context;
		downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		observer = new StatusObserver();
	}

	@Override
	protected void doDownload(String filePath) {
		removeDownload();
		// Registered before enqueue so that the first status change of the new request is
		// observed.
		context.getContentResolver().registerContentObserver(downloadsUri, true, observer);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDestinationInExternalPublicDir(directory, fileName);
        // The system notification is hidden on every device model whose name lacks the listed
        // string, and matching models keep the default visibility.
        if (!Build.MODEL.contains("vivo")) {
        	request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        }
        
        if(downloadManager != null) {
        	downloadId = downloadManager.enqueue(request);
        }
        else {
        	throw new RuntimeException("must call initDownloader");
        }
	}
	
	@Override
	public void cancel() {
		removeDownload();
		if (context != null) {
			context.getContentResolver().unregisterContentObserver(observer);
		}
	}
	
	private void handleStatus(int soFar, int total, int status) {
        if(isInProgress(status)) {
        	if (listener == null) {
        		return;
        	}
        	// The manager reports total -1 until the size is known, so an early in-progress row
        	// becomes onStart instead of a progress report.
        	if (total < 0) {
        		listener.onStart(url);
        	}
        	else {
        		listener.onProgress(soFar, total);
        	}
        }
        else if (status == DownloadManager.STATUS_FAILED) {
        	// Unregistering on a final state stops further status queries for this request.
        	context.getContentResolver().unregisterContentObserver(observer);
            if (listener != null) {
                listener.onFailed();
            }
        }
        else if (status == DownloadManager.STATUS_SUCCESSFUL) {
        	context.getContentResolver().unregisterContentObserver(observer);
            if (listener != null) {
                // getFilePath recomputes the same public-directory path that the request was given
                // through setDestinationInExternalPublicDir.
                listener.onSuccess(url, getFilePath());
            }
        }
	}

	public void checkStatus() {
        // When the row is missing or the query fails this yields -1, -1, 0, and status 0 matches
        // none of the handled states, so nothing is reported.
        int[] status = queryProgress(downloadId);
        handleStatus(status[0], status[1], status[2]);
    }
    
    /**
     * Delivers a status on the given looper's thread, where a message with what 0 carries soFar in
     * arg1, total in arg2 and the status as an Integer in obj.
     */
    private class StatusHandler extends Handler {
        public StatusHandler(Looper looper) {
            super(looper);
            // Hotpatch hook; never runs
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }
        
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(listener == null) {
                return;
            }
            
            if(msg.what == 0) {
                int status = (Integer)msg.obj;
                handleStatus(msg.arg1, msg.arg2, status);
            }
        }
        
    }

    class StatusObserver extends ContentObserver {
        public StatusObserver() {
            // With a null Handler, onChange runs on the thread that delivers the notification
            // instead of being posted to a looper.
            super(null);
            // Hotpatch hook; never runs
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public void onChange(boolean selfChange) {
            checkStatus();
        }
    }
	
    private int[] queryProgress(long downloadId) {
        int[] bytesAndStatus = new int[] { -1, -1, 0 };
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor c = null;
        try {
            // Any query or column error is swallowed and leaves the default values in place.
            c = downloadManager.query(query);
            if (c != null && c.moveToFirst()) {
                bytesAndStatus[0] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                bytesAndStatus[1] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                bytesAndStatus[2] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } catch (Throwable e) {
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return bytesAndStatus;
    }
    
    private void removeDownload() {
    	// Skips removal while downloadId is still 0, that is, before the first enqueue.
    	if (downloadId > 0) {
    		downloadManager.remove(downloadId);
    	}
    }
    
	public boolean isInProgress(int status) {
    	// Paused and pending also count as in progress, so they too produce onStart or onProgress
    	// instead of ending the download.
    	return (status == DownloadManager.STATUS_PAUSED 
    			|| status == DownloadManager.STATUS_PENDING
				|| status == DownloadManager.STATUS_RUNNING);
    }
}
