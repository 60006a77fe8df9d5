/*
 * Groups promotion entries in a list field that may be null.
 */
package com.didi.sdk.pay.model.entity;

import java.util.List;

public class Promotions extends RpcBase {

    public List<PromotionItem> items;
}
