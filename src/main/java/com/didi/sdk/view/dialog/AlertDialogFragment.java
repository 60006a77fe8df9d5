/*
 * Shows a one-button alert whose text comes from a Builder. create hands the Builder to the
 * fragment directly and also copies the message and button text into the arguments. onCreateDialog
 * uses the Builder when it has one and otherwise rebuilds one from the arguments, so only the
 * texts survive recreation.
 */
package com.didi.sdk.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

/**
 * An alert with a message and one button, kept across rotation as a dialog fragment. The
 * button's listener decides whether the alert closes.
 */
public class AlertDialogFragment extends DialogFragment {

    private Builder params;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (params == null) {
            Bundle args = getArguments();
            if (args == null) {
                // With neither a Builder nor arguments, the base DialogFragment creates the
                // dialog.
                return super.onCreateDialog(savedInstanceState);
            }
            params = new Builder(getActivity());
            params.message = args.getString("message");
            params.positiveText = args.getString("positiveText");
        }
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setMessage(params.message)
                .setPositiveButton(params.positiveText, null).create();
        // The button exists only once the dialog is shown, so its click listener is set in the
        // show callback.
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            // With a listener, the alert stays open until the listener dismisses it; a Builder
            // rebuilt from the arguments has none, so the button just dismisses.
            if (params.positiveListener != null) {
                params.positiveListener.onClick(v);
            } else {
                dismiss();
            }
        }));
        return dialog;
    }

    public static class Builder {

        private final Context context;

        private String message;

        private String positiveText;

        private View.OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(int textRes, View.OnClickListener listener) {
            positiveText = context.getString(textRes);
            positiveListener = listener;
            return this;
        }

        public AlertDialogFragment create() {
            AlertDialogFragment fragment = new AlertDialogFragment();
            Bundle args = new Bundle();
            args.putString("message", message);
            args.putString("positiveText", positiveText);
            fragment.setArguments(args);
            fragment.params = this;
            return fragment;
        }
    }
}
