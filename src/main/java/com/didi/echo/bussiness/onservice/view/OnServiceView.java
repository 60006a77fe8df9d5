/*
 * Callbacks a screen implements so that callers can get its context, open pages with arguments,
 * toggle progress, show a notice and react to showing or hiding.
 */
package com.didi.echo.bussiness.onservice.view;

import android.content.Context;
import android.os.Bundle;

public interface OnServiceView {
    Context getContext();

    void openPage(Class<?> page, Bundle args);

    void setProgressVisible(boolean isVisible);

    void showNotice(boolean showStar, String title);

    void onShown();

    void onHidden();
}
