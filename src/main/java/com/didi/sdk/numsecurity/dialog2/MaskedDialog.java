/*
 * Setters store values, and build makes a new dialog from them, putting message in the
 * phone-number view and tip in the content view. The listeners are View listeners, so they receive
 * the clicked button, not the dialog, and must dismiss it themselves.
 */
package com.didi.sdk.numsecurity.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.didi.sdk.numsecurity.R;

/**
 * Before a masked call: the user's own number that the call goes out from, a tip, and the cancel,
 * edit-number and call buttons.
 */
public class MaskedDialog {

    public static class Builder {
        private final Context context;
        private String message;
        private String tip;
        private View.OnClickListener cancelListener;
        private View.OnClickListener editListener;
        private View.OnClickListener callListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTip(String tip) {
            this.tip = tip;
            return this;
        }

        public Builder setCancelListener(View.OnClickListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Builder setEditListener(View.OnClickListener listener) {
            this.editListener = listener;
            return this;
        }

        public Builder setCallListener(View.OnClickListener listener) {
            this.callListener = listener;
            return this;
        }

        /**
         * Buttons without a listener stay hidden.
         */
        public Dialog build() {
            // For example, calling only setMessage and setCallListener gives the number and a
            // single call button, because the empty tip leaves its view hidden.
            DialogViews views = new DialogViews(context)
                    .text(R.id.ns_dialog_phone_num, message)
                    .text(R.id.ns_dialog_content, tip);
            // Checked here because DialogViews.click would show a button even for a null listener.
            if (cancelListener != null) {
                views.click(R.id.btn_cancel, cancelListener);
            }
            // Edit uses the layout's negative button and call uses its positive one, while cancel
            // has its own btn_cancel.
            if (editListener != null) {
                views.click(R.id.ns_dialog_negativeBtn, editListener);
            }
            if (callListener != null) {
                views.click(R.id.ns_dialog_positiveBtn, callListener);
            }
            return views.dialog;
        }
    }
}
