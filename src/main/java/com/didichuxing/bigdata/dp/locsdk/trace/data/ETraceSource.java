/*
 * Renaming a constant changes the name written into traces.
 */
package com.didichuxing.bigdata.dp.locsdk.trace.data;

/**
 * Where a traced point came from; its name is written into the trace.
 */
public enum ETraceSource {
    tencent, tencenterr, gps, cache, didiwifi, didicell, didierr
}
