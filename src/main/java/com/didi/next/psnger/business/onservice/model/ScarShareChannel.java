package com.didi.next.psnger.business.onservice.model;

import com.didi.sdk.push.http.BaseObject;

/**
 * The share channels offered with a share coupon ("channels" of its "platform"), kept as the
 * server sent them.
 */
public class ScarShareChannel extends BaseObject {
}
