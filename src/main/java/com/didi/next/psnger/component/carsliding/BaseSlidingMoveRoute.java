/*
 * Runs a background polling loop that, while the route is not paused, calls the change-data
 * callback and then the subclass's doTask, sleeping mLooperTime ms between rounds. onStart marks
 * the route running, replaces any earlier thread with a new one and starts the helper. onStop
 * pauses the route, stops the thread and stops the helper. onDestory runs onStop, then marks the
 * route released and destroys the helper. init should be called before onStart, because doTask
 * reads the shared mCarMoveBean, and init also clears the released flag so a destroyed route can
 * be reused.
 */
package com.didi.next.psnger.component.carsliding;

import android.content.Context;

import com.didi.next.psnger.component.carsliding.model.CarMoveBean;
import com.didi.next.psnger.map.NextLatLng;
import com.didi.next.psnger.utils.LogUtil;

import java.util.List;

public abstract class BaseSlidingMoveRoute {
    protected Context mContext;
    protected CarMoveBean mCarMoveBean;
    protected ISlidingBuildHelper mSlidingBuildHelper;
    protected LooperThread mLooperThread;
    /**
     * Read by the loop on each round; when true, the round skips changeData and doTask but the
     * thread still sleeps and loops.
     */
    protected boolean isPause;
    /**
     * Set only by onDestory and cleared only by init; while true, isRunning() reports false
     * whatever isRunning holds.
     */
    protected boolean isRelease;
    protected OnDriverLocationListener mOnDriverLocationListener;
    //控制多久计算一次轨迹
    private long mLooperTime = 5000;
    protected boolean isRunning = false;
    protected IChangeDataCallBack mChangeDataCallback;

    public BaseSlidingMoveRoute(Context context, ISlidingBuildHelper slidingBuildHelper) {
        mContext = context;
        mSlidingBuildHelper = slidingBuildHelper;
    }

    /**
     * Only resets flags and stores the bean; no thread starts until onStart.
     */
    public void init(CarMoveBean carmoveBean) {
        isRelease = false;
        isRunning = false;
        mCarMoveBean = carmoveBean;
    }

    public void updateCarType(int type, int level) {
        if (mSlidingBuildHelper != null) {
            mSlidingBuildHelper.updateCarType(type, level);
        }
    }

    public void onStart() {
        LogUtil.fi("CarMove " + " start");

        isRunning = true;
        isPause = false;

        // The old thread is stopped before a new one is made, so at most one thread is referenced
        // by mLooperThread; a thread that is replaced also exits through its own mLooperThread !=
        // this check.
        if (mLooperThread != null) {
            mLooperThread.stopThread();
            mLooperThread = null;
        }

        // The field was just nulled, so initAndRunThread always creates and starts a fresh thread
        // here.
        initAndRunThread();

        if (mSlidingBuildHelper != null) {
            mSlidingBuildHelper.onStart();
        }

    }

    public void onStop() {
        LogUtil.fi("CarMove " + " stop");

        isPause = true;

        isRunning = false;
        if (mLooperThread != null) {
            mLooperThread.stopThread();
            mLooperThread = null;
        }

        if (mSlidingBuildHelper != null) {
            mSlidingBuildHelper.onStop();
        }

    }

    /**
     * 释放
     */
    public void onDestory() {
        LogUtil.fi("CarMove " + " onDestory");
        // Goes through virtual dispatch, so a subclass's onStop override also runs and unregisters
        // its push listener before the helper is destroyed.
        onStop();
        isRelease = true;


        if (mSlidingBuildHelper != null) {
            mSlidingBuildHelper.onDestroy();
        }

    }

    /**
     * 是否已经释放了
     *
     * @return
     */
    public boolean isRelease() {
        return isRelease;
    }

    /**
     * 是否运行在运动
     *
     * @return 返回true表示运行
     */
    public boolean isRunning() {
        // For example, after onStart then onDestory, isRunning is false through onStop; after init
        // then onStart without onStop, it returns true.
        return isRelease ? false : isRunning;
    }


