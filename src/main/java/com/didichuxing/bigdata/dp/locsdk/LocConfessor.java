/*
 * Collects cell identity, signal strength, WiFi scan results and GPS fixes from Android callbacks
 * into one shared LocationServiceRequest, guarded by a read-write lock. A self-rescheduling round
 * on a Handler then picks a source each time: a fresh non-mock GPS fix, a reuse of the last cached
 * result, or a copy of the request passed to LocStrategy. Results go to LocCenter's main handler
 * as Messages, and so do status codes from the listeners. Each outcome is also recorded as a trace
 * point. start must run before anything else, since it creates the handler and the request and
 * registers the listeners. stop removes all of them.
 */
package com.didichuxing.bigdata.dp.locsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.Pair;

import com.didichuxing.bigdata.dp.locsdk.trace.ITraceUpload;
import com.didichuxing.bigdata.dp.locsdk.trace.data.ETraceSource;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.regex.Pattern;

public class LocConfessor
{
    private static final long DEFAULT_TIMEOUT_MS = 20000L;
    private Context context;
    private Handler handler;
    /**
     * The write lock is held by listener callbacks that update request and the WiFi scan time. The
     * round holds the read lock while it checks freshness and copies request, so it never sees a
     * half-updated cell record.
     */
    private ReadWriteLock locLock;
    private final LocStrategy strategy = new LocStrategy();

    /**
     * Set only at the end of start and cleared at the end of stop, so repeated start or stop calls
     * do nothing.
     */
    private volatile boolean started;
    /**
     * running and wifiScanning are checked before every re-post; clearing them in stop keeps a
     * callback that is already executing from scheduling itself again.
     */
    private boolean running;
    private boolean wifiScanning;
    /**
     * Taken from the latest GPS fix by reflection; isGpsDataValid rejects the fix while this is
     * true, unless the mock check is skipped.
     */
    private boolean mockLocation;
    private boolean gpsListening;

    /**
     * Written in the receiver when scan results arrive, not when a scan is requested.
     */
    private long lastWifiScanRequestTime;
    /**
     * Time of the last round that went on to fillRequestInfo and LocStrategy; the cache-reuse test
     * measures from it.
     */
    private long lastRegularTime;
    private TelephonyManager telephonyManager;
    private WifiManager wifiManager;
    private LocationManager locationManager;
    private LocConfessor.MyPhoneStateListener phoneStateListener;
    /**
     * Long-lived request filled in piece by piece by the listeners; the round only ever works on a
     * copy of it.
     */
    private LocationServiceRequest request;
    private Location lastLocation;
    /**
     * Last result, built either from GPS or by LocStrategy. It is reused for quick repeat rounds
     * and passed to LocationInfo.fromCache as the fallback.
     */
    private LocCache lastCache;
    private LocCenter.MainHandler mainHandler;
    private LocCenter locCenter;
    /**
     * Volatile because listener callbacks write them and the round reads them. A value of 0 means
     * nothing was received yet, which always tests as stale.
     */
    private volatile long lastCellTime;
    private volatile long lastSignalTime;
    private volatile long lastWifiTime;
    private volatile long lastGpsTime;
    private volatile long lastNetworkTime;
    private volatile long lastSensorTime;
    /**
     * Delay between rounds. It stays 0 until setRegularInterval is called, and until then rounds
     * are re-posted with no delay.
     */
    private long regularIntervalMs;


    private ITraceUpload traceUpload;

