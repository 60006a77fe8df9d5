/*
 * Holds a voucher's name, id and amount as strings; its parse override reads nothing and does not
 * call super.parse.
 */
package com.didi.next.psnger.business.onservice.model;

import com.didi.sdk.push.http.BaseObject;

import org.json.JSONObject;

public class CarVoucherInfo extends BaseObject {
	private static final long serialVersionUID = 1L;

	public String mTicketName;
	public String mTicketId;
	public String mTicketAmount;

	@Override
	public void parse(JSONObject response) {
	}
}
