/*
 * Shows a notice popup sized to its inflated layout's content, pinned to the left edge of the
 * anchor's window; the popup is not kept, so each call creates a new one.
 */
package com.didi.echo.bussiness.prehome.view.impl;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.didi.echo.R;

public class RecommendNoticePopup {

    public static void show(Context context, View anchor) {
        PopupWindow popup = new PopupWindow();
        View view = LayoutInflater.from(context).inflate(R.layout.recommond_notice_popo_layout, null);
        popup.setContentView(view);
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The anchor only supplies the window to show in, and the position comes from Gravity.LEFT
        // with zero offsets.
        popup.showAtLocation(anchor, Gravity.LEFT, 0, 0);
    }
}