    /**
     * One location round. Sources are tried in this order: wait for the map type, GPS, map type 0
     * idle, cached result, then a full locate. Every exit re-posts the round while running, so the
     * loop lasts until stop.
     */
    private Runnable regularLocRunnable = new Runnable()
    {

        public void run()
        {
            if(handler == null)
            {
                return;
            }
            FileLog.logDebug((new StringBuilder()).append("-regularLocLoop- regularLocRunnable. threadid=").append(Thread.currentThread().getId()).toString());
            long timestamp_ms = System.currentTimeMillis();
            boolean usingCell = false;
            boolean usingWifi = false;
            boolean usingGps = false;
            LocationServiceRequest copyRequest = null;
            // The freshness flags and the request copy are taken under one read lock, so they
            // describe the same moment. On any exception the copy becomes null, and
            // fillRequestInfo later rejects it.
            Lock readLock = locLock.readLock();
            try
            {
                readLock.lock();
                usingCell = isCellDataFresh();
                usingWifi = isWifiDataFresh();
                usingGps = isGpsDataValid();
                copyRequest = (LocationServiceRequest)request.copy();
            }
            catch(Exception e)
            {
                FileLog.logException(e);
                copyRequest = null;
            }
            finally
            {
                readLock.unlock();
            }
            // A negative saved map type means it is not known yet. The round retries after 1 s and
            // does not use the configured interval.
            if(locCenter != null && locCenter.getSavedMapType() < 0)
            {
                FileLog.logMessage((new StringBuilder()).append("didilocsdk: wait for tencent maptype").toString(), true);
                if(running && handler != null)
                    handler.postDelayed(regularLocRunnable, 1000L);
                return;
            }
            long interval_ms = regularIntervalMs;
            // A GPS fix younger than 30 s that passes the mock checks wins over cell and WiFi. It
            // also seeds LocStrategy, becomes the cache, and is sent with code 9.
            if(usingGps && lastLocation != null)
            {
                strategy.updateGpsLocation(lastLocation);
                lastCache = strategy.buildCacheFromGps(lastLocation);
                LocationInfo loc = LocationInfo.fromGpsLocation(lastLocation);
                if(mainHandler != null)
                    mainHandler.sendMessage(buildLocationMessage(loc, 9));
                traceGps(loc.getLongitude(), loc.getLatitude(), loc.getAccuracy(), timestamp_ms);
                if(running && handler != null)
                    handler.postDelayed(regularLocRunnable, interval_ms);
                return;
            }
            // With map type 0, nothing is located this round; the loop only re-arms at the normal
            // interval.
            if(locCenter != null && locCenter.getSavedMapType() == 0)
            {
                if(running)
                    handler.postDelayed(regularLocRunnable, interval_ms);
                return;
            }
            // The reuse test adds the interval to the elapsed time. With a 3000 ms interval and
            // 4000 ms since the last full round, 7000 ≤ 8000, so lastCache is reused. With 5000 ms
            // and 5000 ms, the sum is 10000, so a full locate runs. Without a cache, a full locate
            // always runs.
            long currTime_ms = System.currentTimeMillis();
            // Requests closer together than 8 s reuse the last cached result
            if(currTime_ms - lastRegularTime + regularIntervalMs <= 8000L && lastCache != null)
            {
                FileLog.logDebug((new StringBuilder()).append("-regularLocLoop- enter fake ret : ").append(currTime_ms - lastRegularTime).toString());
                LocationInfo loc = LocationInfo.fromCache(lastCache, null);
                if(mainHandler != null)
                    mainHandler.sendMessage(buildLocationMessage(loc, 0));
                traceCache(loc.getLongitude(), loc.getLatitude(), loc.getAccuracy(), timestamp_ms);
                if(running && handler != null)
                    handler.postDelayed(regularLocRunnable, interval_ms);
                return;
            }
            FileLog.logDebug((new StringBuilder()).append("-regularLocLoop- enter true ret : ").append(currTime_ms - lastRegularTime).toString());
            // Set before the request is filled, so even a round that fails counts as a full round
            // for the next reuse test.
            lastRegularTime = currTime_ms;
            LocCache currLocation = null;
            // fillRequestInfo fills device, sensor and cell fields into the copy and sets
            // valid_flag. It fails when telephony, the context or the copy is missing, or on a
            // SecurityException; that failure is traced as an error.
            if(!fillRequestInfo(copyRequest, usingCell, usingWifi))
            {
                FileLog.logDebug("-regularLocLoop- fillHeadReqDataError.");
                traceError(404, timestamp_ms);
            } else
            {
                // filterWifiList may rescan WiFi into the copy. It sorts the WiFi list strongest
                // first and drops whichever data valid_flag excludes.
                filterWifiList(copyRequest, false);
                if(locCenter != null)
                    strategy.setLastLocation(locCenter.lastLocation);
                long startTime = System.currentTimeMillis();
                currLocation = strategy.locate(copyRequest);
                long endTime = System.currentTimeMillis();
                FileLog.logDebug((new StringBuilder()).append("-regularLocLoop- locstrategy takes ").append(endTime - startTime).append(" ms.").toString());
                // fromCache falls back to lastCache when locate returns null. A non-zero error is
                // passed on as the message code, in place of 0.
                LocationInfo loc = LocationInfo.fromCache(currLocation, lastCache);
                if(loc.getError() != 0)
                {
                    if(mainHandler != null)
                        mainHandler.sendMessage(buildLocationMessage(loc, loc.getError()));
                } else
                {
                    if(mainHandler != null)
                        mainHandler.sendMessage(buildLocationMessage(loc, 0));
                    // The trace source follows where the fix came from. No strategy result means
                    // cache, and a tencent source tag means tencent. Anything else is traced as
                    // this SDK's own cell or WiFi fix and then uploaded.
                    if(currLocation == null)
                        traceCache(loc.getLongitude(), loc.getLatitude(), loc.getAccuracy(), timestamp_ms);
                    else
                    if(currLocation.lonlat.source.equals(ETraceSource.tencent.toString()))
                        traceTencent(loc.getLongitude(), loc.getLatitude(), loc.getAccuracy(), timestamp_ms);
                    else
                    if(copyRequest != null)
                    {
                        // The fix counts as cell-based when the request was cell only, or when the
                        // result's confidence is below 1.0. For example, a WiFi request answered
                        // with confidence 0.8 counts as cell-based.
                        boolean usingCellFlag = copyRequest.valid_flag == (long)ValidFlagEnum.cell.ordinal() || currLocation.confidence < 1.0D;
                        traceDidi(loc.getLongitude(), loc.getLatitude(), loc.getAccuracy(), timestamp_ms, usingCellFlag);
                        if(traceUpload != null)
                            traceUpload.upload();
                    } else
                    {
                        traceError(1, timestamp_ms);
                    }
                }
                // Only a non-null strategy result replaces the cache, so a failed round keeps the
                // previous result for the next reuse.
                if(currLocation != null)
                    lastCache = currLocation;
            }
            // With neither a new result nor any cache, the next round comes after 1 s instead of
            // the configured interval.
            if(null == currLocation && lastCache == null)
                interval_ms = 1000L;
            if(running && handler != null)
                handler.postDelayed(regularLocRunnable, interval_ms);
        }

    };
    /**
     * Polls every 4 s while wifiScanning is set. A scan is requested only when the last scan
     * result arrived at least 15 seconds ago.
     */
    private Runnable wifiScanRunnable = new Runnable()
    {
        // Both caught exception types are reported as code 18 on the main handler, and polling
        // continues either way.
        public void run()
        {
            if(wifiManager == null || handler == null)
            {
                return;
            } else
            {
                long lapse_ms = System.currentTimeMillis() - lastWifiScanRequestTime;
                if(lapse_ms >= 15L * 1000L)
                    try
                    {
                        wifiManager.startScan();
                    }
                    catch(SecurityException e)
                    {
                        FileLog.logException(e);
                        if(mainHandler != null)
                            mainHandler.sendMessage(buildCodeMessage(18));
                    }
                    catch(NullPointerException e)
                    {
                        FileLog.logException(e);
                        if(mainHandler != null)
                            mainHandler.sendMessage(buildCodeMessage(18));
                    }
                if(wifiScanning && handler != null)
                    handler.postDelayed(wifiScanRunnable, 4L * 1000L);
                return;
            }
        }

   };
    /**
     * Handles the three broadcasts registered in registerWifiScan. Scan results refill the shared
     * request; WiFi state changes and location provider changes become status code messages.
     */
    private BroadcastReceiver wifiReceiver = new BroadcastReceiver()
    {
        public void onReceive(Context context, Intent intent)
        {
            // The nested checks test scan results first, then WiFi state, then provider change. A
            // null intent or any other action is ignored.
            if(intent == null || !intent.getAction().equals("android.net.wifi.SCAN_RESULTS"))
        {
                if(intent == null || !intent.getAction().equals("android.net.wifi.WIFI_STATE_CHANGED"))
        {
                    if(intent == null || !intent.getAction().equals("android.location.PROVIDERS_CHANGED"))
        {
                        return;
                    }
                    if(locationManager == null)
        {
                        return;
                    }
                    // Reports whether GPS is enabled after the change: 33 when enabled, and 32
                    // when disabled or when the check throws.
                    boolean providerToggled = false;
                    try
                    {
                        providerToggled = locationManager.isProviderEnabled("gps");
                    }
                    catch(SecurityException e)
                    {
                        FileLog.logException(e);
                    }

                    if(providerToggled)
                    {
                        if(mainHandler != null)
                            mainHandler.sendMessage(buildCodeMessage(33));
                    } else
                    if(mainHandler != null)
                        mainHandler.sendMessage(buildCodeMessage(32));
                } else
                {
                    if(wifiManager == null)
        {
                        return;
                    }
                    // Sends 17 when WiFi is enabled, and 16 for any other state or when reading
                    // the state throws.
                    boolean wifiToggled = false;
                    try
                    {
                        // 3 == WifiManager.WIFI_STATE_ENABLED
                        wifiToggled = wifiManager.getWifiState() == 3;
                    }
                    catch(SecurityException e)
                    {
                        FileLog.logException(e);
                    }
                    if(wifiToggled)
                    {
                        if(mainHandler != null)
                            mainHandler.sendMessage(buildCodeMessage(17));
                    } else
                    if(mainHandler != null)
                        mainHandler.sendMessage(buildCodeMessage(16));
                }
            } else
            {
                FileLog.logDebug((new StringBuilder()).append("-onReceive- onReceive wifi result, threadid=").append(Thread.currentThread().getId()).toString());
                // Takes the write lock because scanWifi clears and refills request.wifis, which
                // the round copies under the read lock. Both times are set before scanWifi, so its
                // 300 s freshness check passes for this batch.
                Lock lock = locLock.writeLock();
                try
                {
                    lock.lock();
                    lastWifiScanRequestTime = System.currentTimeMillis();
                    lastWifiTime = System.currentTimeMillis();
                    scanWifi(request);
                }
                finally
                {
                    lock.unlock();
                }
            }
        }

    };
    private LocationListener locationListener = new LocationListener()
    {
        public void onLocationChanged(Location location)
        {
            if(location != null)
            {
                // isFromMockProvider is called by reflection; a null return counts as not mocked.
                Object isFromMockProvider_reflect_ret =
                        ReflectCellAPI.invoke(location, "isFromMockProvider");
                mockLocation = isFromMockProvider_reflect_ret == null ? false : (Boolean)isFromMockProvider_reflect_ret;
                FileLog.logDebug("-onLocationChanged-");
                // Written without locLock. lastGpsTime is volatile, and the round checks it before
                // it uses lastLocation.
                lastLocation = location;
                lastGpsTime = System.currentTimeMillis();
                SensorMonitor.getInstance(context).setLastGpsTime(lastGpsTime);
                try
                {
                    FileLog.logDebug((new StringBuilder()).append("-onLocationChanged- Gps data acquired.location=").append(location.getLatitude()).append(",").append(location.getLongitude()).append(",").append(location.getAccuracy()).toString());
                    if(mainHandler != null)
                        mainHandler.sendMessage(buildCodeMessage(35));
                }
                catch(Exception e)
                {
                    FileLog.logException(e);
                }
            }
        }
        public void onStatusChanged(String provider, int status, Bundle extras) { }
        public void onProviderEnabled(String provider) { }
        public void onProviderDisabled(String provider) { }
    };
    /**
     * Registered and removed together with the GPS updates; all status events are ignored.
     */
    private GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener()
    {

        public void onGpsStatusChanged(int state)
        {
        }
    };

