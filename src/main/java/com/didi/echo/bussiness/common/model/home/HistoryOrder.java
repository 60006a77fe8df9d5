/*
 * Maps one order's server JSON reply onto a flat set of public fields that callers read directly.
 * parse reads the reply in a fixed order: base fields first, then the driver, then the "order"
 * block, then fee, comment, payment, push-tip and position sections. Several fields depend on
 * earlier ones; for example, the status read from "order" decides whether driver position or
 * driver-count data is read. Missing keys fall back to org.json's opt defaults (0, false or the
 * empty string), so a re-parse overwrites most earlier values rather than keeping them.
 */
package com.didi.echo.bussiness.common.model.home;

import android.text.TextUtils;

import com.didi.echo.bussiness.common.model.FlierPoolStationModel;
import com.didi.next.psnger.business.onservice.model.CarDriver;
import com.didi.next.psnger.business.onservice.model.CarNoSecretPay;
import com.didi.next.psnger.business.onservice.model.CarOrderNewRealtimeCount;
import com.didi.next.psnger.business.onservice.model.CarPayResult;
import com.didi.next.psnger.business.onservice.model.CarPosition;
import com.didi.next.psnger.business.onservice.model.LineupInfo;
import com.didi.next.psnger.business.onservice.model.ScarDynamicFeeDetail;
import com.didi.next.psnger.utils.LogUtil;
import com.didi.sdk.push.http.BaseObject;

import org.json.JSONObject;

public class HistoryOrder extends BaseObject {



    /**
     * Fields filled from the "order" block keep their previous values when that block is absent or
     * not an object.
     */
    public String oid;
    public String from;
    public String to;
    /**
     * These empty-string defaults only last until parse runs, because optString returns "" for a
     * missing key rather than null.
     */
    public String fromlng = "";
    public String fromlat = "";
    public String tolng = "";
    public String tolat = "";
    public String lng = "";
    public String lat = "";
    public String tip;
    public int status;
    public int type;
    /**
     * Stored already multiplied by 1000; arriveTime below is stored as received, with no scaling.
     */
    public long departureTime;
    public long arriveTime;
    public long createTime;
    public int isCmt;
    /**
     * Starts as "0", but parse replaces it with "" when the key "area" is missing.
     */
    public String area = "0";
    public String cityName;
    public ScarDynamicFeeDetail feeDetail;
    public int cpnstate;
    public String cpncontent;
    public int evastar;
    public String evacontent;
    public CarDriver driver;
    public CarPayResult payResult;
    public CarPosition carPosition;
    /**
     * Starts true but is reset on every parse that gets past the "order" check, so its initial
     * value only matters before the first parse.
     */
    public boolean isArrivedEarly = true;
    public int isPay;
    public String closeTips;
    public int payType;
    public String pushTips = "";
    public String bubbleInfo = "";
    public String labelTitle;
    public String labelLink;
    public String pushTipsBubble;
    public String evaluateTag;
    public String disTrict = "";
    public String fName = "";
    public String tName = "";
    public String statusTitle;
    public int isCancel;
    public int feedback;
    public String feedbackTitle;
    public String feedbackTips;
    public boolean isTimeout = false;
    public boolean showQuestion;
    public String timeOutMsg = "";
    public String extraInfo = "";
    /**
     * Stays null unless the reply carries a lineup object with an alarm or a wait text.
     */
    public LineupInfo lineupInfo;
    public int substatus = 0;
    public int getline;
    public boolean verifyDriver;
    public int labelType;
    public String tipsAdSrc;
    public String tipsTitle;
    public String tipsSubTitle;
    public String tipsSubTitle2;
    public String tipsBtnTitle;
    public int driverNum = 0;
    public int carPool = 0;
    public String carpoolNotice;
    public String driverMostWaitTime;
    public String carpoolSeatNum;
    public int otype;
    public long driverEndPrice;
    public int pricingModel;
    public int control;
    public int seatNum;
    public String carPrice;
    public String carPriceTips;
    public String poolCancelTripTitle;
    public String poolCancelTripTips;
    public int businessId;
    public String claimsTips;
    public String claimsUrl;
    public int bShowCards;
    public int requestLevel;
    public FlierPoolStationModel flierPoolStationModel;
    public CarOrderNewRealtimeCount newRealtimeCount;

    public int pkDriverNums;
    public int pkWaitTime;
    public String pkMsg;

    /**
     * Rebuilt on each parse from top-level keys, so it is never null after a parse that passes the
     * "order" check.
     */
    public CarNoSecretPay carWxAgentPayStatus;

    public int isServiceControl;
    public int serviceControlWaitTime;
    public String pushTipsPassengerLate;
    public String pushTipsPassengerLateBubble;

