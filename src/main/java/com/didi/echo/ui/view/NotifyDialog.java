/*
 * Full-screen, untitled dialog that hosts a NotifyView and closes itself once that view's
 * slide-out animation ends. The dialog registers as the view's AnimEndListener. As a result, both
 * a touch this dialog receives and the view's own close button lead to dismiss().
 */
package com.didi.echo.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.didi.echo.R;

public class NotifyDialog extends Dialog implements NotifyView.AnimEndListener {

    private NotifyView notifyView;

    public NotifyDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.dialog_bg);
        notifyView = new NotifyView(context);
        notifyView.setAnimEndListener(this);
        setContentView(notifyView);
        // Called after setContentView so the window fills the screen and the dialog_bg colour
        // covers everything behind the card.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    /**
     * Any touch the content does not consume starts the slide-out and is consumed here; dismissal
     * waits for onAnimationEnd.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        notifyView.playAnimation(R.anim.bottom_slide_out);
        return true;
    }

    @Override
    public void onAnimationEnd() {
        dismiss();
    }
}
