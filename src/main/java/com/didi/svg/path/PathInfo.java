/*
 * Wraps an android Path with a PathMeasure over it and caches the length of its first contour,
 * measured once at construction.
 */
package com.didi.svg.path;

import android.graphics.Path;
import android.graphics.PathMeasure;

import com.didi.hotpatch.Hack;

public class PathInfo {
    public float length;
    public Path path;
    public PathMeasure measure;

    public PathInfo(Path path) {
        this.path = path;
        // forceClosed is false, so the measured length does not include a closing segment back to
        // the contour's start.
        this.measure = new PathMeasure(path, false);
        this.length = measure.getLength();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignore) {
            }
        }
    }
}
