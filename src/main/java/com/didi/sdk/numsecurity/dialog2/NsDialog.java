/*
 * Builds a message dialog with an optional title and up to two buttons. Builder setters accept
 * either a String or a string resource id and return the Builder, so calls can be chained. build()
 * inflates the layout, fills the views and hides any title or button left unset, using only the
 * values present when it runs. Each button click is forwarded to the caller's DialogInterface
 * listener together with the built dialog and the matching BUTTON_POSITIVE or BUTTON_NEGATIVE
 * constant.
 */
package com.didi.sdk.numsecurity.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.sdk.numsecurity.R;

public class NsDialog extends Dialog {

    public NsDialog(Context context) {
        super(context);
    }

    public NsDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected NsDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    public static class Builder {

        private Context context;
        private String positiveTextStr;
        private String negativeTextStr;
        private String message;
        private String title;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the Dialog main content message from String
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Set the Dialog main content message from resource.
         */
        public Builder setMessage(int message) {
            // The resource overloads resolve the text at once through the Builder's Context, so
            // later locale or resource changes do not affect a value already set.
            this.message = (String) context.getText(message);
            return this;
        }

        /**
         * Set the Dialog header title from resource
         */
        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        /**
         * Set the Dialog header title from String
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Set the positive button resource and its listener
         */
        public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
            // Setting a text keeps the button visible even when the listener is null.
            this.positiveTextStr = (String) context.getText(positiveButtonText);
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveTextStr = positiveButtonText;
            this.positiveListener = listener;
            return this;
        }

        /**
         * Set the negative button resource and its listener to the dialog.
         */
        public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeTextStr = (String) context.getText(negativeButtonText);
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeTextStr = negativeButtonText;
            this.negativeListener = listener;
            return this;
        }

        public NsDialog build() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Uses the same no-title style as CallDialog.
            final NsDialog dialog = new NsDialog(context, R.style.Ns_Dialog_NoTitle);
            View layout = inflater.inflate(R.layout.v_ns_dialog, null);
            // The layout is added with no parent, at full width and content height, so the
            // dialog's height follows its message.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // set the dialog title
            ((TextView) layout.findViewById(R.id.ns_dialog_title)).setText(title);
            // set the positive button
            if (positiveTextStr != null) {
                ((TextView) layout.findViewById(R.id.ns_dialog_positiveBtn)).setText(positiveTextStr);
                // With text but no listener, the button is shown but has no click handler, so
                // tapping it neither notifies anyone nor closes the dialog.
                if (positiveListener != null) {
                    ((TextView) layout.findViewById(R.id.ns_dialog_positiveBtn))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // Nothing here dismisses the dialog; the listener receives the
                                    // dialog and must call dismiss() itself if the button should
                                    // close it.
                                    positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                // GONE removes the button from layout so it takes no space. For example, setting
                // only a positive button leaves a single button.
                layout.findViewById(R.id.ns_dialog_positiveBtn).setVisibility(View.GONE);
            }
            // set the negative button
            if (negativeTextStr != null) {
                ((TextView) layout.findViewById(R.id.ns_dialog_negativeBtn)).setText(negativeTextStr);
                if (negativeListener != null) {
                    ((TextView) layout.findViewById(R.id.ns_dialog_negativeBtn))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // Passing BUTTON_NEGATIVE rather than the view lets one
                                    // listener serve both buttons by checking its which argument.
                                    negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                // Same rule as for the positive button: a null text means the button is not shown
                // at all.
                layout.findViewById(R.id.ns_dialog_negativeBtn).setVisibility(View.GONE);
            }

            // set the content message
            if (message != null) {
                ((TextView) layout.findViewById(R.id.ns_dialog_content)).setText(message);
            }
            // hide the title when it is empty
            if (TextUtils.isEmpty(title)) {
                ((TextView) layout.findViewById(R.id.ns_dialog_title)).setVisibility(View.GONE);
            }
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
