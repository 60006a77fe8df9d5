/*
 * Callback that delivers fee detail for display, or asks for a retry.
 */
package com.didi.echo.bussiness.mytravel.view;

import com.didi.next.psnger.business.onservice.model.ScarBaseFeeDetail;

/**
 *车费的回调
 */
public interface FeeDetailCallback {

    void showFeeDetail(ScarBaseFeeDetail feeDetail);

    void onRetry();
}
