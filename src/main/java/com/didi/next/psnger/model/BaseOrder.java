/*
 * Common base for order models: an order id, status and substatus codes, a state object, and a
 * reference to the shared HomeData singleton.
 */
package com.didi.next.psnger.model;

import com.didi.next.psnger.business.onservice.model.NextOrderState;
import com.didi.sdk.push.http.BaseObject;

public abstract class BaseOrder extends BaseObject {

    /**
     * 订单用到的公共数据
     */
    public CommonData commonData = HomeData.getInstance();

    public String oid;//订单号

    public int status = 0;

    public int substatus = 0;//子订单状态

    public NextOrderState orderState;

}
