/*
 * Parses a prepay-information response whose fields sit under data. It builds a BillBasic and a
 * BillDetail from the bill_basic and bill_detail objects and leaves their parsing to them. Those
 * nested models are how bill texts, pay channels and the pay-enabled flag reach callers.
 */
package com.didi.echo.bussiness.prepay.model;

import com.didi.sdk.push.http.BaseObject;

import org.json.JSONObject;

/**
 * 预支付信息
 */
public class PrePayInfo extends BaseObject {

    /**
     * App Id
     */
    public int appId;
    /**
     * 订单交易号
     */
    public String outTradeId;
    /**
     * 订单追踪id
     */
    public String orderTraceId;
    /**
     * 支付状态
     */
    public int payStatus;
    /**
     * 支付标题
     */
    public String payTitle;
    /**
     * 回调地址
     */
    public String callBackUrl;

    public BillBasic billBasic;
    public BillDetail billDetail;

    @Override
    protected void parse(JSONObject jsonResult) {
        super.parse(jsonResult);

        if (jsonResult == null) {
            return;
        }
        // Without data nothing is read, and both nested models stay null.
        JSONObject jsonData = jsonResult.optJSONObject("data");
        if (jsonData == null) {
            return;
        }

        appId = jsonData.optInt("app_id");
        outTradeId = jsonData.optString("out_trade_id");
        payStatus = jsonData.optInt("pay_status");
        payTitle = jsonData.optString("pay_title");
        JSONObject jsonBillBasic = jsonData.optJSONObject("bill_basic");
        // Each nested model is created only when its object exists, so billBasic or billDetail may
        // still be null after parsing.
        if (jsonBillBasic != null) {
            billBasic = new BillBasic();
            billBasic.parse(jsonBillBasic);
        }
        JSONObject jsonBillDetail = jsonData.optJSONObject("bill_detail");
        if (jsonBillDetail != null) {
            billDetail = new BillDetail();
            billDetail.parse(jsonBillDetail);
        }
    }
}
