/*
 * The fields are package-private, so only code in this package reads or fills them.
 */
package com.didichuxing.bigdata.dp.locsdk.trace.data;

import java.util.List;

/**
 * Body of a trace: its header line and the points.
 */
public class Content {
    String contentHeader;
    List<TracePoint> points;
}
