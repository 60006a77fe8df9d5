/*
 * Declares the calls a location-trace recorder offers: start on a Handler, stop, set user and
 * order IDs, add fixes, and upload stored trace files.
 */
package com.didichuxing.bigdata.dp.locsdk.trace;

import android.os.Handler;

public interface TraceController {
    void start(Handler handler);

    void stop();

    void setUserId(String id);

    void setOrderId(String id);

    /**
     * 添加位置信息.
     */
    void addLocation(long ts, String coorType, double lat, double lon, float accuracy, String extra, long elapsedTimeNano);

    /**
     * 提交集中存储文件目录下的所有轨迹文件.
     */
    void uploadPendingFiles();
}
