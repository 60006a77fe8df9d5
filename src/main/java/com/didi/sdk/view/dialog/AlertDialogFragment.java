package com.didi.sdk.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;

/**
 * An alert with a message, an optional icon and up to two buttons, kept across rotation as a
 * dialog fragment. A button's listener decides whether the alert closes.
 */
public class AlertDialogFragment extends DialogFragment {

    public interface AlertDialogClickListener {
        void onClick(AlertDialogFragment dialog, View button);
    }

    private Builder params;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (params == null) {
            return super.onCreateDialog(savedInstanceState);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setMessage(params.message);
        if (params.icon != null) {
            builder.setIcon(params.icon.drawable);
        }
        if (params.positiveText != null) {
            builder.setPositiveButton(params.positiveText, null);
        }
        if (params.negativeText != null) {
            builder.setNegativeButton(params.negativeText, null);
        }
        final AlertDialog dialog = builder.create();
        setCancelable(params.cancelable);
        dialog.setOnShowListener(d -> {
            bind(dialog.getButton(AlertDialog.BUTTON_POSITIVE), params.positiveListener);
            bind(dialog.getButton(AlertDialog.BUTTON_NEGATIVE), params.negativeListener);
        });
        return dialog;
    }

    private void bind(Button button, final AlertDialogClickListener listener) {
        if (button != null) {
            button.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(this, v);
                } else {
                    dismiss();
                }
            });
        }
    }

    public static class Builder {

        private final Context context;

        private String message;

        private AlertController.IconType icon;

        private boolean cancelable = true;

        private String positiveText;

        private AlertDialogClickListener positiveListener;

        private String negativeText;

        private AlertDialogClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setIcon(AlertController.IconType icon) {
            this.icon = icon;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setPositiveButton(String text, AlertDialogClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textRes, final View.OnClickListener listener) {
            return setPositiveButton(context.getString(textRes), (dialog, button) -> listener.onClick(button));
        }

        public Builder setNegativeButton(String text, AlertDialogClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public AlertDialogFragment create() {
            AlertDialogFragment fragment = new AlertDialogFragment();
            fragment.params = this;
            return fragment;
        }
    }
}
