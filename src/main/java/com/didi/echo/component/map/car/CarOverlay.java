/*
 * A fixed snapshot, made through CarOverlayBuilder, of what the car layer draws: the car paths, a
 * single icon shared by all cars, and whether and for how long cars slide. build copies each
 * builder field once, so later builder calls do not alter an overlay already built, although the
 * path list is the same object the builder held, not a copy.
 */
package com.didi.echo.component.map.car;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.didi.echo.component.carsliding.model.CarPath;

import java.util.ArrayList;
import java.util.List;

/**
 * The cars to show on the map at one moment: their tracks, their icon, and whether (and over how
 * many milliseconds) each car slides along its track.
 */
public class CarOverlay {
    private final List<CarPath> carPaths;
    /**
     * Stays 0 unless the builder sets it; no range is checked.
     */
    private final int smoothTime;
    private final BitmapDescriptor carIcon;
    /**
     * False unless the builder enables it, so by default cars do not slide.
     */
    private final boolean smoothable;

    private CarOverlay(CarOverlayBuilder builder) {
        carPaths = builder.carPaths;
        smoothTime = builder.smoothTime;
        carIcon = builder.carIcon;
        smoothable = builder.smoothable;
    }

    public List<CarPath> getCarPaths() {
        return carPaths;
    }

    public int getSmoothTime() {
        return smoothTime;
    }

    public BitmapDescriptor getCarIcon() {
        return carIcon;
    }

    public boolean isSmoothable() {
        return smoothable;
    }

    public static class CarOverlayBuilder {
        /**
         * Starts empty, so an overlay built without setCarPaths has no cars and never a null list.
         */
        private List<CarPath> carPaths = new ArrayList<>();
        private int smoothTime;
        /**
         * Left null unless set; nothing here supplies a default icon.
         */
        private BitmapDescriptor carIcon;
        private boolean smoothable;

        public CarOverlayBuilder setCarPaths(List<CarPath> carPaths) {
            // Null becomes a new empty list, so getCarPaths never returns null.
            this.carPaths = carPaths == null ? new ArrayList<CarPath>() : carPaths;
            return this;
        }

        public CarOverlayBuilder setSmoothTime(int smoothTime) {
            this.smoothTime = smoothTime;
            return this;
        }

        public CarOverlayBuilder setCarIcon(BitmapDescriptor carIcon) {
            this.carIcon = carIcon;
            return this;
        }

        public CarOverlayBuilder setSmoothable(boolean smoothable) {
            this.smoothable = smoothable;
            return this;
        }

        public CarOverlay build() {
            return new CarOverlay(this);
        }
    }
}
