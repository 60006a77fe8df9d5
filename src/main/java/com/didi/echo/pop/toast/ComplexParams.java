/*
 * Holds a complex toast's icon type, icon, title and message, and is filled only through its
 * nested Builder. Builder resolves resource ids to a Drawable or String at the moment each setter
 * is called, using the context stored by BaseBuilder.
 */
package com.didi.echo.pop.toast;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ComplexParams {
    /**
     * Private, so instances come only from Builder, which writes the fields directly.
     */
    private ComplexParams() {

    }

    private IconType iconType;
    private Drawable icon;
    private String title;
    private String message;

    public IconType getIconType() {
        return iconType;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }



    /**
     * 图标类型
     */
    public enum IconType {
        /**
         * 成功图标
         */
        SUCCESS,

        /**
         * 时间图标
         */
        TIME,

        /**
         * 自定义图标
         */
        CUSTOM_ICON
    }

    /**
     * Extends the raw BaseBuilder, so build() returns Object; getParams() gives the typed result.
     */
    public static class Builder extends BaseBuilder {
        private ComplexParams params;

        public Builder(Context context) {
            super(context);
            params = new ComplexParams();
        }

        public Builder setIconType(IconType iconType) {
            params.iconType = iconType;
            return this;
        }

        public Builder setIcon(int drawable) {
            // The drawable is loaded right away with the builder's context; a later setIcon call
            // replaces it.
            params.icon = context.getResources().getDrawable(drawable);
            return this;
        }

        public Builder setIcon(Drawable drawable) {
            params.icon = drawable;
            return this;
        }

        public Builder setTitle(int title) {
            // Resolved to a string immediately; a later setTitle with a String overwrites it.
            params.title = context.getResources().getString(title);
            return this;
        }

        public Builder setTitle(String title) {
            params.title = title;
            return this;
        }

        public Builder setMessage(int message) {
            params.message = context.getResources().getString(message);
            return this;
        }

        public Builder setMessage(String message) {
            params.message = message;
            return this;
        }

        public ComplexParams getParams() {
            return params;
        }

        @Override
        public Object build() {
            return getParams();
        }
    }
}
