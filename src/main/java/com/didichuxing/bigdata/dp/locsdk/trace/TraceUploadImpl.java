/*
 * Collects location points into a TraceData batch, encodes each batch as one text line, and
 * appends that line to a cache file on external storage; it later posts the file's lines as form
 * bodies. start() must run first, because it builds the batch with device and network state and
 * stores the Handler; before that, addPoint ignores points and flush saves nothing. Encoding runs
 * on the caller's thread, while file writes and uploads are posted to the Handler and take the
 * write lock of fileLock. getTraceFile keeps a single cache file, the newest one with an all-digit
 * name, and deletes the rest; a resend moves the lines that failed to upload into a new file named
 * by timestamp.
 */
package com.didichuxing.bigdata.dp.locsdk.trace;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.bigdata.dp.locsdk.FileLog;
import com.didichuxing.bigdata.dp.locsdk.NetUtils;
import com.didichuxing.bigdata.dp.locsdk.trace.data.TraceData;
import com.didichuxing.bigdata.dp.locsdk.trace.data.TracePoint;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class TraceUploadImpl implements ITraceUpload {
    private static final String ANDROID_DATA_PATH = "/Android/data/";

    private static final String TRACE_DIR_SUFFIX = "/.locsdk/traceupload/";
    /**
     * addPoint saves the batch once 30,000 ms have passed since the last save or since start().
     */
    private static final int FLUSH_INTERVAL_MS = 30 * 1000;
    /**
     * Files larger than 5 MiB (5,242,880 bytes) are never picked by getTraceFile and are deleted
     * by it, so appends continue in a new file.
     */
    private static final int MAX_FILE_SIZE = 5 * 1024 * 1024;
    /**
     * resendCachedTraces does nothing until the cache file holds at least 102,400 bytes.
     */
    private static final int MIN_UPLOAD_SIZE = 100 * 1024;

    /**
     * Base name of the remote toggle read by isTraceEnabled; one package uses a prefixed form and
     * every other package a suffixed one.
     */
    private static final String TOGGLE_KEY = "ddlocsdk_trace_toggle";

    private Context context;
    private WifiManager wifiManager;
    private String traceId = null;
    private String traceTag = null;
    /**
     * Current batch; null until start(), and while null addPoint and flush do nothing.
     */
    private TraceData traceData = null;
    /**
     * Time of the last timed save; 0 turns off timed saves in addPoint until start() sets it
     * again.
     */
    private long lastFlushTime = 0;
    private boolean hasUnlocatedPoint = false;

    private Handler handler = null;

    /**
     * Only the write lock is taken, so appends and resends never touch the cache file at the same
     * time.
     */
    private ReadWriteLock fileLock = new ReentrantReadWriteLock();

    private TraceUploadImpl(Context context) {
        // Holding the application context rather than the one passed in ties this object to the
        // process lifetime instead of a single Activity.
        this.context = context.getApplicationContext();
    }

    public static TraceUploadImpl newInstance(Context context) {
        return new TraceUploadImpl(context);
    }

    @Override
    public void start(Handler handler) {
        traceData = new TraceData();
        traceData.setOsType("android");
        traceData.setBrand(Build.BRAND);
        traceData.setOsVersion(Build.VERSION.RELEASE);
        traceData.setModel(Build.MODEL);
        traceData.setAppId(context.getPackageName());
        traceData.setSdkVersion("2.2.6.03-201612061000");
        // The trace id is stored in the app-version field, the same field setTraceId writes.
        traceData.setAppVersion(this.traceId == null ? "" : this.traceId);
        traceData.setStartTime(System.currentTimeMillis());
        fillDeviceStatus();
        // The trace tag goes into the content-header field, as setTraceTag also does.
        traceData.setContentHeader(this.traceTag == null ? "" : this.traceTag);

        lastFlushTime = System.currentTimeMillis();
        hasUnlocatedPoint = false;

        // Until this is set, saveTrace and upload skip their posts.
        this.handler = handler;
    }

    @Override
    public void flush() {
        // Setting lastFlushTime to 0 stops timed saves in addPoint until the next start().
        lastFlushTime = 0;
        hasUnlocatedPoint = false;
        // A missing or empty batch is not saved.
        if (traceData != null && traceData.getPointCount() > 0) {
            saveTrace();
        }
    }

    @Override
    public void upload() {
        // The toggle is checked on the caller's thread each time, while the resend runs on the
        // Handler thread so its network and file work stays off the caller.
        if (!isTraceEnabled() || this.handler == null) {
            return;
        }

        this.handler.post(new Runnable() {
            @Override
            public void run() {
                resendCachedTraces();
            }
        });
    }

    @Override
    public void setTraceId(String traceId) {
        // Updates the live batch too, so lines saved after this call carry the new id; the field
        // keeps it for the next start().
        if (traceData != null) {
            traceData.setAppVersion(traceId);
        }
        this.traceId = traceId;
    }

    @Override
    public void setTraceTag(String traceTag) {
        if (traceData != null) {
            traceData.setContentHeader(traceTag);
        }
        this.traceTag = traceTag;
    }

    @Override
    public void addPoint(long time, String provider, double lat, double lng, float accuracy, String poiinfo, long errno) {
        if (traceData == null) {
            return;
        }
        TracePoint point = traceData.newTracePoint(time, provider, lat, lng, accuracy, poiinfo, errno);
        if (TextUtils.isEmpty(poiinfo) && !hasUnlocatedPoint) {
            hasUnlocatedPoint = true;
        }
        traceData.addPoint(point);

        long nowTime = System.currentTimeMillis();
        // Example: start() at time T sets lastFlushTime to T; a point at T+29,999 only joins the
        // batch, while one at T+30,000 triggers saveTrace and moves lastFlushTime to T+30,000.
        if (lastFlushTime != 0 && (nowTime - lastFlushTime >= FLUSH_INTERVAL_MS)) {
            saveTrace();
            lastFlushTime = nowTime;
        }
    }

    private void fillDeviceStatus() {
        traceData.setBluetoothState(getBluetoothState());
        traceData.setWifiState(getWifiState());
        traceData.setWifiSsid(getWifiSsid());
        traceData.setWifiBssid(getWifiBssid());
        traceData.setNetworkMode(getNetworkType());
        traceData.setGpsState(getGpsState());
    }

    private byte getBluetoothState() {
        // -1 means there is no adapter or the state could not be read, 1 means enabled and 0
        // disabled.
        byte result = -1;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            try {
                result = (byte) (adapter.isEnabled() ? 1 : 0);
            } catch (SecurityException ex) {}
        }

        return result;
    }

    private byte getWifiState() {
        byte result = 0;
        if (context == null) {
            return result;
        }

        if (wifiManager == null) {
            // Fetched on first use and reused by the SSID and BSSID readers.
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        }
        if (wifiManager != null) {
            result = (byte) (wifiManager.isWifiEnabled() ? 1 : 0);
        }

        return result;
    }

    private String getWifiSsid() {
        String result = "";
        if (context == null) {
            return result;
        }

        if (wifiManager == null) {
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        }
        if (wifiManager == null) {
            return result;
        }

        try {
            String ssid = wifiManager.getConnectionInfo().getSSID();
            // The SSID's UTF-8 bytes are Base64-encoded without line wrapping, so the value holds
            // no newline; an empty or null SSID gives an empty string.
            result = TextUtils.isEmpty(ssid) ? "" : Base64.encodeToString(ssid.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (SecurityException | NullPointerException | UnsupportedEncodingException ex) {}

        return result;
    }

    private String getWifiBssid() {
        String result = "";
        if (context == null) {
            return result;
        }

        if (wifiManager == null) {
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        }
        if (wifiManager == null) {
            return result;
        }

        try {
            // A null connection info, a null BSSID or a missing permission leaves the result
            // empty.
            result = wifiManager.getConnectionInfo().getBSSID().toLowerCase();
        } catch (SecurityException | NullPointerException ex) {}

        return result;
    }

    private String getNetworkType() {
        String result = "none";
        if (context == null) {
            return result;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable()) {
            // Any available active network that is not Wi-Fi, for example Ethernet, is reported as
            // CELL.
            result = (netInfo.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "CELL");
        }

        return result;
    }

    private byte getGpsState() {
        // Stays -1 if the location service throws; otherwise 1 means the GPS provider is enabled
        // and 0 disabled.
        byte result = -1;
        if (context == null) {
            return result;
        }

        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                result = 1;
            } else {
                result = 0;
            }
        } catch (Exception ex) {}

        return result;
    }

    /**
     * Synchronized so two saves cannot encode and clear the same batch at once.
     */
    private synchronized void saveTrace() {
        if (traceData == null) {
            return;
        }

        // Device state is read again so each saved line reflects the state at save time.
        fillDeviceStatus();
        final String header = traceData.buildHeader();
        final String content = traceData.encodeContent();
        // A null encoding returns before clearPoints, so the points stay for the next save.
        if (content == null) {
            return;
        }

        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Header and content are joined into one line, the unit that
                    // resendCachedTraces uploads.
                    appendLine(header + content);
                }
            });
        }

        // Points are cleared right after encoding, so each point is saved at most once; this
        // happens even when no Handler is set.
        traceData.clearPoints();
    }

    // Uploads the cached trace file line by line; lines that fail to upload are kept in a new file.
    private void resendCachedTraces() {
        // The write lock keeps appendLine from adding lines while the file is being read and
        // deleted.
        Lock lock = fileLock.writeLock();
        lock.lock();
        try {
            File traceFile = getTraceFile();
            File traceDir = getTraceDir();
            // Example: a 60 KB cache file is left alone; at 100 KB or more, every non-empty line
            // is posted.
            if (traceDir == null || traceFile == null || traceFile.length() < MIN_UPLOAD_SIZE) {
                return;
            }

            // The new name is a later millisecond timestamp with the same digit count, so after
            // the current file is deleted, getTraceFile picks this file, which holds only the
            // failed lines.
            File cacheTrace = new File(traceDir.toString() + "/" + System.currentTimeMillis());
            boolean created = false;
            try {
                created = cacheTrace.createNewFile();
            } catch (IOException ex) {}
            if (!created) {
                return;
            }

            int noUploadCount = 0;
            int totalNum = 0;
            BufferedReader reader = null;
            BufferedWriter writer = null;
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(traceFile)));
                // Opened in append mode, but the file was just created, so it starts empty.
                writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(cacheTrace, true), Charset.forName("utf8")));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    if (line.length() == 0) {
                        continue;
                    }
                    ++totalNum;
                    // Each line is a separate blocking POST, and a failed line does not stop the
                    // loop.
                    boolean ok = uploadLine(line);
                    if (!ok) {
                        ++noUploadCount;
                        writer.write(line + "\n");
                    }
                }
            } catch (IOException ex) {
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException ex) {}
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ex) {}
                }
            }
            // The source file is deleted once the loop ends, so the failed lines remain only in
            // cacheTrace.
            traceFile.delete();
        } finally {
            lock.unlock();
        }
    }

    private void appendLine(String line) {
        Lock lock = fileLock.writeLock();
        lock.lock();
        try {
            File traceFile = getTraceFile();
            if (traceFile == null) {
                return;
            }
            BufferedWriter writer = null;
            try {
                // Each call opens the file, appends one newline-terminated UTF-8 line and closes
                // it, so every save is written out right away.
                writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(traceFile, true), Charset.forName("utf8")));
                writer.write(line + "\n");
            } catch (IOException ex) {
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException ex) {}
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Picks the cache file, deletes every other regular file in the directory, and creates an
     * empty file named by timestamp when none qualifies; returns null if neither the directory nor
     * that file can be made.
     */
    private File getTraceFile() {
        File traceFile = null;
        File traceDir = getTraceDir();
        if (traceDir == null) {
            return traceFile;
        }

        File[] traceFiles = traceDir.listFiles();
        if (traceFiles != null) {
            for (File fd: traceFiles) {
                String name = fd.getName();
                // A file qualifies if it is a regular file whose name is non-empty and all digits
                // and whose size is at most MAX_FILE_SIZE.
                if (!fd.isFile() || name.length() <= 0 || !TextUtils.isDigitsOnly(name) || fd.length() > MAX_FILE_SIZE) {
                    continue;
                }
                if (traceFile == null) {
                    traceFile = fd;
                } else if (name.compareTo(traceFile.getName()) > 0) {
                    traceFile = fd;
                }
            }

            for (File fd: traceFiles) {
                // Directories are kept, and every other file, including an oversized one, is
                // deleted.
                if (fd.isFile() && (traceFile == null || !fd.getName().equals(traceFile.getName()))) {
                    fd.delete();
                }
            }
        }

        if (traceFile == null) {
            // If a file with this name already exists, createNewFile returns false and the method
            // returns null.
            traceFile = new File(traceDir.toString() + "/" + System.currentTimeMillis());
            boolean created = false;
            try {
                created = traceFile.createNewFile();
            } catch (IOException ex) {}
            if (!created) {
                traceFile = null;
            }
        }

        return traceFile;
    }

    private File getTraceDir() {
        File traceDir = null;
        if (context == null) {
            return traceDir;
        }
        // Without mounted external storage there is no directory, and callers skip their file
        // work.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return traceDir;
        }

        String packageName = context.getPackageName();
        // Resolves to the external storage root, then /Android/data/, then the package name, then
        // /.locsdk/traceupload/.
        String dirPath = Environment.getExternalStorageDirectory().toString() + ANDROID_DATA_PATH + packageName + TRACE_DIR_SUFFIX;
        File file = new File(dirPath);
        // If a plain file sits at the directory path, mkdirs runs, fails, and null is returned.
        if (!file.exists() || file.isFile()) {
            boolean created = false;
            try {
                created = file.mkdirs();
            } catch (SecurityException ex) {}
            if (!created) {
                return traceDir;
            }
        }

        traceDir = file;

        return traceDir;
    }

    private boolean uploadLine(String line) {
        try {
            // Each line gets a new client with a 10-second timeout; any exception, including a
            // failed HTTP status that postForm turns into an IOException, counts as a failed
            // upload.
            NetUtils netUtils = new NetUtils(10000L);
            netUtils.postForm("https://loc.map.example/v1/sdktrace", line);
            return true;
        } catch (Exception ex) {}

        return false;
    }

    private boolean isTraceEnabled() {
        boolean enabled = false;
        // One package reads a toggle name with a prefix, and every other package reads the _v5
        // variant.
        if (context.getPackageName().equals("com.sdu.didi.gsui")) {
            enabled = Apollo.getToggle("gulf_" + TOGGLE_KEY).allow();
        } else {
            enabled = Apollo.getToggle(TOGGLE_KEY + "_v5").allow();
        }
        FileLog.log("trace apollo toggle returns " + enabled);

        return enabled;
    }
}
