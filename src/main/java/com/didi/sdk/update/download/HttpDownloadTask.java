/*
 * Downloads the URL over HttpURLConnection on the calling thread, writing the body to the target
 * file in 10240-byte chunks and reporting progress after each chunk. cancel only sets a flag that
 * the read loop checks after each write, so the loop stops at the next chunk boundary, and a
 * cancelled download reports nothing further. Success requires the byte count to match
 * Content-Length whenever the server sends one.
 */
package com.didi.sdk.update.download;

import com.didi.hotpatch.Hack;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDownloadTask extends DownloadTask {
    private boolean cancelled;

    public HttpDownloadTask(String url, String directory, String fileName) {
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
    protected void doDownload(String filePath) {
        boolean failed = false;
        // Reset here so a task cancelled earlier can be downloaded again.
        cancelled = false;
        if (listener != null) {
            listener.onStart(url);
        }

        HttpURLConnection conn;
        RandomAccessFile raf = null;
        InputStream inputStream = null;

        try {
            URL URL = new URL(url);
            conn = (HttpURLConnection) URL.openConnection();
            conn.connect();
            int responseCode = conn.getResponseCode();
            // Any other status code reports onFailed directly without setting failed, so the
            // listener is told only once.
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                long downloaded = 0;
                // getContentLength is -1 when the server sends no length, and the completeness
                // check below then accepts any byte count.
                long total = conn.getContentLength();
                byte[] buffer = new byte[10240];
                raf = new RandomAccessFile(filePath, "rw");
                // Truncates the file, because rw mode keeps any existing bytes beyond what gets
                // written.
                raf.setLength(0);
                inputStream = conn.getInputStream();

                while (true) {
                    int len = inputStream.read(buffer);
                    if (len <= 0) {
                        break;
                    }

                    downloaded += len;
                    raf.write(buffer, 0, len);
                    // The chunk just read is already written, so a cancelled download can leave a
                    // partial body in the file.
                    if (cancelled) {
                        break;
                    }
                    if (listener != null) {
                        listener.onProgress(downloaded, total);
                    }
                }
                if (cancelled) {
                    return;
                }
                // E.g. total 50000 with 40960 bytes read means the stream ended early and counts
                // as a failure, while with total -1 any count succeeds.
                if (total >= 0 && downloaded != total) {
                    failed = true;
                } else if (listener != null) {
                    listener.onSuccess(url, filePath);
                }
            } else {
                if (listener != null) {
                    listener.onFailed();
                }
            }
        } catch (Exception expression) {
            // Malformed URLs, connection errors and file errors all land here and turn into a
            // single onFailed in the finally block.
            failed = true;
        } finally {
            try {
                if (failed) {
                    if (listener != null) {
                        listener.onFailed();
                    }
                }
            } finally {
                // The streams are closed only after the failure callback has run, and errors from
                // close are ignored.
                if (raf != null) {
                    try {
                        raf.close();
                    } catch (IOException e) {
                    }
                }
                if(inputStream != null){
			        try {
			           inputStream.close();
			        } catch (IOException e) {
			        }
    		    }
            }
        }
    }

    @Override
    public void cancel() {
        cancelled = true;
    }
}
