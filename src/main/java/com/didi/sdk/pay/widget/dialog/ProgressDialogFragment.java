/*
 * Wraps a ProgressDialog in a DialogFragment whose message survives recreation. The message field
 * feeds onCreateDialog, is saved under "message" and is read back after the dialog exists.
 * updateMessage changes the text on a live dialog, and every dismissal reports to an optional
 * cancel listener.
 */
package com.didi.sdk.pay.widget.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;

public class ProgressDialogFragment extends DialogFragment {
       
    private static final String MESSAGE_KEY = "message";
       
    private String message;
   
    /**
     * Stores the text first, so a dialog created later shows it too. Any exception from the cast
     * or the update is swallowed.
     */
    public void updateMessage(String msg, boolean isCancelable) {
        message = msg;
        setCancelable(isCancelable);
        try {
            ProgressDialog dlg = (ProgressDialog) getDialog();
            if (dlg != null) {
                dlg.setMessage(message);
            }
        } catch (Exception e) {
            
        }
    }

    private DialogInterface.OnCancelListener cancelListener = null;

    public void setCancelListener(DialogInterface.OnCancelListener cancelListener){
        this.cancelListener = cancelListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null message is passed straight through; nothing here supplies a default text.
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(message);
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(MESSAGE_KEY, message);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // restoreMessage runs from both onViewStateRestored and onActivityCreated. With no saved
        // Bundle, neither call changes the message.
        restoreMessage(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        restoreMessage(savedInstanceState);
    }

    /**
     * Restoring internal state. Should be called after the view is created.
     * @param savedInstanceState state saved by onSaveInstanceState
     */
    private void restoreMessage(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            message = savedInstanceState.getString(MESSAGE_KEY);
            ProgressDialog dialog = (ProgressDialog) getDialog();
            if (dialog != null) {
                dialog.setMessage(message);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, not only on cancel, so the listener's onCancel also fires after
        // a plain dismiss().
        if(cancelListener != null){
            cancelListener.onCancel(getDialog());
        }
    }
}
