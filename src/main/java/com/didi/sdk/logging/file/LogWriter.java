/*
 * Owns the single log file stream and a background thread that writes queued lines to it. The
 * first write starts everything: the rolling policy names the file, the stream is opened, and a
 * daemon thread begins taking lines from a bounded queue. For each line the thread first asks the
 * policy whether to roll. It then AES-encrypts the line and appends it as a 4-byte big-endian
 * length followed by the ciphertext. fileLock guards reopening the stream.
 */
package com.didi.sdk.logging.file;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@SuppressWarnings("WeakerAccess")
class LogWriter {

    private static class WriterHolder {
        private static final LogWriter INSTANCE = new LogWriter();
    }

    public static LogWriter getInstance() {
        return WriterHolder.INSTANCE;
    }

    private final WriterThread writerThread = new WriterThread();
    private final Object fileLock = new Object();
    private final Object startLock = new Object();
    private volatile boolean started = false;
    private File currentFile;
    private OutputStream outputStream;
    /**
     * Holds at most 30 pending lines; put blocks callers when the writer thread falls behind.
     */
    private final BlockingQueue<String> queue = new ArrayBlockingQueue<>(30);
    private final RollingPolicy rollingPolicy = new TimeSizeRollingPolicy();

    private LogWriter() {
    }

    public void write(String line) {
        synchronized (startLock) {
            // Checking under startLock lets only the first caller run start. Starting the same
            // Thread twice would throw.
            if (!started) start();
        }
        try {
            queue.put(line);
        } catch (InterruptedException ignored) {
            // we got killed so there's no point continuing.
        }
    }

    private void start() {
        // started is set first so that the writer loop runs. If opening the file fails,
        // outputStream stays null and lines are dropped in writeEncrypted until a roll opens a
        // file.
        started = true;
        rollingPolicy.updateTime(System.currentTimeMillis());
        currentFile = new File(rollingPolicy.getFileName());
        try {
            openFile(currentFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        startWriterThread();
    }

    private void startWriterThread() {
        writerThread.setDaemon(true);
        writerThread.start();
    }

    class WriterThread extends Thread {


        @Override
        public void run() {
            while (started) {
                try {
                    String line = queue.take();
                    if (!TextUtils.isEmpty(line)) {
                        writeLine(line);
                    }
                } catch (InterruptedException ignored) {
                    // we got killed so there's no point continuing.
                    started = false;
                }
            }
        }
    }

    private void writeLine(String line) {
        // Rolling is checked before every line, so the line that triggers a roll goes into the new
        // file.
        if (rollingPolicy.shouldRoll(currentFile)) {
            rollFile();
        }
        try {
            writeEncrypted(line);
        } catch (IOException ignored) {
            // Reopening the file lets the next write go through again
            synchronized (fileLock) {
                // The failed line is not retried; the next line goes to the reopened stream, which
                // appends to the same file.
                closeStream();
                try {
                    openFile(currentFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void rollFile() {
        synchronized (fileLock) {
            closeStream();
            // onRolled runs its cleanup while the old stream is closed. getFileName is read
            // afterwards, so it reflects the index or date that shouldRoll already moved.
            rollingPolicy.onRolled();
            currentFile = new File(rollingPolicy.getFileName());
            try {
                openFile(currentFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void openFile(File mFile) throws IOException {
        synchronized (fileLock) {
            if (!mFile.getParentFile().exists()) {
                mFile.getParentFile().mkdirs();
            }
            outputStream = new RollingFileStream(mFile, true);
        }
    }

    private void writeEncrypted(String line) throws IOException {
        if (outputStream == null) return;

        // The limit counts chars, not bytes: 10,240 chars pass even if they encode to more bytes.
        if (TextUtils.isEmpty(line) || line.length() > 10 * 1024) {
            // empty or over-long lines are dropped
            return;
        }

        AesCipher aes = new AesCipher("PLACEHOLDER_KEY_");
        byte[] rowStr = toBytes(line + "\n");
        if (rowStr == null || rowStr.length == 0) {
            return;
        }

        // PKCS5 padding rounds the plaintext length up to the next multiple of 16 and always adds
        // at least one byte: 30 bytes give 32, and 32 give 48.
        byte[] eIt = aes.encrypt(rowStr);//加密之

        if (eIt == null || eIt.length == 0) return;

        // 长度
        writeLength(eIt.length);
        // 内容
        outputStream.write(eIt);
        outputStream.flush();
    }

    private final void writeLength(int v) throws IOException {
        // A 48-byte record gets the prefix 0, 0, 0, 48, so a reader can split the file back into
        // records.
        outputStream.write((v >>> 24) & 0xFF);
        outputStream.write((v >>> 16) & 0xFF);
        outputStream.write((v >>> 8) & 0xFF);
        outputStream.write((v >>> 0) & 0xFF);
    }

    private byte[] toBytes(String str) {
        byte[] bytes = null;
        try {
            bytes = str.getBytes();
        } catch (OutOfMemoryError e) {
            // too large to convert; returns null
        }
        return bytes;
    }

    private void closeStream() {
        if (outputStream != null) {
            try {
                outputStream.close();
                outputStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    static final class AesCipher {

        private final SecretKeySpec key;
        private final IvParameterSpec iv;

        public AesCipher(String password) {
            byte[] pwdArray = password.getBytes();
            byte[] keyArray = new byte[16];//因为AES加密需要的是128位密钥，因此需要转换，不足补零，多了舍弃
            System.arraycopy(pwdArray, 0, keyArray, 0, Math.min(16, pwdArray.length));
            key = new SecretKeySpec(keyArray, "AES");//生成此key
            // The IV uses the whole password byte array, not the trimmed key array, so the
            // password must encode to exactly 16 bytes for AES/CBC to accept it in init.
            iv = new IvParameterSpec(pwdArray);
        }

        public byte[] encrypt(byte[] content) {
            try {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding"); // 创建密码器
                cipher.init(Cipher.ENCRYPT_MODE, key, iv);
                //加密输出，此时是2进制内容
                return cipher.doFinal(content);
            } catch (Exception e) {
                e.printStackTrace();
                // On any failure the input comes back unchanged, so the record holds the plain
                // bytes.
                return content;
            }
        }

        public byte[] decrypt(byte[] content) {
            try {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");// 创建密码器
                cipher.init(Cipher.DECRYPT_MODE, key, iv);
                return cipher.doFinal(content);
            } catch (Exception e) {
                e.printStackTrace();
                return content;
            }
        }

    }

}
