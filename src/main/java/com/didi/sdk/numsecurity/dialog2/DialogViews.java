/*
 * Each builder makes one DialogViews, which creates a fresh Dialog and inflates the shared layout
 * into it. The builder then chains text and click calls, each returning this, and finally takes
 * the dialog field. Nothing here dismisses the dialog, so click handlers must do that.
 */
package com.didi.sdk.numsecurity.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.didi.sdk.numsecurity.R;

/**
 * The one layout (v_ns_tip_dialog) of the tip, guide, masked and input dialogs: each shows only the
 * views it fills.
 */
class DialogViews {
    final Dialog dialog;
    final View layout;

    DialogViews(Context context) {
        dialog = new Dialog(context, R.style.Ns_Dialog_NoTitle);
        layout = LayoutInflater.from(context).inflate(R.layout.v_ns_tip_dialog, null);
        dialog.setContentView(layout);
    }

    /**
     * Shows the text in the view, or leaves the view hidden when the text is empty.
     */
    DialogViews text(int id, CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            // The id must name a TextView in this layout, or the cast or the null view fails.
            TextView view = (TextView) layout.findViewById(id);
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
        return this;
    }

    DialogViews click(int id, View.OnClickListener listener) {
        View view = layout.findViewById(id);
        // Always made visible, even when listener is null, in which case a click does nothing.
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(listener);
        return this;
    }

    DialogViews click(int id, final DialogInterface.OnClickListener listener, final int which) {
        return click(id, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the wrapped dialog and the chosen which, as an AlertDialog button
                    // would; a null listener leaves the button shown but inert.
                    listener.onClick(dialog, which);
                }
            }
        });
    }
}
