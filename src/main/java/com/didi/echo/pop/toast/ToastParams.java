/*
 * Content of a progress toast; only its builder can set the fields.
 */
package com.didi.echo.pop.toast;

import android.content.Context;

/**
 * What a progress toast shows: a line of text under the spinner, and whether the back key may
 * close it (it may, unless set otherwise).
 */
public class ToastParams {

    private String text;

    private boolean cancelable = true;

    private ToastParams() {
    }

    public String getText() {
        return text;
    }

    public boolean getCancelable() {
        return cancelable;
    }

    public static class ProgressParamsBuilder extends BaseBuilder<ToastParams> {

        /**
         * One instance per builder: build and getParams both return it, so setters called after
         * build still change the params already returned.
         */
        private final ToastParams params = new ToastParams();

        public ProgressParamsBuilder(Context context) {
            super(context);
        }

        public ProgressParamsBuilder setText(String text) {
            params.text = text;
            return this;
        }

        public ProgressParamsBuilder setTextRes(int textRes) {
            // Resolves the string resource immediately, using the builder's context.
            params.text = context.getString(textRes);
            return this;
        }

        public ProgressParamsBuilder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        public ToastParams getParams() {
            return params;
        }

        @Override
        public ToastParams build() {
            return params;
        }
    }
}