    /**
     * Telephony callbacks that write the current cell identity and signal into the shared request
     * under the write lock. Each callback does all its reads before taking the lock, and a failed
     * read leaves the previous values in place.
     */
    private final class MyPhoneStateListener extends PhoneStateListener
    {

        public void onCellLocationChanged(CellLocation location)
        {
            FileLog.logDebug("-onCellLocationChanged- now get req cell information.");
            // Stays true only if the operator code, the cell location and the IDs are all usable.
            // Once it is false, request.cell is left untouched.
            boolean onCellLocChangedStatus = true;
            long mcc = 0L;
            long mnc = 0L;
            long lac = 0L;
            long cid = 0L;
            double cdmaLon = 0.0D;
            double cdmaLat = 0.0D;
            List neigh_cells = new ArrayList();
            try
            {
                String networkOperator = telephonyManager.getNetworkOperator();
                FileLog.logDebug((new StringBuilder()).append("-onCellLocationChanged- networkOperator=").append(networkOperator).toString());
                // A 5- or 6-digit operator code splits into a 3-digit MCC and the rest as MNC; for
                // example, 31026 gives MCC 310 and MNC 26.
                if(networkOperator != null && networkOperator.length() >= 5 && networkOperator.length() <= 6 && Pattern.compile("[0-9]*").matcher(networkOperator).matches())
                {
                    mcc = Integer.valueOf(networkOperator.substring(0, 3)).intValue();
                    mnc = Integer.valueOf(networkOperator.substring(3, networkOperator.length())).intValue();
                } else
                {
                    onCellLocChangedStatus = false;
                }
                // The cell location is read from TelephonyManager again; the callback argument is
                // not used.
                CellLocation cellLocation = telephonyManager.getCellLocation();
                if(cellLocation == null)
                    onCellLocChangedStatus = false;
                if(onCellLocChangedStatus && (cellLocation instanceof GsmCellLocation))
                {
                    lac = ((GsmCellLocation)cellLocation).getLac();
                    cid = ((GsmCellLocation)cellLocation).getCid();
                    // A LAC or CID equal to Integer.MAX_VALUE rejects the whole reading.
                    if(lac == 2147483647L || cid == 2147483647L)
                        onCellLocChangedStatus = false;
                } else
                if(onCellLocChangedStatus && (cellLocation instanceof CdmaCellLocation))
                {
                    // For CDMA, the system ID, network ID and base station ID go into the MNC, LAC
                    // and cell ID slots. The MCC still comes from the operator code.
                    mnc = ((CdmaCellLocation)cellLocation).getSystemId();
                    lac = ((CdmaCellLocation)cellLocation).getNetworkId();
                    cid = ((CdmaCellLocation)cellLocation).getBaseStationId();
                    // CDMA base station coordinates are given in quarter seconds
                    cdmaLon = (double)((CdmaCellLocation)cellLocation).getBaseStationLongitude() / 14400D;
                    cdmaLat = (double)((CdmaCellLocation)cellLocation).getBaseStationLatitude() / 14400D;
                } else
                {
                    onCellLocChangedStatus = false;
                }
                List neighbCells = null;
                neigh_cells.clear();
                neighbCells = telephonyManager.getNeighboringCellInfo();
                // Neighbours are collected only when the serving cell reading was valid.
                if(onCellLocChangedStatus && neighbCells != null)
                {
                    Iterator iter = neighbCells.iterator();
                    do
                    {
                        if(!iter.hasNext())
                            break;
                        NeighboringCellInfo neighbCellInfo = (NeighboringCellInfo)iter.next();
                        if(neighbCellInfo != null)
                        {
                            neigh_cell_t neighbCell = new neigh_cell_t();
                            neighbCell.lac = neighbCellInfo.getLac();
                            neighbCell.cid = neighbCellInfo.getCid();
                            // Converts ASU to dBm as 2 * asu - 113; for example, 10 becomes -93.
                            neighbCell.rssi = neighbCellInfo.getRssi() * 2 - 113;
                            // Entries with LAC 0 or -1, or CID -1, are skipped.
                            if(neighbCell.lac != 0L && neighbCell.lac != -1L && neighbCell.cid != -1L)
                                neigh_cells.add(neighbCell);
                        }
                    } while(true);
                }
            }
            catch(Exception e)
            {
                FileLog.logException(e);
                onCellLocChangedStatus = false;
            }
            if(onCellLocChangedStatus)
            {
                Lock lock = locLock.writeLock();
                try
                {
                    lock.lock();
                    request.cell.mcc = mcc;
                    request.cell.mnc_sid = mnc;
                    request.cell.lac_nid = lac;
                    request.cell.cellid_bsid = cid;
                    request.cell.lon_cdma = cdmaLon;
                    request.cell.lat_cdma = cdmaLat;
                    // The new neighbour list replaces the old one as a whole.
                    request.cell.neighcells = neigh_cells;
                    lastCellTime = System.currentTimeMillis();
                }
                finally
                {
                    lock.unlock();
                }
            }
        }

