/*
 * Shows an indeterminate spinner dialog whose message comes from setContent, which must run before
 * the dialog is created.
 */
package com.didi.sdk.view.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A waiting dialog with a spinner and a message, as a dialog fragment.
 */
public class ProgressDialogFragment extends DialogFragment {

    private String content;

    public void setContent(String content, boolean cancelable) {
        // The text lives only in this field, not in the fragment arguments, so a recreated
        // fragment has a null message.
        this.content = content;
        setCancelable(cancelable);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setMessage(content);
        return dialog;
    }
}
