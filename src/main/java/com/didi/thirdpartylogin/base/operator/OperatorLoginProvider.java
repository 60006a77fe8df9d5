/*
 * Provider base for operator login. It is driven through loginWithCallbacks with a view and an
 * OperatorResultListener instead of the inherited login flow.
 */
package com.didi.thirdpartylogin.base.operator;

import android.app.Activity;
import android.content.Intent;

import com.didi.hotpatch.Hack;
import com.didi.thirdpartylogin.base.LoginProvider;
import com.didi.thirdpartylogin.base.ResultListener;

public abstract class OperatorLoginProvider extends LoginProvider {

    public static final String OPERATOR_TYPE = "Operator";
    /**
     * Address of the service agreement page that the operator login view opens when its terms text
     * is tapped.
     */
    public static final String CONTRACT_URL = "http://wap.cmpassport.com/resources/html/contract.html";

    public OperatorLoginProvider(String inTag) {
        super(inTag);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignore) {
            }
        }
    }

    /**
     * Empty, so calling the inherited login entry does nothing and never reports a result; the
     * flow runs through loginWithCallbacks instead.
     */
    @Override
    public void login(Activity context, ResultListener inListener) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
    }

    public abstract void loginWithCallbacks(Activity context, OperatorView view, OperatorResultListener listener);

    public static interface OperatorCallback {

        public void onMessage(String message);

        public void onError(Exception e);
    }

}