        /**
         * Picks one signal type and value. GSM ASU 0–31 is converted to dBm; failing that, LTE
         * RSRP is read by reflection; failing that, a negative GSM value is taken as a 3G dBm
         * value. Non-GSM readings use the CDMA dBm.
         */
        public void onSignalStrengthsChanged(SignalStrength signalStrength)
        {
            boolean onSignalStrengthChngStatus = true;
            long typetag = 0L;
            long signal = 0L;
            if(signalStrength != null)
            {
                FileLog.logDebug((new StringBuilder()).append("-onSigStrengthsChanged- now update extra cell info, threadid=").append(Thread.currentThread().getId()).toString());
                readSignal:
                {
                    if(signalStrength.isGsm())
                    {
                        int gsm_signalStrength = signalStrength.getGsmSignalStrength();
                        int gsm_rssi;
                        // For example, ASU 20 gives 20 * 2 - 113 = -73 dBm.
                        if(gsm_signalStrength >= 0 && gsm_signalStrength <= 31)
                        {
                            gsm_rssi = gsm_signalStrength;
                            FileLog.logDebug((new StringBuilder()).append("-onSigStrengthsChanged- gsmRssi=").append(gsm_rssi).toString());
                            typetag = CellTypeEnum.gsm.ordinal();
                            signal = gsm_rssi * 2 - 113;
                        } else
                        {
                            int tdd_rssi = 0;
                            try
                            {
                                // getLteRsrp is looked up by reflection. A non-negative RSRP is
                                // treated like a failed call, so control passes to the fallback in
                                // the catch.
                                Method getLteRsrp = android.telephony.SignalStrength.class.getDeclaredMethod("getLteRsrp", new Class[0]);
                                tdd_rssi = ((Integer)getLteRsrp.invoke(signalStrength)).intValue();
                                if(tdd_rssi >= 0)
                                    throw new Exception("UserDevException");
                                FileLog.logDebug((new StringBuilder()).append("-onSigStrengthsChanged- lteRssi=").append(tdd_rssi).toString());
                                typetag = CellTypeEnum.lte.ordinal();
                                signal = tdd_rssi;
                            }
                            catch(Exception e)
                            {
                                // If neither GSM nor LTE gives a usable value, the status becomes
                                // false and request.cell keeps its previous type and rssi.
                                if(gsm_signalStrength < 0)
                                {
                                    gsm_rssi = gsm_signalStrength;
                                    FileLog.logDebug((new StringBuilder()).append("-onSigStrengthsChanged- 3gRssi=").append(gsm_rssi).toString());
                                    typetag = CellTypeEnum._3g.ordinal();
                                    signal = gsm_rssi;
                                } else
                                {
                                    FileLog.logDebug((new StringBuilder()).append("-onSigStrengthsChanged- gsmRssi=").append(gsm_signalStrength).toString());
                                    FileLog.logDebug((new StringBuilder()).append("-onSigStrengthsChanged- lteRssi=").append(tdd_rssi).toString());
                                    onSignalStrengthChngStatus = false;
                                }
                            }
                        }
                        // Leaves the block after any GSM outcome, so the CDMA reading below is
                        // skipped.
                        break readSignal;
                    }
                    int cdma_dbm = signalStrength.getCdmaDbm();
                    FileLog.logDebug((new StringBuilder()).append("-onSigStrengthsChanged- cdmaRssi=").append(cdma_dbm).toString());
                    typetag = CellTypeEnum.cdma.ordinal();
                    signal = cdma_dbm;
                }
                if(onSignalStrengthChngStatus)
                {
                    Lock lock = locLock.writeLock();
                    try
                    {
                        lock.lock();
                        lastSignalTime = System.currentTimeMillis();
                        request.cell.type = typetag;
                        request.cell.rssi = signal;
                    }
                    finally
                    {
                        lock.unlock();
                    }
                    // typetag is an ordinal of CellTypeEnum, so indexing values() with it gives
                    // the type back for the log.
                    CellTypeEnum AllTypes[] = CellTypeEnum.values();
                    FileLog.logDebug((new StringBuilder()).append("-onSigStrengthsChanged- signal type=").append(AllTypes[(int)typetag]).toString());
                }
            }
        }

