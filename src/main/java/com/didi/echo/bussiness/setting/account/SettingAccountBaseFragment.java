/*
 * Base DialogFragment for account-settings popups: onCreate applies the PopDialog style, and
 * subclasses call setupDialogWindow once the dialog exists to remove the title bar, make the
 * window background transparent and apply the window animation that getWindowAnimation returns.
 */
package com.didi.echo.bussiness.setting.account;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;

import com.didi.echo.R;

/**
 * 设置通用 基类
 */
public class SettingAccountBaseFragment extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.PopDialog);
    }

    protected boolean setupDialogWindow() {
        Dialog dialog = getDialog();
        // Returns false when the dialog has not been created yet, so callers can tell the window
        // was not set up.
        if (null == dialog) {
            return false;
        }

        // Android requires requestWindowFeature before the dialog's content is set, so this must
        // be called before the dialog shows its content.
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        // A subclass can return 0 from getWindowAnimation to keep the default window animation.
        if (getWindowAnimation() > 0) {
            dialog.getWindow().setWindowAnimations(getWindowAnimation());
        }

        return true;
    }

    protected int getWindowAnimation() {
        return R.style.MyAccountAnimation;
    }

}
