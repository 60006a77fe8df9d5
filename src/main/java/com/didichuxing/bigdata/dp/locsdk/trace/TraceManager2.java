/*
 * Records location fixes into a session tagged with device, user and order data, and every 30
 * seconds appends the session as one text line to a timestamp-named file under the app's external
 * storage folder. Those files are later uploaded over HTTPS in comma-joined chunks, and only lines
 * that fail to send are kept. File writes and scheduled uploads run as Runnables posted to the
 * Handler given to start. A read-write lock's write side keeps appends and uploads from touching
 * the folder at the same time. start must come before addLocation, since fixes are dropped while
 * the session is null. stop flushes what remains and swaps the repeating upload for one delayed
 * upload.
 */
package com.didichuxing.bigdata.dp.locsdk.trace;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import com.didichuxing.bigdata.dp.locsdk.DeviceStateManager;
import com.didichuxing.bigdata.dp.locsdk.LogUtils;
import com.didichuxing.bigdata.dp.locsdk.SdkConfig;
import com.didichuxing.bigdata.dp.locsdk.SystemUtils;
import com.didichuxing.bigdata.dp.locsdk.net.NetworkClient;
import com.didichuxing.bigdata.dp.locsdk.trace.data.TraceLocation;
import com.didichuxing.bigdata.dp.locsdk.trace.data.TraceSession;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class TraceManager2 implements TraceController {
    // 单位ms
    private static final int FLUSH_INTERVAL_MS = 30 * 1000;
    /** 小文件的最大size */
    private static final int MAX_SMALL_FILE_SIZE = 1024 * 1024;
    private static final int TRACE_BUFFER_SIZE = 20 * 1024;
    /**
     * Chunk threshold in characters of the comma-joined upload buffer, 5 × 1024 = 5120. A chunk is
     * sent once the buffer reaches it, so a chunk can exceed it by up to one line.
     */
    private static final int FLUSH_BUFFER_LIMIT = 5 * 1024;
    private static final String ANDROID_DATA_PATH = "/Android/data/";
    private static final String TRACE_UPLOAD_DIR = "/.locsdk/traceupload/";
    /**
     * Cap on the summed size of digit-named trace files, 30 × 1024 × 1024 = 31,457,280 bytes.
     * getWritableTraceFile calls trimDirectory once the total reaches it.
     */
    private static final long MAX_DIR_SIZE = 30 * 1024 * 1024;
    /**
     * Base of the toggle key read in isTraceEnabled. Every package but one reads it with a "_v5"
     * suffix.
     */
    private static final String TRACE_TOGGLE_KEY = "ddlocsdk_trace_toggle";
    // 轨迹的用户ID
    private String userId = null;	
    // 订单ID
    private String orderId = null;
    /**
     * Created in start and not set back to null here, so after the first start addLocation always
     * has a session. It collects locations until flushSession clears them.
     */
    private TraceSession session = null;
    private Context context;
    /**
     * Wall-clock time of the last flush. A value of 0 turns off time-based flushing in
     * addLocation, which is how stop disables it.
     */
    private long lastFlushTime = 0;
    private WifiManager wifiManager;
    private boolean noWifiSsid = false;
    /**
     * Handler passed to start. The startup cleanup, every appended line and the scheduled uploads
     * run as Runnables on it.
     */
    private Handler handler = null;
    /**
     * Only the write lock is ever taken, by appendLine and uploadPendingFiles. They therefore
     * exclude each other even when uploadPendingFiles is called from another thread.
     */
    private ReadWriteLock fileLock = new ReentrantReadWriteLock();
    /** 尝试提交未发送成功轨迹时间间隔 **/
    private long uploadIntervalMs = 1800000;

    private TraceManager2(Context context) {
        // Keeps the application context rather than the caller's, so the recorder holds no
        // reference to an Activity.
        this.context = context.getApplicationContext();
    }

    public static TraceManager2 create(Context context) {
        return new TraceManager2(context);
    }

    /**
     * Repeating upload. start schedules it after uploadIntervalMs, each run reposts it, and stop
     * removes it.
     */
    private UploadTask uploadTask = new UploadTask(true);

    /**
     * Uploads all pending files when run. The repeating flag decides whether it schedules itself
     * again.
     */
    private class UploadTask implements Runnable {
        boolean repeating = false;

        public UploadTask(boolean repeat) {
            repeating = repeat;
        }

        @Override
        public void run() {
            uploadPendingFiles();
            if (repeating && handler != null) {
                // Reposts the uploadTask field rather than this. So only the repeating instance
                // keeps the cycle going, and only while a handler is set.
                handler.postDelayed(uploadTask, uploadIntervalMs);
            }
        }
    }

    /**
     * One-shot upload that stop schedules 60 s later and the next start cancels.
     */
    private UploadTask flushTask = new UploadTask(false);

    @Override
    public void start(Handler handler) {
        // Each start builds a fresh session with device fields. User and order IDs set before
        // start are copied from the fields, with null stored as an empty string.
        session = new TraceSession();
        session.setPlatform("android");
        session.setBrand(Build.BRAND);
        session.setOsVersion(Build.VERSION.RELEASE);
        session.setModel(Build.MODEL);
        session.setPackageName(context.getPackageName());
        session.setSdkVersion("2.3.75-201707281921");
        session.setUserId(userId == null ? "" : userId);
        session.setStartTime(System.currentTimeMillis());
        // Captures network, GPS, Bluetooth, Wi-Fi and location-mode state as of start.
        // flushSession refreshes these before each write.
        fillSessionInfo();
        session.setOrderId(orderId == null ? "" : orderId);
        // Starting the timer at now means the first time-based flush comes with the first fix at
        // least 30 s later.
        lastFlushTime = System.currentTimeMillis();
        noWifiSsid = false;
        this.handler = handler;
        if (isTraceEnabled()) {
            // start时，检查并删除所有不符合规则的文件
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    // Runs later as a posted task, not inside start.
                    deleteFiles(getTraceDir());
                }
            });

            //取消flush任务
            this.handler.removeCallbacks(flushTask);

            // 提交未成功提交的轨迹(延时提交)
            uploadIntervalMs = SdkConfig.getInstance().getTraceUploadInterval();
            // Any flushTask pending from an earlier stop was cancelled just above, so this delayed
            // upload replaces it. The first upload comes one full interval after start.
            this.handler.postDelayed(uploadTask, uploadIntervalMs);
        }
    }

    /**
     * 删除不符合规则（纯数字[必须]、大小为0[可选]、大小> 5M[必须]）的文件
     */
    private void deleteFiles(File dir) {
        if (dir == null) {
            return;
        }
        File[] invalidFiles = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (pathname.isDirectory()) {
                    return false;
                }
                // Trace files carry digit-only millisecond names, so anything else is removed.
                // That includes a backup file whose name ends in "back".
                if (!TextUtils.isDigitsOnly(pathname.getName())) {
                    return true;
                }
                //可选逻辑 - 文件大小为0 暂时清除
                if (pathname.length() == 0) {
                    return true;
                }
                // 5 × 1,048,576 = 5,242,880 bytes; files at or below that size stay.
                if (pathname.length() > MAX_SMALL_FILE_SIZE * 5) {
                    return true;
                }
                return false;
            }
        });
        if (invalidFiles == null) {
            return;
        }
        // Delete results are ignored, so a file that can't be deleted stays until the next check.
        ArrayList<File> files = new ArrayList<File>(Arrays.asList(invalidFiles));
        Iterator<File> itr = files.iterator();
        while (itr.hasNext()) {
            itr.next().delete();
        }
    }

    @Override
    public void stop() {
        // Zero turns off the 30 s flush check in addLocation until start sets the timer again.
        lastFlushTime = 0;
        noWifiSsid = false;
        // Writes locations still held in memory. An empty session writes nothing.
        if (session != null && session.getLocationCount() > 0) {
            flushSession();
        }
        if (isTraceEnabled()) {
            // Because the append from flushSession was posted to this same handler first, it runs
            // before the upload scheduled 60 s later. With no handler, neither the cancel nor the
            // upload happens.
            if (handler != null) {
                //取消upload任务
                handler.removeCallbacks(uploadTask);
                // 延时提交当前在磁盘上的全部数据.
                handler.postDelayed(flushTask, 60 * 1000);
            }
        }
    }

    @Override
    public void setUserId(String userId) {
        // Updates the live session and keeps the value for the session built by the next start.
        if (session != null) {
            session.setUserId(userId);
        }
        this.userId = userId;
    }

    @Override
    public void setOrderId(String orderId) {
        if (session != null) {
            session.setOrderId(orderId);
        }
        this.orderId = orderId;
    }

    @Override
    public void addLocation(long ts, String coorType, double lat, double lon, float accuracy,
            String poiid, long elapsedTimeNano) {
        // Checked on every fix, so a change of the remote toggle takes effect on the next call.
        if (!isTraceEnabled()) {
            return;
        }
        // Fixes that arrive before the first start are dropped.
        if (session == null) {
            return;
        }
        TraceLocation next = session.createLocation(ts, coorType, lat, lon, accuracy, poiid,
                elapsedTimeNano);
        if (TextUtils.isEmpty(poiid) && !noWifiSsid) {
            noWifiSsid = true;
        }
        session.addLocation(next);
        // The interval uses the device wall clock at call time, not ts. For example, with
        // lastFlushTime = T, a fix at T+29,999 ms stays in memory. A fix at T+30,000 ms triggers a
        // flush and moves the timer to T+30,000.
        long curTime = System.currentTimeMillis();
        // 当timestamp 跟 之前的超过了30s 就提交当前的这个session
        if (lastFlushTime != 0 && curTime - lastFlushTime >= FLUSH_INTERVAL_MS) {
            flushSession();
            lastFlushTime = curTime;
        }
    }

    /**
     * Overwrites the session's device-state fields with current values, so it needs a non-null
     * session.
     */
    private void fillSessionInfo() {
        session.setNetworkType(SystemUtils.getNetworkType(context));
        session.setGpsState((byte) (DeviceStateManager.getInstance(context).isGpsEnabled() ? 1 : 0));
        // sdk将不再获取蓝牙状态
        session.setBluetoothState((byte) (DeviceStateManager.getInstance(context).isBluetoothEnabled() ? 1 : 0));
        session.setWifiState(getWifiState());
        session.setLocationMode(SystemUtils.getLocationMode(context));
    }

    /**
     * Returns 1 or 0 for enabled or disabled. It returns -1 when the device has no adapter or the
     * call throws SecurityException.
     */
    private byte getBluetoothState() {
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        byte state = -1;
        if (defaultAdapter != null) {
            try {
                state = defaultAdapter.isEnabled() ? (byte) 1 : (byte) 0;
            } catch (SecurityException e) {
            }
        }
        return state;
    }

    /**
     * Returns 1 only when Wi-Fi is on. A missing context or WifiManager also gives 0, so 0 can't
     * tell off from unknown. The manager is looked up once and cached for getSsid and getBssid as
     * well.
     */
    private byte getWifiState() {
        if (context == null) {
            return 0;
        }
        if (wifiManager == null) {
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        }
        if (wifiManager == null) {
            return 0;
        }
        return wifiManager.isWifiEnabled() ? (byte) 1 : (byte) 0;
    }

    /** 获取ssid **/
    private String getSsid() {
        if (context == null) {
            return "";
        }
        if (wifiManager == null) {
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        }

        if (wifiManager == null) {
            return "";
        }
        // Returns the connected SSID as Base64 of its UTF-8 bytes with no line breaks. It returns
        // an empty string when there is no SSID, permission is denied or the connection info is
        // null.
        String ssid = "";
        try {
            ssid = wifiManager.getConnectionInfo().getSSID();
            if (TextUtils.isEmpty(ssid)) {
                return "";
            }
            ssid = Base64.encodeToString(ssid.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (SecurityException se) {
            ssid = "";
        } catch (NullPointerException ne) {

            ssid = "";
        } catch (UnsupportedEncodingException e) {

            ssid = "";
        }
        return ssid;
    }

    /** 获取bssid **/
    private String getBssid() {
        if (context == null) {
            return "";
        }
        if (wifiManager == null) {
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        }

        if (wifiManager == null) {
            return "";
        }
        String bssid = "";
        try {
            // A null connection info or BSSID throws NullPointerException here and yields an empty
            // string. Otherwise the BSSID is lower-cased.
            bssid = wifiManager.getConnectionInfo().getBSSID().toLowerCase();
        } catch (SecurityException se) {
            bssid = "";
        } catch (NullPointerException ne) {
            bssid = "";
        }
        return bssid;
    }

    /** 提交session到文件尾部 **/
    private synchronized void flushSession() {
        // Synchronized, so two flushes can't build and clear the session at the same time.
        if (session == null) {
            return;
        }
        // Refreshes device state so the header reflects the moment of the flush.
        fillSessionInfo();
        // Header and body are joined into one line. A null body means nothing is written and the
        // locations are kept.
        final String dirPart = session.getHeader();
        final String namePart = session.getBody();
        if (namePart == null) {
            return;
        }
        // Both strings are captured before clearLocations runs, so the posted append still writes
        // this batch after the session is emptied. Without a handler the batch is not written.
        if (handler != null) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    appendLine(dirPart + namePart);
                }
            });
        }
        session.clearLocations();
    }

    /**
     * 提交轨迹目录下的所有文件，检查是否有未提交成功的轨迹文件
     */
    @Override
    public void uploadPendingFiles() {
        // With no network, the files stay untouched for the next attempt.
        if (!NetworkClient.isNetworkAvailable(context)) { // 网络异常,直接返回
            return;
        }

        // Held for the whole pass, so a posted appendLine waits until every file has been
        // processed.
        Lock lock = fileLock.writeLock();
        try {
            lock.lock();
            File dir = getTraceDir();
            if (dir == null) {
                return;
            }

            File[] files = dir.listFiles();
            if (files == null) {
                return;
            }
            ArrayList<File> surveyFiles = new ArrayList<File>(
                    Arrays.asList(files));

            if (surveyFiles.size() == 0) {
                return;
            }

            for (File fp : surveyFiles) {
                BufferedReader in = null;
                BufferedWriter bw = null;
                // Lines that fail to send are copied to a sibling named after the file plus
                // "back". That sibling then replaces the original, so only unsent lines survive
                // the pass.
                File fphead = new File(fp.getAbsolutePath() + "back");
                boolean created = false;
                try {
                    created = fphead.createNewFile();
                } catch (IOException e) {
                }
                // 无法创建备份文件时停止本次提交
                if (!created) {
                    return;
                }
                try {
                    in = new BufferedReader(new InputStreamReader(
                            new FileInputStream(fp)), 4096);
                    bw = new BufferedWriter(new OutputStreamWriter(
                            new FileOutputStream(fphead, true), Charset
                                    .forName("utf8")), 4096);
                    String oneLine;
                    String buffer = "";
                    int lineCount = 0;
                    // Non-empty lines are joined with commas into one request body, and a chunk is
                    // sent once it reaches 5120 characters. For example, three 2000-character
                    // lines give 2000, 4001, then 6002 characters. All three then go in one
                    // request with lineCount 3.
                    while ((oneLine = in.readLine()) != null) {
                        if (oneLine.length() == 0) {
                            continue;
                        }

                        lineCount++;
                        if (buffer.length() != 0) {
                            buffer += ",";
                        }
                        buffer += oneLine;
                        if (buffer.length() >= FLUSH_BUFFER_LIMIT) {
                            uploadChunk(buffer, bw, lineCount);
                            buffer = "";
                            lineCount = 0;
                        }
                    }

                    // Sends what remains below the limit at end of file.
                    if (buffer.length() > 0) {
                        uploadChunk(buffer, bw, lineCount);
                    }
                } catch (Throwable e) {
                } finally {
                    if (bw != null) {
                        try {
                          bw.close();
                        } catch (IOException e) {}
                    }
                    if (in != null) {
                        try {
                          in.close();
                        } catch (IOException e) {}
                    }

                    // The original is deleted whether or not reading finished. A non-empty backup
                    // takes its name, and an empty backup, meaning every chunk was sent, is
                    // removed.
                    fp.delete();
                    if (fphead.length() == 0) {
                        fphead.delete();
                    } else {
                        fphead.renameTo(fp);
                    }
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Posts one comma-joined chunk. On failure it splits the chunk on commas and writes each piece
     * as its own line to the backup, so a later pass retries them. A successful chunk writes
     * nothing.
     */
    private void uploadChunk(String uploadBuffer, BufferedWriter bw,
            int lineCount) throws IOException {
        boolean success = postTrace(uploadBuffer, lineCount);
        LogUtils.log("trace upload request finished, status -> " + success
                + ", buffer len -> " + uploadBuffer.length());
        if (!success) {
            String[] lines = uploadBuffer.split(",");
            for (String line : lines) {
                bw.write(line + "\n");
            }
        }
    }

    /** 提交session到文件尾部 **/
    private void appendLine(String line) {
        // Takes the same write lock as uploadPendingFiles, so an append can't interleave with a
        // file being read and replaced.
        Lock lock = fileLock.writeLock();
        File file = null;

        try {
            lock.lock();
            // Picks or creates the target file and prunes the folder on the way. Null means
            // storage is unavailable, and the line is not written.
            file = getWritableTraceFile();
            if (file == null) {
                return;
            }
            BufferedWriter bw = null;
            try {
                bw = new BufferedWriter(new OutputStreamWriter(
                        new FileOutputStream(file, true), Charset
                                .forName("utf8")), 4096);
                // Opens the file in append mode per call and writes one newline-terminated line.
                // Write errors are caught and ignored.
                bw.write(line + "\n");
            } catch (Throwable t) {
            } finally {
                if (bw != null) {
                    try {
                        bw.close();
                    } catch (IOException e) {

                    }
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Scans the folder once and counts digit-named files toward the total. Among those under 1
     * MiB, the one with the greatest name becomes the target. Files from 1 MiB to 5 MiB are kept
     * but no longer appended to, while larger ones and any non-digit file are deleted.
     */
    private File getWritableTraceFile() {
        File dir = getTraceDir();
        if (dir == null) {
            return null;
        }
        long totalSize = 0;
        File dst = null;
        File[] files = dir.listFiles();
        List<File> delFiles = new ArrayList<File>();
        if (files != null) {
            for (File f : files) {
                String name = f.getName();
                // 文件的删除规则：非纯数字文件、大小大于5M的文件删除
                if (f.isFile() && name.length() > 0 && TextUtils.isDigitsOnly(name)) {
                    totalSize += f.length();
                    if (f.length() < MAX_SMALL_FILE_SIZE) {
                        // String order matches numeric order only for names of equal length, such
                        // as the millisecond names created below.
                        if (dst == null || name.compareTo(dst.getName()) > 0) {
                            dst = f;
                        }
                    } else {
                        if (f.length() > MAX_SMALL_FILE_SIZE * 5) {
                            totalSize -= f.length(); // 此时删除对总大小造成的影响要抵消
                            delFiles.add(f);
                        }
                    }
                } else {
                    if (f.isDirectory() == false) {
                        delFiles.add(f);
                    }
                }
            }
            for (File del : delFiles) {
                del.delete();
            }
        }
        // For example, files summing to 31,457,280 bytes reach the cap, so trimDirectory deletes
        // the lowest names until the total drops below it.
        if (totalSize >= MAX_DIR_SIZE) {
            trimDirectory(dir, totalSize);
        }

        // When no file is under 1 MiB, starts a new one named by the current millisecond time. If
        // creation fails, the caller gets null.
        if (dst == null) {
            dst = new File(dir.toString() + "/" + System.currentTimeMillis());
            boolean success = false;
            try {
                success = dst.createNewFile();
            } catch (IOException e) {

            }
            if (success == false) {
                return null;
            }
        }
        return dst;
    }

    /**
     * Sorts all entries by name in ascending order, which puts equal-length timestamp names oldest
     * first. It deletes them one by one until the total falls below MAX_DIR_SIZE. A file that
     * can't be deleted is skipped and its size stays counted.
     */
    private void trimDirectory(File dir, long totalSize) {
        if (dir == null) {
            return;
        }
        File[] fileList = dir.listFiles();

        if (fileList == null) {
            return;
        }

        List<File> files = new ArrayList<File>(Arrays.asList(fileList));
        Collections.sort(files, new Comparator<File>() {

            @Override
            public int compare(File lhs, File rhs) {
                return lhs.getName().compareTo(rhs.getName());
            }
        });

        for (File f : files) {
            long curSize = f.length();
            if (!f.delete())
                continue;
            totalSize -= curSize;
            // For example, a total of 31,457,280 bytes minus a first file of 1,000 bytes leaves
            // 31,456,280. That is below the cap, so only one file is deleted.
            if (totalSize < MAX_DIR_SIZE) {
                return;
            }
        }
    }

    /**
     * 轨迹文件目录 /sdcard/Android/data/{package名}/.locsdk/traceupload/，
     * 轨迹文件以毫秒时间戳命名
     */
    private File getTraceDir() {
        // Returns null when there is no context, the storage state can't be read or isn't mounted,
        // or the folder can't be created. Callers then skip all file work.
        if (context == null) {
            return null;
        }
        boolean mounted = false;
        try {
            mounted = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
        } catch (Exception e) {
            return null;
        }
        if (mounted == false) {
            return null;
        }
        String pkgName = context.getPackageName();
        String trace = Environment.getExternalStorageDirectory().toString();
        // Builds <external storage>/Android/data/<package>/.locsdk/traceupload/ from the constants
        // above.
        trace += ANDROID_DATA_PATH + pkgName + TRACE_UPLOAD_DIR;

        // 文件夹的创建和判断，以及遇到异常时处理，需要增强
        File fileDir = new File(trace);
        boolean exists = fileDir.exists();
        // A plain file at that path also counts as missing. mkdirs then fails and the method
        // returns null.
        if (!exists || !fileDir.isDirectory()) {
            exists = false;
            try {
                exists = fileDir.mkdirs();
            } catch (SecurityException e) {

            }
            if (!exists) {
                return null;
            }
        }
        return fileDir;
    }

    /**
     * Returns true when the post finishes without throwing. Any exception gives false and records
     * an event with the line count and the exception message. The certificate string is passed to
     * NetworkClient.post along with the body.
     */
    private boolean postTrace(String traces, int count) {
        try {
            String cert = "-----BEGIN CERTIFICATE-----\n"
                    + "MIIEaTCCA1GgAwIBAgILBAAAAAABRE7wQkcwDQYJKoZIhvcNAQELBQAwVzELMAkG\n"
                    + "A1UEBhMCQkUxGTAXBgNVBAoTEEdsb2JhbFNpZ24gbnYtc2ExEDAOBgNVBAsTB1Jv\n"
                    + "b3QgQ0ExGzAZBgNVBAMTEkdsb2JhbFNpZ24gUm9vdCBDQTAeFw0xNDAyMjAxMDAw\n"
                    + "MDBaFw0yNDAyMjAxMDAwMDBaMGYxCzAJBgNVBAYTAkJFMRkwFwYDVQQKExBHbG9i\n"
                    + "YWxTaWduIG52LXNhMTwwOgYDVQQDEzNHbG9iYWxTaWduIE9yZ2FuaXphdGlvbiBW\n"
                    + "YWxpZGF0aW9uIENBIC0gU0hBMjU2IC0gRzIwggEiMA0GCSqGSIb3DQEBAQUAA4IB\n"
                    + "DwAwggEKAoIBAQDHDmw/I5N/zHClnSDDDlM/fsBOwphJykfVI+8DNIV0yKMCLkZc\n"
                    + "C33JiJ1Pi/D4nGyMVTXbv/Kz6vvjVudKRtkTIso21ZvBqOOWQ5PyDLzm+ebomchj\n"
                    + "SHh/VzZpGhkdWtHUfcKc1H/hgBKueuqI6lfYygoKOhJJomIZeg0k9zfrtHOSewUj\n"
                    + "mxK1zusp36QUArkBpdSmnENkiN74fv7j9R7l/tyjqORmMdlMJekYuYlZCa7pnRxt\n"
                    + "Nw9KHjUgKOKv1CGLAcRFrW4rY6uSa2EKTSDtc7p8zv4WtdufgPDWi2zZCHlKT3hl\n"
                    + "2pK8vjX5s8T5J4BO/5ZS5gIg4Qdz6V0rvbLxAgMBAAGjggElMIIBITAOBgNVHQ8B\n"
                    + "Af8EBAMCAQYwEgYDVR0TAQH/BAgwBgEB/wIBADAdBgNVHQ4EFgQUlt5h8b0cFilT\n"
                    + "HMDMfTuDAEDmGnwwRwYDVR0gBEAwPjA8BgRVHSAAMDQwMgYIKwYBBQUHAgEWJmh0\n"
                    + "dHBzOi8vd3d3Lmdsb2JhbHNpZ24uY29tL3JlcG9zaXRvcnkvMDMGA1UdHwQsMCow\n"
                    + "KKAmoCSGImh0dHA6Ly9jcmwuZ2xvYmFsc2lnbi5uZXQvcm9vdC5jcmwwPQYIKwYB\n"
                    + "BQUHAQEEMTAvMC0GCCsGAQUFBzABhiFodHRwOi8vb2NzcC5nbG9iYWxzaWduLmNv\n"
                    + "bS9yb290cjEwHwYDVR0jBBgwFoAUYHtmGkUNl8qJUC99BM00qP/8/UswDQYJKoZI\n"
                    + "hvcNAQELBQADggEBAEYq7l69rgFgNzERhnF0tkZJyBAW/i9iIxerH4f4gu3K3w4s\n"
                    + "32R1juUYcqeMOovJrKV3UPfvnqTgoI8UV6MqX+x+bRDmuo2wCId2Dkyy2VG7EQLy\n"
                    + "XN0cvfNVlg/UBsD84iOKJHDTu/B5GqdhcIOKrwbFINihY9Bsrk8y1658GEV1BSl3\n"
                    + "30JAZGSGvip2CTFvHST0mdCF/vIhCPnG9vHQWe3WVjwIKANnuvD58ZAWR65n5ryA\n"
                    + "SOlCdjSXVWkkDoPWoC209fN5ikkodBpBocLTJIg1MGCUF7ThBCIxPTsvFwayuJ2G\n"
                    + "K1pp74P1S8SqtCr4fKGxhZSM9AyHDPSsQPhZSZg=\n"
                    + "-----END CERTIFICATE-----";
            String url = "https://loc.map.example/v1/sdktrace";
            NetworkClient client = new NetworkClient(
                    10 * 1000);
            client.post(url, traces, cert);
        } catch (Exception e) {
            Map<String, Object> eventInfo = new HashMap<String, Object>();
            eventInfo.put("sdk_ver", "2.3.75");
            eventInfo.put("trace_num", String.valueOf(count));
            eventInfo.put("reason", e.getMessage());
            OmegaSDK.trackEvent("send_trace_fail", eventInfo);
            return false;
        }
        return true;
    }

    /**
     * 仅当apollo开关打开时才会启动轨迹记录
     */
    private boolean isTraceEnabled() {
        // Read on every call with no caching. One package name uses its own key, and every other
        // package uses the base key with a "_v5" suffix.
        boolean toggle = false;
        if (context.getPackageName().equals("com.sdu.didi.gsui")) {
            toggle = com.didichuxing.apollo.sdk.a_2.a("gulf_ddlocsdk_trace_toggle").c();
        } else {
            toggle = com.didichuxing.apollo.sdk.a_2.a(TRACE_TOGGLE_KEY + "_v5").c();
        }
        LogUtils.log("trace apollo toggle returns " + toggle);
        return toggle;
    }
}
