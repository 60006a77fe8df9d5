/*
 * Describes the bubble above the pickup pin and is filled through the nested Builder;
 * DepartureOverlay.show reads the type to decide which strings make up the bubble text and
 * attaches the click listener to the pin.
 */
package com.didi.echo.component.departure.overlay;

import android.view.View;

/**
 * What the pickup pin's bubble shows: type 10 an ETA (title in unit), 20 the plain pin, 30 a message.
 * A click on the bubble goes to the click listener.
 */
public class DepartureCriteria {
    public static final int TYPE_ETA = 10;
    public static final int TYPE_PIN = 20;
    public static final int TYPE_MESSAGE = 30;

    /**
     * Defaults to 0, which matches no constant; DepartureOverlay then treats it like TYPE_PIN and
     * shows the title.
     */
    private int type;
    private String title;
    private String unit;
    private String message;
    /**
     * May stay null, in which case show sets a null listener on the pin.
     */
    private View.OnClickListener clickListener;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getUnit() {
        return unit;
    }

    public String getMessage() {
        return message;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public static class Builder {
        /**
         * Created once per builder; every with call writes straight into this instance.
         */
        private final DepartureCriteria criteria = new DepartureCriteria();

        public Builder withType(int type) {
            criteria.type = type;
            return this;
        }

        public Builder withTitle(String title) {
            criteria.title = title;
            return this;
        }

        public Builder withUnit(String unit) {
            criteria.unit = unit;
            return this;
        }

        public Builder withMessage(String message) {
            criteria.message = message;
            return this;
        }

        public Builder withClickListener(View.OnClickListener listener) {
            criteria.clickListener = listener;
            return this;
        }

        /**
         * Returns the builder's single instance, not a copy, so with calls made after build also
         * change criteria already handed out.
         */
        public DepartureCriteria build() {
            return criteria;
        }
    }
}