    @Override
    public void parse(JSONObject jso) {
        // Base fields are read first, even when the early return below skips everything else.
        super.parse(jso);
        // Without an "order" key nothing else is read, and the driver, fee and payment objects
        // from any earlier parse are left in place.
        if (!jso.has("order")) {
            return;
        }
        // The driver is parsed before the order block because the order's display info later
        // writes driver.carLevel into this object.
        if (jso.optJSONObject("driver") != null) {
            driver = new CarDriver();
            JSONObject dri = jso.optJSONObject("driver");
            driver.parse(dri);
            showQuestion = dri.optInt("show_question") == 1;
        }

        // A non-object "order" value passes the has() check but skips this block; the sections
        // after it are still read.
        if (jso.optJSONObject("order") != null) {
            JSONObject order = jso.optJSONObject("order");
            oid = order.optString("oid");
            from = order.optString("fromAddress");
            to = order.optString("toAddress");
            fromlng = order.optString("flng");
            fromlat = order.optString("flat");
            tolng = order.optString("tlng");
            tolat = order.optString("tlat");
            tip = order.optString("tip");
            status = order.optInt("status");
            type = order.optInt("type");
            // Multiplied by 1000, so a reply value of 1500000000 is stored as 1500000000000;
            // createTime is scaled the same way.
            departureTime = order.optLong("departureTime") * 1000;
            createTime = order.optLong("createTime") * 1000;
            isCmt = order.optInt("isCmt");
            cpnstate = order.optInt("isComplaint");
            cpncontent = order.optString("complaintContent");
            area = order.optString("area");
            // drop the "市" (city) suffix from the city name
            cityName = order.optString("cityName").replace("市", "");
            isPay = order.optInt("isPay");
            isCancel = order.optInt("isCancel");
            feedback = order.optInt("feedback");
            closeTips = order.optString("closeTips");
            feedbackTitle = order.optString("feedbackTitle");
            feedbackTips = order.optString("feedbackTips");
            payType = order.optInt("payType");
            disTrict = order.optString("district");
            statusTitle = order.optString("statusTitle");
            fName = order.optString("fname");
            tName = order.optString("tname");
            isTimeout = order.optInt("timeout") == 1;
            timeOutMsg = order.optString("timeoutMsg");
            extraInfo = order.optString("extraInfo");
            substatus = order.optInt("substatus");
            lng = order.optString("lng");
            lat = order.optString("lat");

            otype = order.optInt("otype");
            driverEndPrice = order.optLong("finishTime");
            // Read from the top-level reply, not from "order", but only when the order block is
            // present.
            JSONObject carWaitInfo = jso.optJSONObject("wait_info");
            if (carWaitInfo != null) {
                carpoolNotice = carWaitInfo.optString("notice");
                driverMostWaitTime = carWaitInfo.optString("wait_time");
                carpoolSeatNum = carWaitInfo.optString("seat_num");
            }
            pricingModel = order.optInt("pricingModel");
            carPool = order.optInt("car_pool");
            poolCancelTripTitle = order.optString("cancel_title");
            poolCancelTripTips = order.optString("cancel_reason");
            control = order.optInt("control");
            arriveTime = order.optLong("arrive_time");
            LogUtil.i("arriveTime====" + arriveTime);
            claimsTips = order.optString("claims_tips");
            claimsUrl = order.optString("claims_url");

            if (order.has("orderShowInfo")) {
                JSONObject orderShow = order.optJSONObject("orderShowInfo");
                if (orderShow != null) {
                    labelType = orderShow.optInt("labelType");
                    labelTitle = orderShow.optString("labelTitle");
                    // labelLink is only read for labelType 1 and the tips fields only for
                    // labelType 2, so other label types leave those fields unchanged.
                    if (labelType == 1) {
                        labelLink = orderShow.optString("labelLink");
                    }
                    // Stays unset when the reply had no driver object, because driver is still
                    // null here.
                    if (driver != null) {
                        driver.carLevel = orderShow.optInt("driverCarLevel");
                    }
                    if (labelType == 2) {
                        tipsAdSrc = orderShow.optString("tipsAdSrc");
                        tipsTitle = orderShow.optString("tipsTitle");
                        tipsSubTitle = orderShow.optString("tipsSubTitle");
                        tipsSubTitle2 = orderShow.optString("tipsSubTitle2");
                        tipsBtnTitle = orderShow.optString("tipsBtnTitle");
                    }
                    verifyDriver = orderShow.optInt("verify_driver") == 1;
                    JSONObject lineupObj = orderShow.optJSONObject("lineupInfo");
                    if (lineupObj != null) {
                        lineupInfo = new LineupInfo();
                        lineupInfo.parse(lineupObj);
                        // A lineup with neither alarm nor wait text is dropped, so callers can
                        // treat a non-null lineupInfo as having text to show.
                        if (TextUtils.isEmpty(lineupInfo.alarmText) && TextUtils.isEmpty(lineupInfo.waitText)) {
                            lineupInfo = null;
                        }
                    }
                }
            }
            getline = order.optInt("getline");
            seatNum = order.optInt("passenger_count");
            carPrice = order.optString("cap_price");
            carPriceTips = order.optString("cap_price_tips");
            businessId = order.optInt("business_id");
        }

        if (jso.optJSONObject("feeInfo") != null) {
            feeDetail = new ScarDynamicFeeDetail();
            JSONObject feeInfo = jso.optJSONObject("feeInfo");
            feeDetail.parse(feeInfo);
        }

        if (jso.optJSONObject("comment") != null) {
            JSONObject comment = jso.optJSONObject("comment");
            evastar = comment.optInt("level");
            evacontent = comment.optString("content");
            evaluateTag = comment.optString("cmp_type_txt");
            bShowCards = comment.optInt("bShowCards");
        }

        if (jso.optJSONObject("payResult") != null) {
            payResult = new CarPayResult();
            payResult.parse(jso.optJSONObject("payResult"));
        }

        pushTips = jso.optString("pushTips");
        bubbleInfo = jso.optString("driverBubbleInfo");
        pushTipsBubble = jso.optString("pushTips_bubble");

        isServiceControl = jso.optInt("is_service_control");
        serviceControlWaitTime = jso.optInt("service_control_wait_time");
        pushTipsPassengerLate = jso.optString("pushTips_passenger_late");
        pushTipsPassengerLateBubble = jso.optString("pushTips_passenger_late_bubble");

        // Any value other than 1, including a missing key, gives false.
        if (jso.optInt("not_arrived_right_pos") == 1) {
            isArrivedEarly = true;
        } else {
            isArrivedEarly = false;
        }
        
        // Uses the status read from the order block: for status 1 or 4 the driver position is
        // parsed; for status 7 the competing-driver count, countdown and message are read; other
        // statuses read neither.
        if ((status == 4 || status == 1) && jso.optJSONObject("driver_pos") != null) {
            carPosition = new CarPosition();
            carPosition.parse(jso.optJSONObject("driver_pos"));
        } else if (status == 7) {
            pkDriverNums = jso.optInt("strive_order_driver_num");
            pkWaitTime = jso.optInt("count_down_time");
            pkMsg = jso.optString("push_passenger_msg");
        }
        if (jso.optJSONObject("RealtimeFeeInfo") != null) {
            newRealtimeCount = new CarOrderNewRealtimeCount();
            newRealtimeCount.parse(jso.optJSONObject("RealtimeFeeInfo"));
        }

        driverNum = jso.optInt("driver_num");

        // A new object is always created, so without these keys its fields hold 0 and "".
        carWxAgentPayStatus = new CarNoSecretPay();
        carWxAgentPayStatus.orderPayStatus = jso.optInt("order_pay_status");
        carWxAgentPayStatus.orderPayTitle = jso.optString("order_pay_title");
        carWxAgentPayStatus.orderPaySubject = jso.optString("order_pay_subject");
        carWxAgentPayStatus.orderPayMsg = jso.optString("order_pay_msg");
        // Parsed only when "station_info" is an object; otherwise the model from an earlier parse
        // remains.
        if(jso.optJSONObject("station_info")!= null){
            flierPoolStationModel = new FlierPoolStationModel();
            flierPoolStationModel.parse(jso.optJSONObject("station_info"));
        }

    }


