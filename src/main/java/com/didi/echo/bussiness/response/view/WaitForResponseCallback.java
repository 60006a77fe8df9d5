/*
 * Callbacks for a cancel request and for showing or hiding a wait state.
 */
package com.didi.echo.bussiness.response.view;

public interface WaitForResponseCallback {
    public void onCancelRequested();

    public void showWaitState();

    public void hideWaitState();
}
