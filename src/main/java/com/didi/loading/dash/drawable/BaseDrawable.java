/*
 * Base for drawables in this package. It keeps an int shape type, ignores hotspot input and
 * refuses theming. It also offers helpers that subclasses can use to read attributes with or
 * without a theme, to build a tint colour filter for the current state, to map an int to a
 * PorterDuff mode, and to load the drawable's bounds into a ShapeState.
 */
package com.didi.loading.dash.drawable;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.didi.hotpatch.Hack;

public abstract class BaseDrawable extends Drawable {

    int shapeType;

    public BaseDrawable() {
        // Never runs; only keeps a reference to Hack.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void setHotspot(float x, float y) {
    }

    @Override
    public void setHotspotBounds(int left, int top, int right, int bottom) {
    }
    @Override
    public void getHotspotBounds(Rect outRect) {
        // The hotspot setters ignore their input, so the reported hotspot area is always the full
        // drawable bounds.
        outRect.set(getBounds());
    }

    public int getShapeType() {
        return shapeType;
    }

    public void setShapeType(int type) {
        if(getShapeType()!=type){
            shapeType = type;
        }
    }

    @Override
    public boolean canApplyTheme() {
        return false;
    }

    public abstract static class BaseConstantState extends ConstantState{

        public BaseConstantState() {
            // Never runs; only keeps a reference to Hack.
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public boolean canApplyTheme() {
            return false;
        }
    }

    protected static TypedArray obtainAttributes(Resources res, Resources.Theme theme, AttributeSet set,
                                                 int[] attrs) {
        // With no theme, attributes are read straight from Resources. With a theme, they are
        // resolved through it, with 0 for both the default style attribute and the default style
        // resource.
        if (theme == null) {
            return res.obtainAttributes(set, attrs);
        }
        return theme.obtainStyledAttributes(set, attrs, 0, 0);
    }

    public void applyBounds(@NonNull ShapeState state){
        // setRectFromBounds stores the bounds as a rect with fraction 0, or resets the state when
        // the bounds are empty. Progress is then set to 0 in either case, because reset does not
        // touch it.
        state.setRectFromBounds(getBounds());
        state.setProgress(0);
    }

    PorterDuffColorFilter createTintFilter(PorterDuffColorFilter tintFilter,
                                           ColorStateList tint, PorterDuff.Mode tintMode) {


        // A tint is only produced when both a colour list and a mode are given. Otherwise the
        // result is null.
        if (tint == null || tintMode == null) {

            return null;
        }
        // Uses the colour for the drawable's current state set, and falls back to fully
        // transparent when the list has no match.
        final int color = tint.getColorForState(getState(), Color.TRANSPARENT);
        return new PorterDuffColorFilter(color, tintMode);
    }

    /**
     * Only the six listed values map to a mode. Any other int, including negatives, returns
     * defaultPorterDuffMode unchanged.
     */
    public static PorterDuff.Mode toPorterDuffMode(int value, PorterDuff.Mode defaultPorterDuffMode) {
        switch (value) {
            case 3:
                return PorterDuff.Mode.SRC_OVER;
            case 5:
                return PorterDuff.Mode.SRC_IN;
            case 9:
                return PorterDuff.Mode.SRC_ATOP;
            case 14:
                return PorterDuff.Mode.MULTIPLY;
            case 15:
                return PorterDuff.Mode.SCREEN;
            case 16:
                return PorterDuff.Mode.ADD;
            default:
                return defaultPorterDuffMode;
        }
    }
}
