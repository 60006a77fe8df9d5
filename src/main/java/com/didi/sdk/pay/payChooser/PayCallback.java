/*
 * Reports whether setting a default pay way succeeded or failed.
 */
package com.didi.sdk.pay.payChooser;

interface PayCallback {
    void onSuccess();

    void onFailure(String errorMessage);
}
