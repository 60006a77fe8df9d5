/*
 * Dialog that the user cannot cancel, because the constructor calls setCancelable(false). The
 * caller must call setViewLayout before show() so the text and dots views are found, and then call
 * stopAnim to hide the dots and close the dialog.
 */
package com.didi.next.psnger.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.didi.echo.R;
import com.didi.next.psnger.component.ui.widget.NextDotLoadingView;

/**
 * A small waiting dialog: a line of text over the loading dots, which run while it shows.
 */
public class NextLoadingDialog extends Dialog {

    private TextView textView;

    private NextDotLoadingView dotsView;

    public NextLoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        setCancelable(false);
    }

    /**
     * The layout holds the text (next_loading_dialog_txt) and the dots (next_loading_dialog_dots).
     */
    public void setViewLayout(int layoutResId) {
        setContentView(layoutResId);
        textView = (TextView) findViewById(R.id.next_loading_dialog_txt);
        dotsView = (NextDotLoadingView) findViewById(R.id.next_loading_dialog_dots);
    }

    public void setDialogTxt(String text) {
        // Null until setViewLayout runs, or when the layout lacks the view; in that case the text
        // is ignored instead of failing.
        if (textView != null) {
            textView.setText(text);
        }
    }

    @Override
    public void show() {
        super.show();
        if (dotsView != null) {
            dotsView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stops the dots and closes the dialog.
     */
    public void stopAnim() {
        if (dotsView != null) {
            dotsView.setVisibility(View.GONE);
        }
        // Checked so that stopAnim can be called on a dialog that is already closed.
        if (isShowing()) {
            dismiss();
        }
    }
}
