package com.didi.sdk.pay.model.entity;

/**
 * The answer to cancelling a withhold (unbinding a pay way).
 */
public class CancelItemInfo extends RpcBase {
}
