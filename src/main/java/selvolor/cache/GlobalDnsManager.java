/*
 * Keeps a process-wide in-memory map from domain to resolved IPs and mirrors it into the SQLite
 * dns table through DnsDao. init reads two remote switches and starts a dedicated HandlerThread.
 * Only when IP fallback is on does it also queue a one-time load from the database and a repeating
 * save every storageInterval seconds. putCache fills the map from any caller thread and queues an
 * immediate database write for the GWP_HOST domain alone. getCachedIps reads the map, while
 * getGwpIp reads the database directly; the map is guarded by locking on itself, and every queued
 * database task runs on the handler thread, one at a time.
 */
package selvolor.cache;

import app.net.NetworkManager;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.didi.hotpatch.Hack;

import selvolor.db.DnsDao;
import selvolor.db.DnsItem;
import selvolor.log.Logger2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GlobalDnsManager {

    private static final String TAG = "GlobalDnsManager";

    private static final int MSG_READ_FROM_DB = 1;
    private static final int MSG_SAVE_TO_DB = 2;
    private static final int MSG_UPDATE_DB = 3;

    /**
     * Also the lower bound for storageInterval: configured values below 60 seconds are raised to
     * 60.
     */
    private static final int DEFAULT_INTERVAL = 60; // 默认存储缓存到数据库的时间间隔，单位s

    public static final String GWP_HOST = "gwp.xiaojukeji.com";

    public static final String PUSH_MULTI_ACCESS_KEY = "push_multi_access";

    public static final String IP_FALLBACK_KEY = "ip_fallback";

    public static final String STORAGE_INTERVAL_KEY = "storage_interval";

    public static final String EXPIRE_TIME_KEY = "expire_time";

    /**
     * DNS查询单独的缓存
     */
    private final Map<String, DnsItem> cache = new HashMap<>();


    /**
     * Created in init; putCache for GWP_HOST and the timed saves use it, so init must run before
     * them.
     */
    private Handler handler;
    /**
     * Set in init and passed to each DnsDao; getGwpIp and the database handlers need init to have
     * run first.
     */
    private Context context;

    /**
     * Seconds between periodic saves; stays 60 unless ipFallback is enabled and the config section
     * supplies a larger value.
     */
    private int storageInterval = DEFAULT_INTERVAL;

    private boolean pushMultiAccess = false;
    private boolean ipFallback = false;

    public GlobalDnsManager() {
        // never runs; keeps a reference to the hot-patch class
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Holder class: INSTANCE is created on first access, when the JVM initializes this class,
     * which it does once and under its own lock.
     */
    public static class SingletonHolder {
        static GlobalDnsManager INSTANCE = new GlobalDnsManager();

        public SingletonHolder() {
            // never runs; keeps a reference to the hot-patch class
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }
    }

    public void init(final Context context) {
        // Both switches are read once here, so later config changes are not seen until init runs
        // again.
        pushMultiAccess = NetworkManager.getInstance().getConfigProvider().getResult(PUSH_MULTI_ACCESS_KEY).isEnabled();
        Logger2.debug(TAG, String.format("Push multi access is allow or not => %s", pushMultiAccess));

        ipFallback = NetworkManager.getInstance().getConfigProvider().getResult(IP_FALLBACK_KEY).isEnabled();
        Logger2.debug(TAG, String.format("ip fallback is allow or not => %s", ipFallback));

        this.context = context;
        // All database reads and writes queued by this class run on this thread's looper, off the
        // caller's thread.
        final HandlerThread thread = new HandlerThread("GlobalDnsManagerHandler");
        thread.start();

        handler = new DnsHandler(thread.getLooper());
        if (ipFallback) {
            storageInterval = NetworkManager.getInstance().getConfigProvider().getResult(IP_FALLBACK_KEY).getSection().getOrDefault(STORAGE_INTERVAL_KEY, DEFAULT_INTERVAL);
            // Example: a section value of 30 becomes 60 here, while 120 stays 120 and schedules
            // the first save 120000 ms later.
            storageInterval = Math.max(storageInterval, DEFAULT_INTERVAL);
            // 初始化全局缓存的IP
            handler.sendEmptyMessage(MSG_READ_FROM_DB);

            // 定时存储到本地数据库
            handler.sendEmptyMessageDelayed(MSG_SAVE_TO_DB, storageInterval * 1000);
        }
    }

    public static GlobalDnsManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Returns null both for an unknown domain and for an expired entry; expired entries are not
     * removed, so a later putCache simply overwrites them.
     */
    public List<String> getCachedIps(String domain) {
        DnsItem dnsItem;
        // Only the map lookup is locked; the expiry check runs on the fetched item outside the
        // lock.
        synchronized (cache) {
            dnsItem = cache.get(domain);
        }
        if (dnsItem != null && !dnsItem.isExpired()) {
            Logger2.debug(TAG, "lookup from cache => " + dnsItem);
            return dnsItem.getIps();
        } else {
            Logger2.debug(TAG, "lookup from cache => " + null);
            return null;
        }
    }

    /**
     * Ignores empty hosts and null or empty IP lists, so this method never stores an entry without
     * IPs. Time is kept in whole seconds since the epoch, matching the time column DnsDao reads
     * back as an int.
     */
    public void putCache(String host, List<String> ips, int ipType) {
        if (TextUtils.isEmpty(host) || ips == null || ips.isEmpty()) {
            return;
        }
        DnsItem item = new DnsItem();
        item.setDomain(host);
        item.getIps().addAll(ips);
        item.setTime(System.currentTimeMillis() / 1000);
        item.setType(ipType);

        Logger2.debug(TAG, "update cache and db, item is => " + item);

        synchronized (cache) {
            cache.put(host, item);
        }

        /**
         * 仅仅将 GWP_HOST 对应的记录存入数据库
         */
        if (host.equals(GWP_HOST)) {
            // This write happens whether or not ipFallback is on, unlike the periodic full save.
            Message msg = handler.obtainMessage();
            msg.what = MSG_UPDATE_DB;
            msg.obj = item;
            handler.sendMessage(msg);
        }
    }

    /**
     * Runs on the handler thread; copies the values under the lock so the slower database write
     * holds no lock, then upserts every entry in one DnsDao transaction.
     */
    private void saveCacheToDb() {
        if (!ipFallback) {
            return;
        }
        Collection<DnsItem> items;
        synchronized (cache) {
            items = new ArrayList<>(cache.values());
        }

        if (items.isEmpty()) {
            return;
        }
        DnsDao dnsDao = new DnsDao(context);
        ArrayList<DnsItem> itemList = new ArrayList<>(items);
        logCacheList("saveCacheToDB", itemList);

        dnsDao.saveAll(itemList);
    }

    /**
     * Runs once on the handler thread after init. Entries put into the map before the load
     * finished are kept, so a database row never replaces a newer in-memory one for the same
     * domain.
     */
    private void loadCacheFromDb() {
        if (!ipFallback) {
            return;
        }
        DnsDao dnsDao = new DnsDao(context);

        List<DnsItem> array = dnsDao.listAll();
        logCacheList("readCacheFromDB", array);

        synchronized (cache) {
            for (DnsItem dnsItem : array) {
                if (!cache.containsKey(dnsItem.getDomain())) {
                    cache.put(dnsItem.getDomain(), dnsItem);
                }
            }
        }

    }

    /**
     * Builds a debug string such as {list:[a,b]}; deleteCharAt drops the comma after the last
     * item.
     */
    private static void logCacheList(String prefix, List<DnsItem> array) {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("list:[");

        for (DnsItem item : array) {
            sb.append(item.toString());
            sb.append(",");
        }
        sb.deleteCharAt(sb.length() - 1);
        sb.append("]}");
        Logger2.debug(TAG, prefix + " =>" + sb.toString());
    }

    /**
     * Reads the database on the calling thread rather than the map, so it reflects only GWP_HOST
     * writes the handler has already completed; returns null when no row exists or the row has
     * expired.
     */
    public String getGwpIp() {
        DnsDao dnsDao = new DnsDao(context);
        DnsItem item = dnsDao.findByDomain(GWP_HOST);
        if (item == null || item.isExpired()) {
            return null;
        } else {
            return item.pickRandomIp();
        }
    }

    public boolean isPushMultiAccess() {
        return pushMultiAccess;
    }

    public boolean isIpFallback() {
        return ipFallback;
    }

    /**
     * Dispatches the three message codes; bound to the HandlerThread's looper, it processes them
     * one after another.
     */
    class DnsHandler extends Handler {

        DnsHandler(Looper looper) {
            super(looper);
            // never runs; keeps a reference to the hot-patch class
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_READ_FROM_DB:
                    // 初始化全局缓存的IP
                    loadCacheFromDb();
                    break;

                case MSG_SAVE_TO_DB:
                    // 定时存储到本地数据库
                    saveCacheToDb();
                    // Rescheduling after each save makes the save repeat every storageInterval
                    // seconds for as long as the looper runs.
                    sendEmptyMessageDelayed(MSG_SAVE_TO_DB, storageInterval * 1000);
                    break;

                case MSG_UPDATE_DB:
                    // obj carries the DnsItem that putCache built; a missing item is skipped.
                    DnsItem dnsItem = (DnsItem) msg.obj;
                    if (dnsItem != null) {
                        DnsDao dnsDao = new DnsDao(context);
                        dnsDao.save(dnsItem);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
