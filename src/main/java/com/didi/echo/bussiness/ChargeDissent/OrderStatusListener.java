/*
 * A single callback that carries the refetched order's status and sub-status.
 */
package com.didi.echo.bussiness.ChargeDissent;

/**
 * Told by ChargeDissentView once the dissent is submitted and the order fetched again.
 */
public interface OrderStatusListener {

    void onDissentFinished(int status, int subStatus);
}
