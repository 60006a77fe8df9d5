/*
 * Declares a trace recorder's lifecycle: start with a Handler, add points, flush or upload saved
 * batches, and set the trace id and tag.
 */
package com.didichuxing.bigdata.dp.locsdk.trace;

import android.os.Handler;

public interface ITraceUpload {

    void start(Handler handler);

    void flush();

    void upload();

    void setTraceId(String traceId);

    void setTraceTag(String traceTag);

    void addPoint(long time, String provider, double lat, double lng, float accuracy, String poiinfo, long errno);

}
