/*
 * Callback receiving an order to show, or a close request.
 */
package com.didi.echo.bussiness.mytravel.view;

import com.didi.echo.bussiness.common.model.Order;

/**
 *订单的回调
 */
public interface TravelOrderCallback {
    void showOrder(Order order);
    void onClose();
}
