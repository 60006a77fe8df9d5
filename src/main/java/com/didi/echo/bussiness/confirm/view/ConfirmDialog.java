/*
 * A plain Dialog whose whole content is one button built in code, labelled from the
 * uber_common_yes string; a tap dismisses the dialog and reports nothing else, so callers only see
 * it close.
 */
package com.didi.echo.bussiness.confirm.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.didi.echo.R;

/**
 * The dialog that a confirm push (recommend type 52) opens on the on-trip screen: one button that
 * closes it. A dynamic fee push closes it too.
 */
public class ConfirmDialog extends Dialog {

    public ConfirmDialog(Context context) {
        super(context);
        Button button = new Button(context);
        button.setText(R.string.uber_common_yes);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(button);
    }
}
