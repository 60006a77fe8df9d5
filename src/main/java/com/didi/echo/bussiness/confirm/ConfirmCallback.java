/*
 * Callback interface through which the confirm flow reports load start and end, loading changes,
 * messages, prepay and diversion data, and the user's retry, cancel or submit actions.
 */
package com.didi.echo.bussiness.confirm;

import com.didi.echo.bussiness.diversion.DiversionObject;
import com.didi.echo.bussiness.prepay.model.PrePayInfo;

public interface ConfirmCallback {
    void setTipVisible(boolean bool);

    void onRetry();

    void onCancel();

    void onSubmit();

    void onLoadStart();

    void onLoadFinish();

    void onMessage(String msg);

    void onPrePayInfo(PrePayInfo info);

    void onLoadingChanged(boolean bool);

    void onDiversionInfo(DiversionObject obj);
}
