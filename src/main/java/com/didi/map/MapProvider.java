/*
 * Lets callers reach the MapController of whatever holds a map without knowing that holder's type.
 */
package com.didi.map;

/**
 * Whatever holds a map and hands out its controller (the map views).
 */
public interface MapProvider {
    MapController getMap();
}