    @Override
    public HistoryOrder clone() {
        // After the base class clone, timeoffset is copied explicitly onto the copy.
        HistoryOrder order = (HistoryOrder) super.clone();
        order.timeoffset = timeoffset;
        return order;

    }


    public long getArriveTime() {
        return arriveTime;
    }

    public void setArriveTime(long arriveTime) {
        this.arriveTime = arriveTime;
    }

    @Override
    public String toString() {
        // The label says CarHistoryOrder and only some fields are listed, plus errno, errmsg and
        // timeoffset from the base class.
        return "CarHistoryOrder [oid=" + oid + ", from=" + from + ", to="
                + to + ", fromlng=" + fromlng + ", fromlat=" + fromlat
                + ", tolng=" + tolng + ", tolat=" + tolat + ", tip=" + tip
                + ", status=" + status + ", type=" + type + ", departureTime="
                + departureTime + ", isCmt=" + isCmt + ", area=" + area
                + ", cityName=" + cityName + ", feeDetail=" + feeDetail
                + ", cpnstate=" + cpnstate + ", cpncontent=" + cpncontent
                + ", evastar=" + evastar + ", evacontent=" + evacontent
                + ", driver=" + driver + ", payResult=" + payResult + ", isPay="
                + isPay + ", closeTips=" + closeTips + ", payType=" + payType
                + ",disTrict=" + disTrict + ", errno=" + errno + ", errmsg="
                + errmsg + ", cipClaimsTips=" + claimsTips + ", cipClaimsUrl=" + claimsUrl
                + ", timeoffset=" + timeoffset + "]";
    }
}
