package com.telvevan.common.tracesdk;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;

import com.telvevan.common.tracesdk.LocInfoProtoBuf.SensorDataInfo;
import com.telvevan.common.tracesdk.LocInfoProtoBuf.SensorDesInfo;
import com.telvevan.common.tracesdk.LocInfoProtoBuf.SensorGpsInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 监控传感器信息
 *
 */

public class TraceSensorMonitor {
    /**
     * 每0.1s轮询(每0.1s收集一条传感器信息)
     */
    private final int DEFAULT_TRACE_PERIOD = 100;
    /**
     * 传感器信息 设置10 代表 每秒十条信息
     */
    private final int DEFAULT_SAMPLE_FRQUERENCY = 10;
    /**
     * 一次append的数据量大小, 传感器信息
     */
    private final int DEFAULT_TRACE_DATA_SIZE = 100;
    /**
     * 默认收集数据时长 8min
     */
    private final long DEFAULT_TRACE_DURATION = 8 * 60 * 1000;
    private final static String PREFERENCE_NAME = "trace_sdk_pref";
    /***
     * 传感器数据收集成功间隔时间（毫秒）默认24小时
     */
    private long traceSuccessDuration = 24 * 60 * 60 * 1000;
    /***
     * 传感器数据收集失败间隔时间（毫秒）默认12小时
     */
    private long traceFailDuration = 12 * 60 * 60 * 1000;

    private volatile static TraceSensorMonitor mTraceSensorMonitor = null;
    private Context mContext;

    /**
     * 系统的时间戳
     */
    private long mTimeStamp;
    /**
     * 传感器液态数据类型 4bit << 5
     */
    private int info_type;
    private float mLon;
    private float mLat;
    private float mAltitude;
    private float mAccuracy;
    private float mSpeed;
    private int mSateNum;
    private int mUseInFixs;
    private float[] mAcceleration;
    private float[] mGyroscope;
    private int mGyro_dt;
    private float[] mMagnetic;
    private float mPressure;
    private float mLight;
    private int mTemperature;
    private int mDistance;
    private float[] mGravity;
    private float[] mRotationVector;
    /**
     * 上次gyro时间
     */
    private long mLastGetGyroTime;
    private List<SensorDataInfo.SensorData> mSensorDataList;

    private HandlerThread mWorkThread;

    private volatile Handler mWorkHandler;

    private Runnable mRegularRunnable;

    private SensorManager mSensorManager;
    private Sensor mAccelerometerSensor;
    private Sensor mGyroscopeSensor;
    private Sensor mMagneticFieldSensor;
    private Sensor mPressureSensor;
    private Sensor mLightSensor;
    private Sensor mTemperatureSensor;
    private Sensor mProximitySensor;
    private Sensor mGravitySensor;
    private Sensor mRotationVectorSensor;

    private LocationManager mLocationManager;
    /**
     * 传感器信息间隔计数
     */
    private int info_type_count = 1;

    /**
     * 是否启用GPS
     */
    private volatile boolean enableGPS = false;

    /***
     * 是否启用了除GPS之外的传感器
     */
    private volatile boolean enableOthersSensor = false;
    /**
     * 最新的gps
     */
    private volatile boolean newestGps = false;

    /**
     * 系统是否打开GPS
     */
    private volatile boolean gpsEnabled = false;

    /**
     * 当前记录是否包含GPS信息
     */
    private volatile boolean recordHasGPS = false;

    private LocationListener mLocationListener;

    private GpsStatus.Listener mGpsStatusListener;

    private long mLastGpsUpdatedTs = 0;

    private long mStartTraceTS = 0;
    /**
     * 默认采集8分钟
     */
    private long mTraceDuration = DEFAULT_TRACE_DURATION;

    /**
     * 开始采集数据
     */
    private volatile boolean isRunning = false;

    private String uid = "";
    private String order_id = "";

    /**
     * 传感器数据集合大小
     */
    private int mTraceSensorDataSize = DEFAULT_TRACE_DATA_SIZE;

    private static final long GPS_POINT_HSP_TINT = 3000;
    private static final float GPS_POINT_HIGH_SPEED = 10.0f;
    private static final float GPS_POINT_MAX_ACCURACY = 25.0f;

