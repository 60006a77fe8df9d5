/*
 * Contract for components that can be set active, shown and hidden, and asked whether they are
 * visible.
 */
package com.didi.echo.ui.callback;

public interface StateCallback {
    void setActive(boolean active);

    boolean isVisible();

    void onShow();

    void onHide();
}
