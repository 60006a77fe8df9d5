/*
 * Contract the title bar fulfils for order status: showing status and tip texts with or without
 * animation, setting icons and the left item's accessibility text, enabling input, dismissing, and
 * reporting with isShowing whether it is shown.
 */
package com.didi.echo.bussiness.common.view;

/**
 * The title bar's order status: a centre text with an icon, a tip on the right, the left icon and
 * a progress bar.
 */
public interface OrderStatusView {

    void setInputEnabled(boolean enabled);

    boolean isShowing();

    void showOrderStatus(int drawableId, String text, int textColor);

    void showOrderStatusAnimated(int drawableId, String text, int textColor, boolean bold);

    void showTipText(String text, int textSize, boolean bold);

    void setStatusVisible(int drawableId, boolean showEmergency);

    void setLeftContentDescription(String contentDescription);

    void dismiss();
}
