/*
 * Mutable holder for a shape described by a Rect or a Path, plus a fraction and a progress value.
 * setRect* replaces any path with a valid rect, or clears the shape when the rect is degenerate.
 * copyFrom mirrors another state while reusing this state's own Path and Rect objects when they
 * exist.
 */
package com.didi.loading.dash.drawable;

import android.graphics.Path;
import android.graphics.Rect;
import android.support.annotation.NonNull;

import com.didi.hotpatch.Hack;

public final class ShapeState {

    public Rect bounds;


    public Path path;

    public float fraction;

    public float progress;


    public void reset() {
        this.bounds = null;
        this.path = null;
        this.fraction = 0.0F;
    }


    public boolean isEmpty() {
        // Empty means neither a rect nor a path is set; fraction and progress are ignored here.
        return this.bounds == null && this.path == null;
    }

    public boolean isRect() {
        // True whenever bounds is set, even if a path is set as well.
        return !this.isEmpty() && this.bounds != null;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public float getProgress() {
        return progress;
    }


    public ShapeState() {
        // Never runs; only keeps a reference to Hack.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public ShapeState(@NonNull ShapeState other) {
        this.copyFrom(other);
    }

    public void copyFrom(@NonNull ShapeState other) {
        if (other.path != null) {
            // Reuses the existing Path, and Path.set copies the other path's contents into it, so
            // the two states do not share one Path object.
            if (path == null) {
                this.path = new Path();
            }
            this.path.set(other.path);
            this.bounds = null;
        } else {
            this.path = null;
        }

        // Runs after the path branch, so if other holds both a path and bounds, this state ends up
        // holding both too.
        if (other.bounds != null) {
            if (bounds == null) {
                this.bounds = new Rect();
            }
            this.bounds.set(other.bounds);
        } else {
            this.bounds = null;
        }

        // Always copied. When other is empty, this state ends up empty too.
        this.fraction = other.fraction;
        this.progress = other.progress;
    }


    public void setRect(int left, int top, int right, int bottom) {
        this.setRectWithFraction(left, top, right, bottom, 0.0F);
    }


    public void setRectFromBounds(@NonNull Rect bounds) {
        this.setRect(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }


    public void setRectWithFraction(int left, int top, int right, int bottom, float fraction) {
        // Only a rect with positive width and height is kept. For example, (10, 10, 10, 50) has
        // zero width and goes to reset.
        if (left < right && top < bottom) {
            if (this.bounds == null) {
                this.bounds = new Rect();
            }

            // Writes into the existing Rect when there is one instead of allocating a new one.
            this.bounds.set(left, top, right, bottom);
            this.fraction = fraction;
            this.path = null;
        } else {
            // reset clears bounds, path and fraction but leaves progress at its old value.
            this.reset();
        }

    }


    public void setRectFromBoundsWithFraction(@NonNull Rect bounds, float fraction) {
        this.setRectWithFraction(bounds.left, bounds.top, bounds.right, bounds.bottom, fraction);
    }
}
