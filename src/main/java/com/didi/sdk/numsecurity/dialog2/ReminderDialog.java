/*
 * Setters store values, and build makes a new dialog on each call. TipDialog subclasses the outer
 * class, so TipDialog.Builder names this same builder.
 */
package com.didi.sdk.numsecurity.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.didi.sdk.numsecurity.R;

/**
 * Tells the user, after a binding, which number the other side will see: a title, the number, a
 * hint and one button.
 */
public class ReminderDialog {

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String content;
        private String positiveText;
        private DialogInterface.OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        /**
         * Title, message and content go to the title, phone-number and content views, each hidden
         * when empty. The positive button is always shown by click, and with empty text it keeps
         * the layout's own label. A click hands the listener this dialog and BUTTON_POSITIVE
         * without dismissing, so the listener must close it; a null listener makes the button
         * inert.
         */
        public Dialog build() {
            DialogViews views = new DialogViews(context)
                    .text(R.id.ns_dialog_title, title)
                    .text(R.id.ns_dialog_phone_num, message)
                    .text(R.id.ns_dialog_content, content)
                    .text(R.id.ns_dialog_positiveBtn, positiveText)
                    .click(R.id.ns_dialog_positiveBtn, positiveListener, DialogInterface.BUTTON_POSITIVE);
            return views.dialog;
        }
    }
}
