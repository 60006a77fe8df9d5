/*
 * Holds a simple toast's icon type, icon and message, and is filled only by its nested Builder.
 * Builder turns resource ids into a Drawable or String as each setter runs. getParams() and
 * build() return the same object, so setters called after build() still change it.
 */
package com.didi.echo.pop.toast;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SimpleParams {
    /**
     * Private, so Builder is the only creator.
     */
    private SimpleParams() {

    }

    private IconType iconType;
    private Drawable icon;
    private String message;


    public IconType getIconType() {
        return iconType;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getMessage() {
        return message;
    }

    public enum IconType {
        /**
         * 成功图标
         */
        SUCCESS,

        /**
         * 错误图标
         */
        ERROR,

        /**
         * 警告图标
         */
        NOTICE,

        /**
         * 自定义图标
         */
        CUSTOM_ICON
    }

    /**
     * The raw BaseBuilder parent makes build() return Object; use getParams() for the typed value.
     */
    public static class Builder extends BaseBuilder {

        private SimpleParams params;

        public Builder(Context context) {
            super(context);
            params = new SimpleParams();
        }

        public Builder setIconType(IconType type) {
            params.iconType = type;
            return this;
        }

        public Builder setIcon(int drawable) {
            params.icon = context.getResources().getDrawable(drawable);
            return this;
        }

        public Builder setIcon(Drawable drawable) {
            params.icon = drawable;
            return this;
        }

        public Builder setMessage(int message) {
            // Looks up the string right away using the builder's context.
            params.message = context.getResources().getString(message);
            return this;
        }

        public Builder setMessage(String message) {
            params.message = message;
            return this;
        }

        public SimpleParams getParams() {
            return params;
        }

        @Override
        public Object build() {
            return getParams();
        }
    }
}
