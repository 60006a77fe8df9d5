// Stand-in for the Baidu map SDK's clicked map label. The plain map draws no labels, so none is
// ever handed to a listener.
package com.baidu.mapapi.map;

public final class MapPoi {
    private MapPoi() {
    }
}
