/*
 * Carries the result of paying for an order: titles, paid amount, trade status, a share coupon and
 * CarNoSecretPay details. It is built either from a JSON response through parse or from an
 * OrderPaySuccReq protobuf push through parseByte. parseByte decodes the message with Wire and
 * puts an empty string or the message default in place of any absent field. It then expands two
 * JSON strings the message carries: pay_info into a CarNoSecretPay and share_coupon into a
 * ScarShareCouponInfo. The JSON path reads only the titles, the amount and the coupon object.
 */
package com.didi.next.psnger.business.onservice.model;

import android.support.annotation.Nullable;

import com.didi.next.psnger.net.push.PushParse;
import com.didi.next.psnger.net.push.protobuffer.OrderPaySuccReq;
import com.didi.next.psnger.utils.LogUtil;
import com.didi.sdk.push.http.BaseObject;
import com.didi.sdk.util.StringUtils;
import com.squareup.wire.Wire;

import org.json.JSONException;
import org.json.JSONObject;

public class CarPayResult extends BaseObject implements PushParse<CarPayResult>{
	private static final long serialVersionUID = 1L;

	/**
	 * oid starts as "" rather than null; parseByte overwrites it through Wire.get with a ""
	 * fallback, so that path also never leaves it null.
	 */
	public String oid = "";
	public int tradeStatus;
    public ScarShareCouponInfo couponInfo;
	public String payOrderTitle;
	public String payOrderSubTitle;
	public String payInfo;
	public String actual_pay_money;
	public CarNoSecretPay carNoSecretPay;

	@Override
	public void parse(JSONObject object) {
		super.parse(object);
		payOrderTitle = object.optString("pay_order_title");
		payOrderSubTitle = object.optString("pay_order_subtitle");
		actual_pay_money = object.optString("actual_pay_money");
		// optJSONObject gives null when share_coupon is missing or is not an object, and then
		// couponInfo keeps its previous value.
		JSONObject json = object.optJSONObject("share_coupon");
		if(json != null){
		    couponInfo = new ScarShareCouponInfo();
		    couponInfo.parse(json);
		}
	}

	@Override
	public String toString() {
		return "CarPayResult [oid=" + oid + ", tradeStatus=" + tradeStatus
				+ ", payOrderTitle=" + payOrderTitle + ", payOrderSubTitle="
				+ payOrderSubTitle + ", actual_pay_money=" + actual_pay_money
				+ ", payInfo=" + payInfo + "]";
	}

    @Nullable
    @Override
    public CarPayResult parseByte(byte[] bytes) {
        OrderPaySuccReq resProto=null;
        // Any exception while decoding is printed and then turns into a null result below, so
        // callers of this PushParse must handle null.
        try {
            resProto = new Wire().parseFrom(bytes, OrderPaySuccReq.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (resProto == null) {
            return null;
        }
        CarPayResult carPayResult=new CarPayResult();
        String payOrderTitle = Wire.get(resProto.pay_order_title, "");
        carPayResult.payOrderTitle=payOrderTitle;

        String payOrderSubTitle = Wire.get(resProto.pay_order_subtitle, "");
        carPayResult.payOrderSubTitle=payOrderSubTitle;

        String payInfo = Wire.get(resProto.pay_info, "");
        carPayResult.payInfo=payInfo;
        String actualPayMoney = Wire.get(resProto.actual_pay_money, "");
        carPayResult.actual_pay_money=actualPayMoney;

        // payInfo is itself JSON text, and it is expanded only when it is non-empty.
        if(!StringUtils.isEmpty(carPayResult.payInfo)) {
            LogUtil.d("wxAgentStatus is : "+carPayResult.payInfo);
            try {
                // The CarNoSecretPay is created before the JSON is parsed, so malformed payInfo
                // still leaves a non-null object with default fields, while the result itself is
                // still returned.
                carPayResult.carNoSecretPay = new CarNoSecretPay();
                JSONObject json = new JSONObject(carPayResult.payInfo);
                carPayResult.carNoSecretPay.orderPayStatus = json.optInt("order_pay_status");
                carPayResult.carNoSecretPay.orderPayTitle = json.optString("order_pay_title");
                carPayResult.carNoSecretPay.orderPaySubject = json.optString("order_pay_subject");
                carPayResult.carNoSecretPay.orderPayMsg = json.optString("order_pay_msg");
                carPayResult.carNoSecretPay.freshMsg = json.optString("fresh_msg");
                carPayResult.carNoSecretPay.actual_pay_money = json.optString("actual_pay_money");
                carPayResult.carNoSecretPay.chargeDissent = json.optString("fee_objection_entrance");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String oid = Wire.get(resProto.oid, "");
        carPayResult.oid = oid;

        // When the push omits trade_status, OrderPaySuccReq.DEFAULT_TRADE_STATUS is used and
        // unboxed to an int.
        int tradeStatus = Wire.get(resProto.trade_status, OrderPaySuccReq.DEFAULT_TRADE_STATUS).intValue();
        carPayResult.tradeStatus = tradeStatus;


        // An absent share_coupon becomes "" and leaves couponInfo null; a malformed one makes the
        // whole result null.
        String shareCoupon = Wire.get(resProto.share_coupon, "");
        if (!StringUtils.isEmpty(shareCoupon)) {
            ScarShareCouponInfo couponInfo = new ScarShareCouponInfo();
            try {
                couponInfo.parse(new JSONObject(shareCoupon));
                carPayResult.couponInfo=couponInfo;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return carPayResult;
    }
}
