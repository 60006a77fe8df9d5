// Stand-in for the Baidu map SDK's indoor map info. The plain map has no indoor maps: none is
// focused, and switching floors fails with FOCUSED_ID_ERROR.
package com.baidu.mapapi.map;

public final class MapBaseIndoorMapInfo {
    public enum SwitchFloorError {
        SWITCH_OK, FLOOR_INFO_ERROR, FLOOR_OVERLFLOW, FOCUSED_ID_ERROR, SWITCH_ERROR
    }

    private MapBaseIndoorMapInfo() {
    }
}
