/*
 * Carries one promotion entry's name, link and icon alongside the RpcBase fields.
 */
package com.didi.sdk.pay.model.entity;

public class PromotionItem extends RpcBase {

    public String itemName;
    public String itemUrl;
    public String itemIcon;
}
