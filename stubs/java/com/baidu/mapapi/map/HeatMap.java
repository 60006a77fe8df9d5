// Stand-in for the Baidu map SDK's heat map layer; the plain map does not draw one.
package com.baidu.mapapi.map;

public class HeatMap {
}
