/*
 * Wraps a buffered FileOutputStream so that write and flush errors never reach the caller. The
 * first failure marks the stream unwritable and starts a BackoffTimer. Later writes are discarded,
 * each one polling the timer, and once an interval has passed, recover closes the file and reopens
 * it in append mode. A later successful write or flush clears the timer.
 */
package com.didi.sdk.logging.file;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

class RollingFileStream extends OutputStream {

    private File file;

    protected boolean writable = true;
    private FileOutputStream fileOutputStream;
    protected OutputStream buffered;

    private BackoffTimer backoff;

    public RollingFileStream(File file, boolean append) throws FileNotFoundException {
        this.file = file;
        fileOutputStream = new FileOutputStream(file, append);
        buffered = new BufferedOutputStream(fileOutputStream);
        writable = true;
    }


    private boolean isBackedOff() {
        return backoff != null && !this.writable;
    }

    @Override
    public void write(byte[] b, int offset, int length) {
        // after a write error, retry reopening instead of writing
        if (isBackedOff()) {
            // isAvailable returns false once the wait is over. The reopen takes the place of a
            // write, so this call's bytes are discarded either way.
            if (!backoff.isAvailable()) {
                recover();
            }
            return;
        }

        try {
            buffered.write(b, offset, length);
            // The timer is cleared only after a success, so repeated failures reuse one timer and
            // its intervals keep growing: 20, 80, 320 ms.
            clearBackoff();
        } catch (IOException ioe) {
            onWriteError(ioe);
        }
    }

    @Override
    public void write(int b) {
        if (isBackedOff()) {
            if (!backoff.isAvailable()) {
                recover();
            }
            return;
        }
        try {
            buffered.write(b);
            clearBackoff();
        } catch (IOException ioe) {
            onWriteError(ioe);
        }
    }

    @Override
    public void flush() {
        if (buffered != null) {
            try {
                buffered.flush();
                clearBackoff();
            } catch (IOException ioe) {
                onWriteError(ioe);
            }
        }
    }

    public FileChannel getChannel() {
        if ((buffered == null)) {
            return null;
        }
        FileOutputStream fos = fileOutputStream;
        // Returns the channel of the latest FileOutputStream, which reopen replaces.
        return fos.getChannel();
    }

    public File getFile() {
        return file;
    }

    String describe() {
        return "mFile [" + file + "]";
    }


    OutputStream reopen() throws IOException {
        fileOutputStream = new FileOutputStream(file, true);
        return new BufferedOutputStream(fileOutputStream);
    }

    private void clearBackoff() {
        if (backoff != null) backoff = null;
    }

    void onWriteError(IOException e) {
        this.writable = false;
        if (backoff == null) {
            backoff = new BackoffTimer();
        }
    }

    @Override
    public void close() throws IOException {
        if (buffered != null) {
            buffered.close();
        }
    }

    void recover() {
        try {
            close();
        } catch (IOException e) {
            // ignored; the stream is reopened below
        }
        try {
            // If reopening fails, writable stays false and the timer is kept, so the next interval
            // tries again.
            buffered = reopen();
            this.writable = true;
        } catch (IOException e) {
            // The backoff timer will continue scheduling new attempts.
        }
    }

}