    /**
     * 设置采集数据时长
     *
     * @param ts
     */
    public void setTraceDuration(long ts) {
        mTraceDuration = ts;
    }

    /**
     * 设置获取用户id
     *
     * @param uid
     */
    public void setUID(String uid) {
        this.uid = uid;
    }

    /**
     * 设置获取用户orderId
     *
     * @param orderId
     */
    public void setOrderID(String orderId) {
        order_id = orderId;
    }

    private TraceSensorMonitor(Context context) {
        mRegularRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    mTimeStamp = System.currentTimeMillis();

                    // Runs once per second: at 100 ms per tick the counter cycles 1..10, being
                    // reset to 1 here on ticks 1 and 11. Only this tick can carry a GPS fix, and
                    // only if a new valid fix arrived since the last such tick.
                    if (info_type_count % DEFAULT_SAMPLE_FRQUERENCY == 1) {

                        // 此时如果状态发生过变化，更新一下
                        gpsEnabled = isGpsEnabled();

                        info_type_count = 1;
                        enableOthersSensor = true;// 除GPS之外的传感器都收集
                        if (newestGps) { //如果GPS数据已经更新了，就收集新的
                            if (gpsEnabled) {
                                // info_type bits: 0x80 means the system GPS setting is on, 0x40
                                // means the record carries the other sensors, and 0x20 means it
                                // carries a GPS fix. So 0xe0 = 0x80 | 0x40 | 0x20.
                                info_type = 0xe0; // gps + gps_on + 其它传感器
                            } else {
                                info_type = 0x60; // else gps + 其它传感器
                            }
                            newestGps = false;
                            enableGPS = true;
                        } else { //否则不重复收集GPS数据
                            if (gpsEnabled) {
                                info_type = 0xC0; // else gps + 其它传感器
                            } else {
                                info_type = 0x40; // else gps + 其它传感器
                            }
                            enableGPS = false;
                        }
                    } else if (info_type_count % 2 == 1) {
                        enableOthersSensor = true;
                        enableGPS = false;
                        if (gpsEnabled) {
                            info_type = 0xC0; // else gps + 其它传感器
                        } else {
                            info_type = 0x40; // else gps + 其它传感器
                        }
                    } else {
                        // Even counts 2..10 produce gyroscope-only records. Only the 0x80 bit
                        // still tracks the GPS setting.
                        enableGPS = false;
                        enableOthersSensor = false;
                        if (gpsEnabled) {
                            info_type = 0x80; //else gps
                        } else {
                            info_type = 0x00; //else gps
                        }
                    }

                    buildSensorData();
                    info_type_count++;

                    // Flushes every 100 records, which is about 10 seconds of ticks. The batch
                    // timestamp is the time of the last tick.
                    if (mSensorDataList.size() == mTraceSensorDataSize) {
                        buildSensorDataInfoAndInsert();
                    }

                    // The session ends once mTraceDuration has passed since start() accepted it.
                    // With the default 8 min this is about 4800 ticks, or roughly 48 batches.
                    if (mWorkHandler == null || System.currentTimeMillis() - mStartTraceTS > mTraceDuration) {
                        // 数据收集已结束
                        // 如果有GPS，插入数据库，否则丢掉。
                        if (recordHasGPS) {
                            if (mSensorDataList.size() > 0) {
                                buildSensorDataInfoAndInsert();
                            }
                            setLastTraceTime(mStartTraceTS, true);
                        } else {
                            deleteInvaildSensorData(System.currentTimeMillis());
                            setLastTraceTime(mStartTraceTS, false);
                        }
                        clearUp();
                    } else {
                        // The next tick is scheduled only after this one finishes, so the real
                        // period is 100 ms plus the work time. An exception skips this line and so
                        // ends the polling.
                        mWorkHandler.postDelayed(mRegularRunnable, DEFAULT_TRACE_PERIOD); //每0.1s收集一次
                    }
                } catch (Throwable e) {
                    try {
                        clearUp();
                    } catch (Throwable t) {
                    }
                }
            }
        };

        mLocationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (location == null) {
                    return;
                }
                // Validity is checked before mLastGpsUpdatedTs is refreshed. isValidGps compares
                // against the previous accepted fix, so swapping these steps would reject every
                // fast fix.
                if (isValidGps(location)) {
                    mLastGpsUpdatedTs = System.currentTimeMillis();

                    mLon = (float) location.getLongitude();
                    mLat = (float) location.getLatitude();
                    mAltitude = (float) location.getAltitude();
                    mAccuracy = location.getAccuracy();
                    mSpeed = location.getSpeed();
                    // This is consumed by the once-per-second tick, so at most one fix per second
                    // reaches the records.
                    newestGps = true;
                }
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            public void onProviderEnabled(String provider) {
                // gpsEnabled is also re-read from settings on every once-per-second tick, so a
                // change seen here lasts at most until then.
                gpsEnabled = true;
            }

            public void onProviderDisabled(String provider) {
                gpsEnabled = false;
            }
        };
        mGpsStatusListener = new GpsStatus.Listener() {
            @Override
            public void onGpsStatusChanged(int event) {
                switch (event) {
                    case GpsStatus.GPS_EVENT_FIRST_FIX:
                        break;
                    case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                        // Counts every satellite the status reports, and separately those used in
                        // the fix. The values are copied into the next record that carries GPS.
                        int maxSatellites = 0;
                        int mUsedInFix = 0;
                        GpsStatus gpsStatus = mLocationManager.getGpsStatus(null);
                        Iterator<GpsSatellite> iters = (gpsStatus.getSatellites()).iterator();
                        while (iters.hasNext()) {
                            GpsSatellite gpsSatellite = iters.next();
                            if (gpsSatellite.usedInFix()) {
                                mUsedInFix++;
                            }
                            maxSatellites++;
                        }

                        mSateNum = maxSatellites;
                        mUseInFixs = mUsedInFix;
                        break;
                    case GpsStatus.GPS_EVENT_STARTED:
                        break;
                    case GpsStatus.GPS_EVENT_STOPPED:
                        break;
                }
            }
        };
        sensorEventListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                // accelerometer
                if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    mAcceleration[0] = event.values[0];
                    mAcceleration[1] = event.values[1];
                    mAcceleration[2] = event.values[2];
                }
                // gyroscope
                else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
                    // Event timestamps are nanoseconds, so dividing by 1000 gives microseconds. At
                    // the requested 80000 µs gyroscope period, mGyro_dt should be about 80000.
                    long now = event.timestamp / 1000; //纳秒转化成微秒
                    mGyroscope[0] = event.values[0];
                    mGyroscope[1] = event.values[1];
                    mGyroscope[2] = event.values[2];
                    mGyro_dt = (int) (now - mLastGetGyroTime); //两次采集的间隔
                    mLastGetGyroTime = now;
                }
                // magnetic
                else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                    mMagnetic[0] = event.values[0];
                    mMagnetic[1] = event.values[1];
                    mMagnetic[2] = event.values[2];
                }
                // pressure
                else if (event.sensor.getType() == Sensor.TYPE_PRESSURE) {
                    mPressure = event.values[0];
                }
                // light
                else if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
                    mLight = event.values[0];
                }
                // temperature
                else if (event.sensor.getType() == Sensor.TYPE_TEMPERATURE) {
                    // Stored as hundredths of a degree, e.g. 23.45 becomes 2345.
                    mTemperature = (int) (event.values[0] * 100);
                }
                // distance
                else if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
                    // Proximity is truncated to an int, e.g. 4.9 becomes 4.
                    mDistance = (int) event.values[0];
                }
                // gravity
                else if (event.sensor.getType() == Sensor.TYPE_GRAVITY) {
                    mGravity[0] = event.values[0];
                    mGravity[1] = event.values[1];
                    mGravity[2] = event.values[2];
                }
                // rotation_vector
                else if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
                    mRotationVector[0] = event.values[0];
                    mRotationVector[1] = event.values[1];
                    mRotationVector[2] = event.values[2];
                }
            }


            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };

        /* 判空 */
        if (context == null) {
            // With a null context the managers stay null. Later calls that use them would then
            // fail.
            return;
        }
        mContext = context.getApplicationContext();
        /* 获取传感器管理者 */
        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        /* 获取位置管理者 */
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        /* 检查gps是否启用 */
        gpsEnabled = isGpsEnabled();
    }

    /**
     * 返回对应实例
     *
     * @param context
     * @return
     */
    public static TraceSensorMonitor getInstance(Context context) {
        // Double-checked locking on a volatile field. The context matters only on the first call;
        // later arguments are ignored.
        if (mTraceSensorMonitor == null) {
            synchronized (TraceSensorMonitor.class) {
                if (mTraceSensorMonitor == null) {
                    mTraceSensorMonitor = new TraceSensorMonitor(context);
                }
            }
        }
        return mTraceSensorMonitor;
    }

    public void start() {
        // A session starts only if no worker exists, the battery is at least 50, a gyroscope
        // exists, and the cooldown since the last session has passed. The checks run in that
        // order.
        if (mWorkHandler == null) {
            synchronized (TraceSensorMonitor.this) {
                if (mWorkHandler == null) {
                    //本地循环采集时候，电量小于50，跳过采集
                    if (!checkCanStartSensorData(mContext)) {
                        return;
                    }
                    //没有陀螺仪不采集
                    Sensor mGyroscopeSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
                    if (mGyroscopeSensor == null) {
                        return;
                    }

                    //间隔时长内采集不做采集
                    mStartTraceTS = System.currentTimeMillis();
                    boolean lastTraceSuccess = getLastTraceStatus();
                    long lastTraceTS = getLastTraceTime();
                    // After a success the next session waits 24 h, after a failure 12 h. On first
                    // use the stored time is 0 and the status false, so the check passes.
                    if (lastTraceSuccess) {
                        if ((mStartTraceTS - lastTraceTS) < traceSuccessDuration) {
                            return;
                        }
                    } else {
                        if ((mStartTraceTS - lastTraceTS) < traceFailDuration) {
                            return;
                        }
                    }

                    mWorkThread = new HandlerThread("COLLECT_SENSOR");
                    mWorkThread.start();
                    // The polling runnable runs on this thread. startInternal also runs here, so
                    // listeners registered there without an explicit looper deliver on it too. The
                    // plain fields are therefore touched by one thread.
                    mWorkHandler = new Handler(mWorkThread.getLooper());
                    mWorkHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            startInternal();
                        }
                    });
                }
            }
        }
    }

    private void startInternal() {

        // Guards against a second startInternal for the same session.
        if (isRunning) {
            return;
        }
        isRunning = true;
        recordHasGPS = false;
        startTraceSensorDes();
        startTraceSensorData();
    }

    /**
     * Does nothing when no session is active. Otherwise the stop runs on the worker thread, after
     * anything already queued there.
     */
    public void stop(double longitude, double latitude) {
        final double lon = longitude;
        final double lat = latitude;
        if (mWorkHandler != null) {
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    stopInternal(lon, lat);
                }
            });
        }
    }

    private void stopInternal(double lon, double lat) {
        if (!isRunning) {
            return;
        }
        // Appends one GPS-only record (0x20) holding the caller's coordinates. This sets
        // recordHasGPS, so a stopped session is always stored and marked successful.
        buildSensorDataWithGPS((float) lon, (float) lat);
        buildSensorDataInfoAndInsert();
        setLastTraceTime(mStartTraceTS, true);
        clearUp();
    }

    /**
     * 开启采集传感器配置信息
     */
    private void startTraceSensorDes() {
        //持久化一次静版信息
        SensorDesInfo.Builder sensorDesInfoBuilder = new SensorDesInfo.Builder();
        // build sensor description info 
        sensorDesInfoBuilder.uid(uid);
        sensorDesInfoBuilder.order_id(order_id);
        sensorDesInfoBuilder.timestamp(System.currentTimeMillis());
        List<SensorDesInfo.SensorDes> sensorDesList = new ArrayList<SensorDesInfo.SensorDes>();
        List<Sensor> sensors = mSensorManager.getSensorList(Sensor.TYPE_ALL);
        for (Sensor sensor : sensors) {
            SensorDesInfo.SensorDes.Builder sensorDesBuilder = new SensorDesInfo.SensorDes.Builder();
            sensorDesBuilder.setName(sensor.getName())
                    .setVendor(sensor.getVendor())
                    .setVersion(sensor.getVersion())
                    .setType(sensor.getType())
                    .setMax_range(sensor.getMaximumRange())
                    .setResolution(sensor.getResolution())
                    .setPower(sensor.getPower())
                    .setMin_delay((float) sensor.getMinDelay());
            sensorDesList.add(sensorDesBuilder.build());
        }
        sensorDesInfoBuilder.sensor_des_list(sensorDesList);
        try {
            byte[] buff = sensorDesInfoBuilder.build().toByteArray();
            DBHandler.getInstance(mContext).insertSensorDesData(buff);
        } catch (Exception e) {
        }
    }

    /**
     * 开始采集传感器数据
     */
    private void startTraceSensorData() {
        try {
            mAcceleration = new float[3];
            mGyroscope = new float[3];
            mMagnetic = new float[3];
            mGravity = new float[3];
            mRotationVector = new float[3];
            mSensorDataList = new ArrayList<SensorDataInfo.SensorData>();
            // This is the starting reference for the first gyroscope interval, in microseconds of
            // wall-clock time.
            mLastGetGyroTime = System.currentTimeMillis() * 1000;

            // Posted before listeners are registered. Because this code itself runs on the worker,
            // the first tick runs only after this method returns, so all listeners are in place by
            // then.
            mWorkHandler.post(mRegularRunnable);

            try {
                // The passive provider only relays fixes that other requesters obtain. It asks for
                // at most one fix per 1000 ms and uses no distance filter.
                mLocationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 1000, 0, mLocationListener);
                mLocationManager.addGpsStatusListener(mGpsStatusListener);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            mAccelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            mGyroscopeSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            mMagneticFieldSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            mPressureSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
            mLightSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            mTemperatureSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_TEMPERATURE);
            mProximitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            mGravitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
            mRotationVectorSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);


            if (mAccelerometerSensor != null) {
                // Every sensor callback is delivered on the worker handler. Missing sensors are
                // skipped, and their values stay at 0 in the records.
                mSensorManager.registerListener(sensorEventListener, mAccelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL, mWorkHandler);
            }
            if (mGyroscopeSensor != null) {
                // 采样周期 80000 微秒
                mSensorManager.registerListener(sensorEventListener, mGyroscopeSensor, 80000, mWorkHandler);
            }
            if (mMagneticFieldSensor != null) {
                mSensorManager.registerListener(sensorEventListener, mMagneticFieldSensor, SensorManager.SENSOR_DELAY_NORMAL, mWorkHandler);
            }
            if (mPressureSensor != null) {
                mSensorManager.registerListener(sensorEventListener, mPressureSensor, SensorManager.SENSOR_DELAY_NORMAL, mWorkHandler);
            }
            if (mLightSensor != null) {
                mSensorManager.registerListener(sensorEventListener, mLightSensor, SensorManager.SENSOR_DELAY_NORMAL, mWorkHandler);
            }
            if (mTemperatureSensor != null) {
                mSensorManager.registerListener(sensorEventListener, mTemperatureSensor, SensorManager.SENSOR_DELAY_NORMAL, mWorkHandler);
            }
            if (mProximitySensor != null) {
                mSensorManager.registerListener(sensorEventListener, mProximitySensor, SensorManager.SENSOR_DELAY_NORMAL, mWorkHandler);
            }
            if (mGravitySensor != null) {
                mSensorManager.registerListener(sensorEventListener, mGravitySensor, SensorManager.SENSOR_DELAY_NORMAL, mWorkHandler);
            }
            if (mRotationVectorSensor != null) {
                mSensorManager.registerListener(sensorEventListener, mRotationVectorSensor, SensorManager.SENSOR_DELAY_NORMAL, mWorkHandler);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 清空操作
     */
    private void clearUp() {
        //清空
        mSensorManager.unregisterListener(sensorEventListener);
        try {
            mLocationManager.removeUpdates(mLocationListener);
            mLocationManager.removeGpsStatusListener(mGpsStatusListener);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Resets the counter so the next session starts with a once-per-second tick.
        info_type_count = 1;
        if (mWorkHandler != null) {
            mWorkHandler.removeCallbacks(mRegularRunnable);
        }
        //退出
        mWorkThread.quit();
        mWorkThread = null;
        isRunning = false;
        mWorkHandler = null;
    }

    private void buildSensorDataInfoAndInsert() {
        SensorDataInfo.Builder sensorDataInfoBuilder = new SensorDataInfo.Builder();
        sensorDataInfoBuilder.uid(uid);
        sensorDataInfoBuilder.timestamp(mTimeStamp);
        sensorDataInfoBuilder.sensor_data_list(mSensorDataList);
        try {
            byte[] buff = sensorDataInfoBuilder.build().toByteArray();
            DBHandler.getInstance(mContext).insertSensorData(buff);
            // The list is cleared only after a successful insert. If the insert throws, the
            // records stay in the list.
            mSensorDataList.clear();
        } catch (Exception e) {
        }
    }

    private void deleteInvaildSensorData(long now) {
        // Deletes rows stored in the 20 minutes up to now. That covers the default 8-minute
        // session with margin.
        long startTS = now - 20 * 60 * 1000;
        long endTS = now;
        DBHandler.getInstance(mContext).deleteInvaildData(startTS, endTS);
    }

    private void setLastTraceTime(long ts, boolean success) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("last_trace_ts", ts);
        editor.putBoolean("last_trace_success", success);
        // apply() writes asynchronously. The in-memory value is visible at once to the getters
        // below.
        editor.apply();
    }

    private long getLastTraceTime() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getLong("last_trace_ts", 0);
    }

    private boolean getLastTraceStatus() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // The default false makes the first ever start use the 12 h cutoff, against a stored time
        // of 0.
        return sharedPreferences.getBoolean("last_trace_success", false);
    }

    /**
     * Every record carries the gyroscope. The other sensors and GPS are added only when the flags
     * set by the current tick allow it.
     */
    private void buildSensorData() {
        /**最初的陀螺仪数据*/
        SensorDataInfo.Gyroscope.Builder gyroscopeBuilder = new SensorDataInfo.Gyroscope.Builder();
        gyroscopeBuilder.x_axis(mGyroscope[0]);
        gyroscopeBuilder.y_axis(mGyroscope[1]);
        gyroscopeBuilder.z_axis(mGyroscope[2]);
        SensorDataInfo.SensorData.Builder sensorDataBuilder = new SensorDataInfo.SensorData.Builder();
        sensorDataBuilder.setInfo_type(info_type);
        sensorDataBuilder.setGyroscope(gyroscopeBuilder.build());
        sensorDataBuilder.setGyro_dt(mGyro_dt);

        if (enableOthersSensor) {
            //尝试添加加速计数据
            SensorDataInfo.Accelerometer.Builder accelerometerBuilder = new SensorDataInfo.Accelerometer.Builder();
            accelerometerBuilder.x_axis(mAcceleration[0]);
            accelerometerBuilder.y_axis(mAcceleration[1]);
            accelerometerBuilder.z_axis(mAcceleration[2]);
            //尝试添加磁场数据
            SensorDataInfo.Magnetic.Builder magneticBuilder = new SensorDataInfo.Magnetic.Builder();
            magneticBuilder.x_axis(mMagnetic[0]);
            magneticBuilder.y_axis(mMagnetic[1]);
            magneticBuilder.z_axis(mMagnetic[2]);
            //尝试添加重力数据
            SensorDataInfo.Gravity.Builder gravityBuilder = new SensorDataInfo.Gravity.Builder();
            gravityBuilder.x_axis(mGravity[0]);
            gravityBuilder.y_axis(mGravity[1]);
            gravityBuilder.z_axis(mGravity[2]);
            //尝试添加姿态数据
            SensorDataInfo.RotationVector.Builder rotationVectorBuilder = new SensorDataInfo.RotationVector.Builder();
            rotationVectorBuilder.x_axis(mRotationVector[0]);
            rotationVectorBuilder.y_axis(mRotationVector[1]);
            rotationVectorBuilder.z_axis(mRotationVector[2]);

            sensorDataBuilder.setAcceleration(accelerometerBuilder.build());
            sensorDataBuilder.setMagnetic(magneticBuilder.build());
            sensorDataBuilder.setPressure(mPressure);
            sensorDataBuilder.setLight(mLight);
            sensorDataBuilder.setTemperature(mTemperature);
            sensorDataBuilder.setDistance(mDistance);
            sensorDataBuilder.setGravity(gravityBuilder.build());
            sensorDataBuilder.setRotation_vector(rotationVectorBuilder.build());
        }

        // Any GPS record marks the session as worth keeping when it ends.
        if (enableGPS) {
            SensorGpsInfo.Builder gpsInfoBuilder = new SensorGpsInfo.Builder();
            gpsInfoBuilder.setLon(mLon);
            gpsInfoBuilder.setLat(mLat);
            gpsInfoBuilder.setAltitude(mAltitude);
            gpsInfoBuilder.setAccuracy(mAccuracy);
            gpsInfoBuilder.setSpeed(mSpeed);
            gpsInfoBuilder.setSate_num(mSateNum);
            gpsInfoBuilder.setUse_in_fixs(mUseInFixs);

            sensorDataBuilder.setGps(gpsInfoBuilder.build());
            recordHasGPS = true;
        }
        mSensorDataList.add(sensorDataBuilder.build());
    }

    private void buildSensorDataWithGPS(float longitude, float latitude) {
        // Overwritten by the next tick, which always sets info_type again.
        info_type = 0x20;
        SensorDataInfo.Gyroscope.Builder gyroscopeBuilder = new SensorDataInfo.Gyroscope.Builder();
        gyroscopeBuilder.x_axis(mGyroscope[0]);
        gyroscopeBuilder.y_axis(mGyroscope[1]);
        gyroscopeBuilder.z_axis(mGyroscope[2]);
        SensorGpsInfo.Builder gpsInfoBuilder = new SensorGpsInfo.Builder();
        gpsInfoBuilder.setLon(longitude);
        gpsInfoBuilder.setLat(latitude);
        gpsInfoBuilder.setAltitude(0);
        gpsInfoBuilder.setAccuracy(0);
        gpsInfoBuilder.setSpeed(0);
        gpsInfoBuilder.setSate_num(0);
        gpsInfoBuilder.setUse_in_fixs(0);

        SensorDataInfo.SensorData.Builder sensorDataBuilder = new SensorDataInfo.SensorData.Builder();
        sensorDataBuilder.setInfo_type(info_type);
        sensorDataBuilder.setGyroscope(gyroscopeBuilder.build());
        sensorDataBuilder.setGyro_dt(mGyro_dt);
        sensorDataBuilder.setGps(gpsInfoBuilder.build());
        recordHasGPS = true;
        mSensorDataList.add(sensorDataBuilder.build());
    }

    private boolean isGpsEnabled() {
        // The setting is a comma-separated list of providers. A null list is treated as GPS off.
        String locationProviders = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        if (locationProviders != null) {
            return locationProviders.contains(LocationManager.GPS_PROVIDER);
        }
        return false;
    }

    private boolean checkCanStartSensorData(Context context) {
        // Reads the sticky ACTION_BATTERY_CHANGED intent without a receiver. A missing level
        // counts as 0, which blocks collection.
        Intent batteryStatus = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Fetch battery level
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        return level >= 50;
    }

    /**
     * A fix is accepted only if it has accuracy under 25 m and a speed. At or below 10 m/s it is
     * accepted at once. Above 10 m/s it must come at least 3000 ms after the last accepted fix.
     */
    private boolean isValidGps(Location location) {
        // 空数据，不合法
        if (!location.hasAccuracy() || location.getAccuracy() >= GPS_POINT_MAX_ACCURACY) {
            return false;
        }
        // 没有速度，不合法
        if (!location.hasSpeed()) {
            return false;
        }
        // 速度较慢，合法
        if (location.getSpeed() <= GPS_POINT_HIGH_SPEED) {
            return true;
        }
        // 数据点时间太近，不合法
        if ((System.currentTimeMillis() - mLastGpsUpdatedTs) < GPS_POINT_HSP_TINT) {
            return false;
        }
        return true;
    }

    /**
     * Assigned in the constructor and shared by every sensor registration. clearUp unregisters it
     * from all sensors at once.
     */
    SensorEventListener sensorEventListener;
}