        /**
         * ServiceState state 0 is STATE_IN_SERVICE, sent as code 1; every other state sends code
         * 0. A null state sends nothing.
         */
        public void onServiceStateChanged(ServiceState serviceState)
        {
            if(serviceState != null)
                if(serviceState.getState() == 0)
                {
                    if(mainHandler != null)
                        mainHandler.sendMessage(buildCodeMessage(1));
                } else
                if(mainHandler != null)
                    mainHandler.sendMessage(buildCodeMessage(0));
        }

        private MyPhoneStateListener()
        {
        }

    }

    /**
     * Only stores the context and sets defaults; no listener, handler or request exists until
     * start.
     */
    protected LocConfessor(Context context)
    {
        locLock = new ReentrantReadWriteLock();
        started = false;
        running = false;
        wifiScanning = false;
        mockLocation = false;
        gpsListening = false;
        lastWifiScanRequestTime = 0L;
        lastRegularTime = 0L;
        telephonyManager = null;
        wifiManager = null;
        locationManager = null;
        phoneStateListener = null;
        request = null;
        lastLocation = null;
        lastCache = null;
        mainHandler = null;
        locCenter = null;
        lastCellTime = 0L;
        lastSignalTime = 0L;
        lastWifiTime = 0L;
        lastGpsTime = 0L;
        lastNetworkTime = 0L;
        lastSensorTime = 0L;
        regularIntervalMs = 0L;
        traceUpload = null;

        this.context = context;
    }

    private void initRequest()
    {
        request = new LocationServiceRequest();
    }

    /**
     * A SecurityException from listen is reported as code 2 and leaves the listener unregistered.
     * telephonyManager is still kept, so fillRequestInfo's non-null check passes.
     */
    private void registerPhoneListener()
    {
        if(context != null)
        {
            telephonyManager = (TelephonyManager)context.getSystemService("phone");
            phoneStateListener = new LocConfessor.MyPhoneStateListener();
            try
            {
                // service state | cell location | signal strengths
                telephonyManager.listen(phoneStateListener, 273);
            }
            catch(SecurityException e)
            {
                FileLog.logException(e);
                if(mainHandler != null)
                    mainHandler.sendMessage(buildCodeMessage(2));
            }
        }
    }

