/*
 * The builder both makes the dialog and keeps its number field. create builds a new dialog, puts
 * message in the content view, shows the field with a PhoneWatcher attached, and wires cancel to
 * btn_cancel and confirm to the positive button when they are given. getInputText and
 * showSoftInput read that field, so they take effect only after create.
 */
package com.didi.sdk.numsecurity.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.didi.sdk.numsecurity.R;
import com.didi.sdk.numsecurity.utils.PhoneWatcher;

/**
 * Asks for the number a masked call goes out from: a message, the number field, cancel and
 * confirm.
 */
public class ModifyInputDialog {

    public static class Builder {
        private final Context context;
        private String message;
        private View.OnClickListener cancelListener;
        private View.OnClickListener confirmListener;
        /**
         * Set by create and replaced on each call, so the builder follows only the most recent
         * dialog.
         */
        private EditText editText;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelListener(View.OnClickListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Builder setConfirmListener(View.OnClickListener listener) {
            this.confirmListener = listener;
            return this;
        }

        public Dialog create() {
            DialogViews views = new DialogViews(context).text(R.id.ns_dialog_content, message);
            editText = (EditText) views.layout.findViewById(R.id.ns_dialog_no_icon_edittext);
            editText.setVisibility(View.VISIBLE);
            // Digits are regrouped as they are typed and capped at eleven, so the text read back
            // holds spaces.
            editText.addTextChangedListener(new PhoneWatcher(PhoneWatcher.ECountryCode.CHINA, editText));
            if (cancelListener != null) {
                views.click(R.id.btn_cancel, cancelListener);
            }
            if (confirmListener != null) {
                views.click(R.id.ns_dialog_positiveBtn, confirmListener);
            }
            return views.dialog;
        }

        public String getInputText() {
            // Before create this is ""; after it, the formatted text such as "138 1234 5678", so
            // callers wanting bare digits must strip the spaces.
            return editText == null ? "" : editText.getText().toString();
        }

        public void showSoftInput() {
            if (editText != null) {
                // Focus comes first so the keyboard targets the field; before create nothing
                // happens.
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, 0);
            }
        }
    }
}
