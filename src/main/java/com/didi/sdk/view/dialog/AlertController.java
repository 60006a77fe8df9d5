package com.didi.sdk.view.dialog;

/**
 * The parts of an alert that callers choose.
 */
public class AlertController {

    public enum IconType {
        INFO(android.R.drawable.ic_dialog_info);

        final int drawable;

        IconType(int drawable) {
            this.drawable = drawable;
        }
    }
}