    /**
     * Starts an initial scan at once and sets lastWifiTime. It then registers wifiReceiver for
     * scan results, WiFi state changes and location provider changes.
     */
    private void registerWifiScan()
    {
        if(context != null)
        {
            wifiManager = (WifiManager)context.getSystemService("wifi");
            try
            {
                wifiManager.startScan();
                lastWifiTime = System.currentTimeMillis();
            }
            catch(SecurityException e)
            {
                FileLog.logException(e);
                if(mainHandler != null)
                    mainHandler.sendMessage(buildCodeMessage(18));
            }
            catch(NullPointerException e)
            {
                FileLog.logException(e);
                if(mainHandler != null)
                    mainHandler.sendMessage(buildCodeMessage(18));
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.wifi.SCAN_RESULTS");
            filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            filter.addAction("android.location.PROVIDERS_CHANGED");
            try
            {
                context.registerReceiver(wifiReceiver, filter);
            }
            catch(SecurityException e)
            {
                FileLog.logException(e);
            }
        }
    }

    /**
     * Requests GPS updates with a 1000 ms minimum time and a 0 m minimum distance. Any failure,
     * including a missing permission, is reported as code 36.
     */
    private void registerGpsListener()
    {
        if(context != null)
            try
            {
                locationManager = (LocationManager)context.getSystemService("location");
                locationManager.addGpsStatusListener(gpsStatusListener);
                locationManager.requestLocationUpdates("gps", 1000L, 0.0F, locationListener);
            }
            catch(Exception e)
            {
                FileLog.logException(e);
                if(mainHandler != null)
                    mainHandler.sendMessage(buildCodeMessage(36));
            }
    }

    /**
     * Listening with event mask 0 stops all callbacks for this listener.
     */
    private void unregisterPhoneListener()
    {
        if(phoneStateListener != null && telephonyManager != null)
        {
            telephonyManager.listen(phoneStateListener, 0);
            phoneStateListener = null;
        }
    }

    private void unregisterWifiReceiver()
    {
        if(context != null && wifiReceiver != null)
            try
            {
                context.unregisterReceiver(wifiReceiver);
            }
            catch(Exception e)
            {
                FileLog.logException(e);
            }
    }

    /**
     * Failures during removal are only logged; locationManager is cleared either way.
     */
    private void unregisterGpsListener()
    {
        if(context != null && locationManager != null)
        {
            try
            {
                locationManager.removeGpsStatusListener(gpsStatusListener);
                locationManager.removeUpdates(locationListener);
            }
            catch(Exception e)
            {
                FileLog.logException(e);
            }
            locationManager = null;
        }
    }

    /**
     * Both the cell identity and the signal must be less than 0x36ee80 ms (one hour) old.
     */
    private boolean isCellDataFresh()
    {
        long currTime_ms = System.currentTimeMillis();
        return currTime_ms - lastCellTime < 0x36ee80L && currTime_ms - lastSignalTime < 0x36ee80L;
    }

    /**
     * Requires scan results from the last 15 s and at least one entry in the shared list. It reads
     * request.wifis, so it is called under the read lock.
     */
    private boolean isWifiDataFresh()
    {
        return System.currentTimeMillis() - lastWifiTime < 15L * 1000L && request.wifis.size() > 0;
    }

    /**
     * A fix counts only if it was received within 30 s. After that, unless
     * LocManager.skipMockCheck is set, the fix fails when the system mock setting is on or when
     * the fix itself was mocked.
     */
    private boolean isGpsDataValid()
    {
        boolean isGpsDataFresh;
        isGpsDataFresh = System.currentTimeMillis() - lastGpsTime < 30L * 1000L;
        if(!isGpsDataFresh)
            FileLog.logDebug("-LocConfessor-checkReqGpsData- gps out of date.");
        if(!isGpsDataFresh)
        {
            FileLog.logDebug("-LocConfessor-checkReqGpsData- gps out of date.");
            return false;
        }
        if(LocManager.skipMockCheck)
            return true;
        if(isMockLocationEnabled(context))
            return false;
        return !mockLocation;
    }

    /**
     * Runs once per started period. request is created before the listeners are registered,
     * because their callbacks write into it. The Handler binds to the calling thread's Looper, so
     * that thread must have one; it then runs the rounds, the scan poll and interval changes.
     */
    protected synchronized void start(LocCenter.MainHandler mainHandler, LocCenter locCenter)
    {
        if(!started)
        {

            this.mainHandler = mainHandler;
            this.locCenter = locCenter;
            handler = new Handler();
            initRequest();
            registerPhoneListener();
            registerWifiScan();
            registerGpsListener();
            SensorMonitor.getInstance(context).start();
            strategy.init();
            running = true;
            wifiScanning = true;
            gpsListening = true;
            if(handler != null)
            {
                // The first scan poll comes after 4 s, since registerWifiScan has just started a
                // scan. The first location round is posted at once.
                handler.postDelayed(wifiScanRunnable, 4L * 1000L);
                handler.post(regularLocRunnable);
            }

            started = true;
        }
    }

    /**
     * Flags are cleared before callbacks are removed, so a round that is already running does not
     * re-post. Setting handler to null makes any round still queued return at once.
     */
    protected synchronized void stop()
    {
        if(started)
        {
            running = false;
            wifiScanning = false;
            gpsListening = false;
            if(handler != null)
            {
                handler.removeCallbacks(regularLocRunnable);
                handler.removeCallbacks(wifiScanRunnable);
                handler = null;
            }
            unregisterPhoneListener();
            unregisterWifiReceiver();
            unregisterGpsListener();
            SensorMonitor.getInstance(context).stop();

            started = false;
        }
    }

    /**
     * Returns the empty string unless includeAsMd5 is true. In that case the SSID is cut to 20
     * characters and its UTF-8 bytes are passed to Const.encode. From scanWifi, only the connected
     * network reaches that branch.
     */
    private String truncateAndEncode(String ssid, boolean includeAsMd5)
    {
        String res = "";
        if(includeAsMd5)
        {
            String SSID = ssid;
            if(SSID.length() > 20)
                SSID = SSID.substring(0, 20);
            try
            {
                res = Const.encode(SSID.getBytes("UTF-8"));
            }
            catch(UnsupportedEncodingException e)
            {
                return "";
            }
        }
        return res;
    }

    /**
     * Works on the round's copy, not on the shared request. A cell location from ReflectCellAPI
     * overrides the copied IDs and forces usingCell to true, even when the listener data was
     * stale.
     */
    private boolean fillRequestInfo(LocationServiceRequest request, boolean usingCell, boolean usingWifi)
    {
        if(telephonyManager == null || context == null || request == null)
            return false;

        SensorMonitor sensorMonitor = SensorMonitor.getInstance(context);
        request.user_sensors_info.timestamp = System.currentTimeMillis();
        request.user_sensors_info.wifi_open_not = sensorMonitor.getWifiOpenState();
        request.user_sensors_info.gps_open_not = sensorMonitor.getGpsOpenState();
        request.user_sensors_info.wifi_connect_not = sensorMonitor.getWifiConnectState();
        request.user_sensors_info.air_press = sensorMonitor.getAirPressure();
        request.user_sensors_info.light_value = sensorMonitor.getLightValue();
        request.user_sensors_info.gps_inter = sensorMonitor.getGpsInterval();
        Pair reflect_ret = ReflectCellAPI.getCellLocationAndRssi(telephonyManager);
        if(reflect_ret != null && ((Pair)reflect_ret.first).first != null)
        {
            CellLocation cellLocation = (CellLocation)((Pair)reflect_ret.first).first;
            if(cellLocation instanceof CdmaCellLocation)
            {
                CdmaCellLocation cdmaCell = (CdmaCellLocation)cellLocation;
                request.cell.mnc_sid = cdmaCell.getSystemId();
                request.cell.lac_nid = cdmaCell.getNetworkId();
                request.cell.cellid_bsid = cdmaCell.getBaseStationId();
                usingCell = true;
            } else
            if(cellLocation instanceof GsmCellLocation)
            {
                GsmCellLocation gsmCell = (GsmCellLocation)cellLocation;
                request.cell.lac_nid = gsmCell.getLac();
                request.cell.cellid_bsid = gsmCell.getCid();
                usingCell = true;
            }
            // A reflected signal of 0 leaves the copied rssi in place.
            if(((Integer)((Pair)reflect_ret.first).second).intValue() != 0)
                request.cell.rssi = ((Integer)((Pair)reflect_ret.first).second).intValue();
        }

            boolean simOpenNot = false;
            try
            {
                request.user_info.timestamp = System.currentTimeMillis();
                request.user_info.imei = telephonyManager.getDeviceId();
                request.user_info.modellevel = (new StringBuilder(String.valueOf(Build.MODEL))).append("/").append(android.os.Build.VERSION.SDK_INT).toString();
                request.user_info.app_id = LocManager.appId;
                request.user_info.phone = LocManager.formatPhone(LocManager.getPhoneNumber());
                request.user_info.user_id = context == null ? "" : context.getPackageName();
                request.version = 22603L;
                // A random value from 0 to 99999.
                request.trace_id = (long)(Math.random() * 100000D);
                // Later assignments win: both sources give mixed; otherwise wifi takes precedence
                // over cell; with neither, the flag stays invalid.
                request.valid_flag = ValidFlagEnum.invalid.ordinal();
                if(usingCell)
                    request.valid_flag = ValidFlagEnum.cell.ordinal();
                if(usingWifi)
                    request.valid_flag = ValidFlagEnum.wifi.ordinal();
                if(usingCell && usingWifi)
                    request.valid_flag = ValidFlagEnum.mixed.ordinal();
            }
            catch(SecurityException e)
            {
                // A SecurityException, for example from getDeviceId without the phone-state
                // permission, is reported as code 2 and fails the request.
                FileLog.logException(e);
                if(mainHandler != null)
                    mainHandler.sendMessage(buildCodeMessage(2));
                simOpenNot = true;
            }

        if(simOpenNot)
            return false;
        else
            return true;
    }

    /**
     * Unless forced, may first pull WiFi results into the copy through applyWifiFlag. Then: cell
     * drops all WiFi entries and keeps neighbour cells; wifi keeps WiFi and drops neighbours;
     * mixed keeps both; invalid drops both.
     */
    private void filterWifiList(LocationServiceRequest request, boolean forced)
    {
        if(!forced)
            applyWifiFlag(request);
        // strongest signal first
        Collections.sort(request.wifis, new Comparator()
        {
            // Sorts by descending level. For -40 and -70 the result is -70 - (-40) = -30, so -40
            // sorts first.
            public int compareByLevel(wifi_info_t wAccess1, wifi_info_t wAccess2)
            {
                return (int)(wAccess2.level - wAccess1.level);
            }

            public int compare(Object obj, Object obj1)
            {
                return compareByLevel((wifi_info_t)obj, (wifi_info_t)obj1);
            }
        });
        int req_type = (int)request.valid_flag;
        if(req_type == ValidFlagEnum.invalid.ordinal() || req_type == ValidFlagEnum.cell.ordinal())
            request.wifis.clear();
        if(req_type == ValidFlagEnum.invalid.ordinal() || req_type == ValidFlagEnum.wifi.ordinal())
            request.cell.neighcells.clear();
    }

    /**
     * Always clears the list first, so a false return leaves it empty. Results are used only if
     * lastWifiTime is within 300 s.
     */
    private boolean scanWifi(LocationServiceRequest request)
    {

        request.wifis.clear();
        if(wifiManager == null)
            return false;

        String connectedBSSID = "";
        List < ScanResult > results = null;
        try
        {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if(wifiInfo != null)
            {
                String bssid = wifiInfo.getBSSID();
                if(!TextUtils.isEmpty(bssid))
                    connectedBSSID = bssid.replace(":", "").toLowerCase();
            }
            results = wifiManager.getScanResults();
        }
        catch(SecurityException e)
        {
            FileLog.logException(e);
        }
        catch(NullPointerException e)
        {
            FileLog.logException(e);
        }
        if(results == null || results.size() == 0)
            FileLog.logDebug("WIFI SCAN no results");

        boolean resultNotEmptyAndNewFreshNot = false;
        if(results != null && results.size() > 0 && System.currentTimeMillis() - lastWifiTime <= 300000L)
            resultNotEmptyAndNewFreshNot = true;

        if(!resultNotEmptyAndNewFreshNot)
            return false;

        // MACs are stored lowercase without colons, and connect marks the entry that matches the
        // connected BSSID in that same form. The loop breaks once count exceeds 50, so at most 51
        // entries are added.
        int count = 0;
        for(ScanResult result: results)
        {
            wifi_info_t wi = new wifi_info_t();
            wi.mac = result.BSSID.replace(":", "").toLowerCase();
            wi.level = result.level;
            wi.frequency = result.frequency;
            wi.connect = wi.mac.toLowerCase().equals(connectedBSSID);
            wi.ssid = truncateAndEncode(result.SSID, wi.connect);
            request.wifis.add(wi);
            count++;
            if(count > 50)
                break;
        }
        return true;
    }

    /**
     * Acts only when the copy has no WiFi part yet, meaning the flag is neither wifi nor mixed. It
     * rescans the scanner's current results into the copy and upgrades invalid to wifi and cell to
     * mixed.
     */
    private void applyWifiFlag(LocationServiceRequest wReq)
    {
        if(wReq.valid_flag != ValidFlagEnum.wifi.ordinal() && wReq.valid_flag != ValidFlagEnum.mixed.ordinal())
        {
            boolean resultNotEmptyAndNewFreshNot = scanWifi(wReq);
            if(resultNotEmptyAndNewFreshNot && wReq.valid_flag == ValidFlagEnum.invalid.ordinal())
                wReq.valid_flag = ValidFlagEnum.wifi.ordinal();
            if(resultNotEmptyAndNewFreshNot && wReq.valid_flag == ValidFlagEnum.cell.ordinal())
                wReq.valid_flag = ValidFlagEnum.mixed.ordinal();
        }
    }

    /**
     * what carries the status: 0 on success, the LocationInfo error when it has one, and 9 on the
     * GPS path. obj carries the location. Callers check mainHandler for null first.
     */
    private Message buildLocationMessage(LocationInfo loc, int status)
    {
        Message msg = mainHandler.obtainMessage();
        msg.what = status;
        msg.obj = loc;
        return msg;
    }

    /**
     * Every status-only message uses what 5 and carries the code in obj, autoboxed to Integer.
     */
    private Message buildCodeMessage(int status)
    {
        Message msg = mainHandler.obtainMessage();
        msg.what = 5;
        msg.obj = status;
        return msg;
    }


    /**
     * The value is stored at once. When running, a task on the handler thread drops the pending
     * round and runs one immediately, so the new delay applies from that round rather than after
     * the old delay runs out.
     */
    public void setRegularInterval(long interval_ms)
    {
        regularIntervalMs = interval_ms;
        if(handler != null && running)
            handler.post(new Runnable()
            {
                public void run()
                {
                    if(handler != null)
                    {
                        handler.removeCallbacks(regularLocRunnable);
                        handler.post(regularLocRunnable);
                    }
                }

            });
    }

    static boolean isMockLocationEnabled(Context ctx)
    {
        // Any value of the mock_location setting other than "0" counts as enabled; newer systems
        // have no such setting (null), which counts as not enabled.
        String mockSetting = Settings.Secure.getString(ctx.getContentResolver(), "mock_location");
        return mockSetting != null && !mockSetting.equals("0");
    }

    boolean isMockLocation()
    {
        return mockLocation;
    }

    /**
     * While this is null, every trace helper does nothing.
     */
    void setTraceUpload(ITraceUpload traceUpload)
    {
        this.traceUpload = traceUpload;
    }

    /**
     * All trace helpers follow one pattern: the point time is now, and the last argument is now
     * minus the round's start time, that is, how long the round took before the point was
     * recorded.
     */
    private void traceGps(double lon, double lat, float precision, long timestamp)
    {
        if(traceUpload != null)
        {
            long currTime = System.currentTimeMillis();
            String point_source = ETraceSource.gps.toString();
            traceUpload.addPoint(currTime, point_source, lon, lat, precision, "", currTime - timestamp);
        }
    }

    private void traceCache(double lon, double lat, float precision, long timestamp)
    {
        if(traceUpload != null)
        {
            long currTime = System.currentTimeMillis();
            String point_source = ETraceSource.cache.toString();
            traceUpload.addPoint(currTime, point_source, lon, lat, precision, "", currTime - timestamp);
        }
    }

    private void traceTencent(double lon, double lat, float precision, long timestamp)
    {
        if(traceUpload != null)
        {
            long currTime = System.currentTimeMillis();
            String point_source = ETraceSource.tencent.toString();
            traceUpload.addPoint(currTime, point_source, lon, lat, precision, "", currTime - timestamp);
        }
    }

    private void traceDidi(double lon, double lat, float precision, long timestamp, boolean usingCell)
    {
        if(traceUpload != null)
        {
            long currTime = System.currentTimeMillis();
            String point_source = usingCell ? ETraceSource.didicell.toString() : ETraceSource.didiwifi.toString();
            traceUpload.addPoint(currTime, point_source, lon, lat, precision, "", currTime - timestamp);
        }
    }

    /**
     * Errors carry zero coordinates and accuracy, with the code as a decimal string in the message
     * field; for example, code 1 becomes "1".
     */
    private void traceError(int errorCode, long timestamp)
    {
        if(traceUpload != null)
        {
            long currTime = System.currentTimeMillis();
            String point_source = ETraceSource.didierr.toString();
            String msg = (new StringBuilder()).append("").append(errorCode).toString();
            traceUpload.addPoint(currTime, point_source, 0.0D, 0.0D, 0.0F, msg, currTime - timestamp);
        }
    }

}
