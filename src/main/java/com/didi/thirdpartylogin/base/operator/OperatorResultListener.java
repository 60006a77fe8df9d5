/*
 * Login result listener that adds an onSessionReady signal alongside success and error.
 */
package com.didi.thirdpartylogin.base.operator;

import com.didi.thirdpartylogin.base.ResultListener;

public interface OperatorResultListener extends ResultListener {

    public void onSessionReady();
}
