/*
 * Builder setters only store values; build creates a new dialog on every call, so one builder can
 * make several.
 */
package com.didi.sdk.numsecurity.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.didi.sdk.numsecurity.R;

/**
 * The simple guide: the number between a top and a bottom tip, and a close button.
 */
public class GuideDialog {

    public static class Builder {
        private final Context context;
        private String message;
        private String topTip;
        private String bottomTip;
        private View.OnClickListener closeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTopTip(String topTip) {
            this.topTip = topTip;
            return this;
        }

        public Builder setBottomTip(String bottomTip) {
            this.bottomTip = bottomTip;
            return this;
        }

        public Builder setCloseListener(View.OnClickListener listener) {
            this.closeListener = listener;
            return this;
        }

        /**
         * topTip goes in the title view, message in the phone-number view and bottomTip in the
         * content view, each hidden when empty. The close button is always shown; with no close
         * listener it does nothing, and the dialog then closes only by other means such as back.
         */
        public Dialog build() {
            return new DialogViews(context)
                    .text(R.id.ns_dialog_title, topTip)
                    .text(R.id.ns_dialog_phone_num, message)
                    .text(R.id.ns_dialog_content, bottomTip)
                    .click(R.id.btn_cancel, closeListener)
                    .dialog;
        }
    }
}