    /**
     * Called on the looper thread, not the main thread, once per round while not paused; the first
     * call comes right after start, with no initial sleep.
     */
    protected abstract void doTask();

    public void updateCarMoveBean(CarMoveBean mCarMoveBean) {
        this.mCarMoveBean = mCarMoveBean;
    }

    private synchronized void initAndRunThread() {
        LogUtil.fi("CarMove " + "initAndRunThread -> mLooperThread = " + mLooperThread);
        if (null == mLooperThread) {
            mLooperThread = new LooperThread();
            mLooperThread.start();
        }
    }

    protected long getLooperTime() {
        return mLooperTime;
    }

    /**
     * 设置轮询时间
     *
     * @param mLooperTime 单位ms
     */
    public void setLooperTime(long mLooperTime) {
        // The loop reads this field for each sleep, so a new value applies from the next round
        // without restarting the thread.
        this.mLooperTime = mLooperTime;
    }

    public void setOnDriverLocationListener(OnDriverLocationListener locationListener) {
        mOnDriverLocationListener = locationListener;
    }

    public void setIChangeDataCallBack(IChangeDataCallBack changeCallBack) {
        mChangeDataCallback = changeCallBack;
    }

    class LooperThread extends Thread {
        private boolean isStop = false;

        public LooperThread() {
            super("CarMoveLooperThread");
        }

        @Override
        public void run() {
            while (!isStop) {
                // Guards against a stopped thread that is still running after onStart swapped in a
                // newer one, so two threads never keep sending requests.
                if (mLooperThread != this) {
                    LogUtil.fi("CarMove " + "LooperThread LooperThread != this");
                    return;
                }
                LogUtil.fi("CarMove " + "LooperThread run isPause=" + isPause);
                if (!isPause) {
                    // --- 顺带回调一下
                    if (mChangeDataCallback != null) {
                        // Runs before doTask in the same round, so changes made to the bean here
                        // are used by that round's request.
                        mChangeDataCallback.changeData();
                    }
                    doTask();
                }

                try {
                    // stopThread interrupts this sleep; since isStop is set before the interrupt,
                    // the loop exits after the catch instead of waiting out the full interval.
                    sleep(mLooperTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    LogUtil.fi("CarMove " + "LooperThread LooperThread InterruptedException");
                }
            }

        }

        public void stopThread() {
            LogUtil.fi("CarMove " + "LooperThread stop");
            isStop = true;
            interrupt();
        }
    }


    /**
     * Callers fill this differently: the multiple route passes orderState 0 and an empty etaStr,
     * the single route passes 0 for multiOrderType and carCount; latLngList may be null when no
     * car has a coordinate.
     */
    public interface OnDriverLocationListener {
        /**
         * 司机车的经纬度
         *
         * @param orderState     订单的状态
         * @param eta            预计到达时间(second)
         * @param etaStr         预计到达时间(text)
         * @param etaDistance    距离上车点的距离(m)
         * @param multiOrderType 一映多单类型
         * @param carCount       当前有多少辆实时车
         * @param latLngList     经纬度
         */
        void driverLocationListener(int orderState, int eta, String etaStr, int etaDistance, int multiOrderType, int carCount, List<NextLatLng> latLngList);
    }


    /**
     * 周围车辆的回调
     */
    public interface OnCarNearDriverCallBack {
        /**
         * 司机车的快照图片的回调
         * @param orderState  订单的状态
         * @param etaStr            预计到达时间(text)
         * @param etaDistance   距离上车点的距离(m)
         * @param latLngList 经纬度
         */
        void onCarNearDriverCallBack(int orderState, String etaStr, int eta, int etaDistance, List<NextLatLng> latLngList);
    }


    /**
     * Invoked on the looper thread, just before each doTask, only while the route is not paused.
     */
    public interface IChangeDataCallBack {
        /**
         * 轮询时 用于修改数据源等信息
         */
        void changeData();
    }
}
