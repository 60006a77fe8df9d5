/*
 * Holds the state of one ride order as public mutable fields on top of BaseOrder, filled mainly by
 * parse from a server JSON object and read by callers directly or through small getters. The
 * constructor seeds sentinel defaults, such as -1 for tip, lastTip and waitTime, which parse then
 * overwrites key by key. Tip handling is a three-call cycle: tip is read or set, isTipChanged
 * compares it with lastTip, and saveLastTip records it so the next comparison starts from the
 * current value.
 */
package com.didi.echo.bussiness.common.model;

import com.didi.echo.bussiness.common.BusinessManager;
import com.didi.echo.lib.util.NumberUtils;
import com.didi.hotpatch.Hack;
import com.didi.next.psnger.business.onservice.model.CarDriver;
import com.didi.next.psnger.business.onservice.model.CarOrderNewRealtimeCount;
import com.didi.next.psnger.business.onservice.model.CarPayResult;
import com.didi.next.psnger.business.onservice.model.CarPosition;
import com.didi.next.psnger.business.onservice.model.ScarDynamicFeeDetail;
import com.didi.next.psnger.model.Address;
import com.didi.next.psnger.model.BaseOrder;
import com.didi.next.psnger.utils.LogUtil;

import org.json.JSONObject;

/**
 * Every field is public, so any holder of the order can change it between parse calls. Fields read
 * with opt calls are reset to 0 or an empty string when their key is missing, while those filled
 * inside the driver, wait_info and data blocks keep earlier values when the block is absent.
 */
public class Order extends BaseOrder {
    /**
     * 1 marks a carpool order, as tested by isCarPool; parse reads it from car_pool and the
     * constructor starts it at 0.
     */
    public int carPool;
    public CarDriver carDriver;
    public int carType;
    public long transportTime;
    public int waitTime;
    public int driverNum;
    public String historyDistrict;
    public int requestLevel;
    /**
     * Zero or negative means no tip; the constructor starts it at -1, and getTipParam sends any
     * such value as 0.
     */
    public int tip;
    /**
     * Tip value as of the last saveLastTip call, compared against tip by isTipChanged.
     */
    public int lastTip;
    public int productid;
    public int businessId;
    /**
     * Milliseconds, because parse multiplies the server's seconds by 1000.
     */
    public long createTime;
    public String carpoolNotice;

    /**
     * Returns false for every Order whatever carPool holds; isCarPool is the method that tests the
     * parsed flag.
     */
    public boolean isSupportCarPool() {
        return false;
    }

    /**
     * A null order counts as not carpool, and only the exact value 1 counts as carpool, so 2 or -1
     * also return false.
     */
    public static boolean isCarPool(Order order) {
        return order != null && order.carPool == 1;
    }

    public long getTransportTime() {
        return transportTime;
    }

    public void setTransportTime(long transportTime) {
        this.transportTime = transportTime;
    }

    /**
     * Writes the same value into overdraftOid and the inherited oid, so getOid returns it until
     * clearOid or another parse replaces oid.
     */
    public void setOverdraftOid(String overdraftOid) {
        this.overdraftOid = overdraftOid;
        this.oid = overdraftOid;
    }

    /**
     * Set together with oid by setOverdraftOid, but parse fills it from its own overdraftOid key
     * independently of oid.
     */
    public String overdraftOid;
    public Address startPlace;
    public Address endPlace;
    public ScarDynamicFeeDetail feeDetail;
    public int pricingModel;
    public boolean isUseDepart;
    public int isPay;
    public int payType;
    public int isCancel;
    public String cancelOrderTip;
    public int feedback;
    public String feedbackTitle;
    public String feedbackTips;
    public boolean timeout;
    public String carPriceTips;
    public String carPrice;
    public CarPayResult payResult;
    public String closeTips;
    public String statusTitle;
    public String pushTips;
    public String bubbleInfo;
    public String pushTipsBubble;
    public String pushTipsPassengerLate;
    public String pushTipsPassengerLateBubble;
    public String sid;
    public String businessSubmit;
    public String driverMostWaitTime;
    public int seatNum;
    public String commonMsg;
    public int control;
    public int otype;
    public long driverEndPrice;
    public long arriveTime;
    public String city;
    public String area;
    public String departureTime;
    public Address currentPlace;
    public CarPosition carPosition;
    public CarOrderNewRealtimeCount newRealtimeCount;
    public String cTravelEndDisPrice;
    public String voiceFilePath;
    public float voiceTime;
    public boolean isArrived;
    public boolean isArrivedEarly;
    public String traffic_num;
    public int traffic_type;
    public int is_html;
    public String source;
    public int countDown;
    public int changeTime;
    public int cancelCountdownReq;
    public boolean showQuestion;
    public String claimsTips;
    public String claimsUrl;
    public boolean isBookingOrder;
    public boolean isReassignFlag;
    public String flightNumber;
    public int isServiceControl;
    public int serviceControlWaitTime;
    public String poolCancelTripTitle;
    public String poolCancelTripTips;
    public int evaluateMark;
    public String evaluateContent;
    public String evaluateTag;
    public int evaluateScore;
    public int bShowCards;
    public int complaintState;
    public String complaintContent;
    //car pool
    public String carpoolSeatNum;
    public FlierPoolStationModel flierPoolStationModel;
    public int getline;
    public boolean isFromRecovery;
    public boolean isFromHistory;
    public int is_recover;
    public String callBackUrl;
    public String orderTraceId;
    public String outTradeId;
    public String interruptUrl;

    /**
     * Seeds defaults: productid 1, tip, lastTip and waitTime -1, empty strings for
     * historyDistrict, pushTips and bubbleInfo, isArrivedEarly true and a fixed default source.
     * With tip and lastTip both -1, isTipChanged starts out false.
     */
    public Order() {
        LogUtil.i("new order");
        isFromRecovery = false;
        isFromHistory = false;
        productid = 1;
        tip = -1;
        lastTip = -1;
        historyDistrict = "";
        waitTime = -1;
        pushTips = "";
        bubbleInfo = "";
        pushTips = "";
        driverNum = 0;
        isFromRecovery = false;
        isFromHistory = false;
        createTime = 0;
        control = 0;
        isArrived = false;
        isArrivedEarly = true;
        source = "didi";
        isReassignFlag = false;
        getline = 0;
        carPool = 0;
        is_recover = 0;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Overwrites fields from one server order object. The opt calls never throw on a missing key:
     * optInt and optLong give 0 and optString gives an empty string, so an absent key resets its
     * field instead of keeping the old value. jsonResult must not be null, since the first call
     * dereferences it.
     */
    @Override
    public void parse(JSONObject jsonResult) {
        overdraftOid = jsonResult.optString("overdraftOid");
        productid = jsonResult.optInt("product_id");
        // product_type is translated through BusinessManager into the app's business id, so
        // businessId is not the raw server value.
        businessId = BusinessManager.getInstance().fromServerType(jsonResult.optInt("product_type"));
        // The server sends seconds; multiplying by 1000 gives milliseconds, so 90 becomes 90000,
        // and a missing key yields 0.
        createTime = jsonResult.optLong("createTime") * 1000;
        tip = jsonResult.optInt("tip");
        carType = jsonResult.optInt("carType");
        isCancel = jsonResult.optInt("isCancel");
        // cancelOrderTip comes from the key clostTips; the separate closeTips field is not set by
        // parse.
        cancelOrderTip = jsonResult.optString("clostTips");
        feedback = jsonResult.optInt("feedback");
        feedbackTitle = jsonResult.optString("feedbackTitle");
        feedbackTips = jsonResult.optString("feedbackTips");
        payType = jsonResult.optInt("payType");
        // Any nonzero value, negatives included, counts as timed out.
        timeout = jsonResult.optInt("timeout") != 0;
        countDown = jsonResult.optInt("countdown");
        changeTime = jsonResult.optInt("change_time");
        cancelCountdownReq = jsonResult.optInt("cancel_countdown_req");
        // oid is read from its own key, so after parse it can differ from overdraftOid, unlike
        // after setOverdraftOid.
        oid = jsonResult.optString("oid");
        is_recover = jsonResult.optInt("is_recover");
        departureTime = jsonResult.optString("time");
        callBackUrl = jsonResult.optString("callback_url");
        orderTraceId = jsonResult.optString("pneworder_trace_id");
        outTradeId = jsonResult.optString("out_trade_id");
        area = jsonResult.optString("area");
        // isArrived is taken from the key isArrivedLimited, nonzero meaning true.
        isArrived = jsonResult.optInt("isArrivedLimited") != 0;


        // Whatever status value results here is stored into the inherited status field, 0 when the
        // key is missing.
        int orderStatus = jsonResult.optInt("status");
        if (orderStatus <= 0) {
            orderStatus = jsonResult.optInt("status");
        }
        status = orderStatus;
        // A fresh Address is built on every parse, so references held to the previous startPlace
        // or endPlace do not see the new values. Coordinates arrive as strings and go through
        // NumberUtils.toFloat before being unboxed to float.
        Address startPlace = new Address();
        startPlace.setName(jsonResult.optString("fromName"));
        startPlace.setAddress(jsonResult.optString("fromAddress"));
        startPlace.setLng(NumberUtils.toFloat(jsonResult.optString("flng")).floatValue());
        startPlace.setLat(NumberUtils.toFloat(jsonResult.optString("flat")).floatValue());

        Address endPlace = new Address();
        endPlace.setName(jsonResult.optString("toName"));
        endPlace.setAddress(jsonResult.optString("toAddress"));
        endPlace.setLng(NumberUtils.toFloat(jsonResult.optString("tlng")).floatValue());
        endPlace.setLat(NumberUtils.toFloat(jsonResult.optString("tlat")).floatValue());

        setStartPlace(startPlace);
        setEndPlace(endPlace);
        // Driver data is replaced only when a driver object is present; otherwise carDriver and
        // showQuestion keep whatever they held before.
        if (jsonResult.optJSONObject("driver") != null) {
            carDriver = new CarDriver();
            JSONObject carDriverObject = jsonResult.optJSONObject("driver");
            carDriver.parse(carDriverObject);
            // Only show_question equal to 1 gives true; 0, 2 or a missing key give false.
            showQuestion = (carDriverObject.optInt("show_question") == 1) ? true : false;
        }

        jsonResult.optJSONObject("share");

        jsonResult.optJSONObject("hongbaoinfo");

        pushTips = jsonResult.optString("pushTips");
        bubbleInfo = jsonResult.optString("driverBubbleInfo");
        pushTipsBubble = jsonResult.optString("pushTips_bubble");
        isServiceControl = jsonResult.optInt("is_service_control");
        serviceControlWaitTime = jsonResult.optInt("service_control_wait_time");
        pushTipsPassengerLate = jsonResult.optString("pushTips_passenger_late");
        pushTipsPassengerLateBubble = jsonResult.optString("pushTips_passenger_late_bubble");

        // Carpool wait details are refreshed only when wait_info is present. All three are kept as
        // strings, the seat count included.
        JSONObject wait_info_object = jsonResult.optJSONObject("wait_info");
        if (wait_info_object != null) {
            carpoolNotice = wait_info_object.optString("notice");
            driverMostWaitTime = wait_info_object.optString("wait_time");
            carpoolSeatNum = wait_info_object.optString("seat_num");
        }
        pricingModel = jsonResult.optInt("pricingModel");

        JSONObject actEnsure = jsonResult.optJSONObject("act_ensure");
        if (actEnsure != null) {
            actEnsure.has("cancel_pop");
        } else {
            actEnsure = jsonResult.optJSONObject("special_ensure");
        }

        if (jsonResult.has("dynamic_confirm")) {
            jsonResult.optJSONObject("dynamic_confirm");
        }

        jsonResult.optJSONObject("slow_compensation_banner");

        poolCancelTripTitle = jsonResult.optString("cancel_title");
        poolCancelTripTips = jsonResult.optString("cancel_reason");

        // control, otype, carPool and getline are raw server integers; missing keys reset them to
        // 0, which matches the constructor defaults.
        control = jsonResult.optInt("control");
        otype = jsonResult.optInt("otype");
        carPool = jsonResult.optInt("car_pool");
        getline = jsonResult.optInt("getline");

        carPriceTips = jsonResult.optString("cap_price_tips");
        // seatNum is the int from passenger_count, separate from carpoolSeatNum, which is a string
        // taken from wait_info.
        seatNum = jsonResult.optInt("passenger_count");
        carPrice = jsonResult.optString("cap_price");

        jsonResult.optJSONObject("like_wait_info");

        // interruptUrl is nested under data and keeps its earlier value when data is absent.
        JSONObject data = jsonResult.optJSONObject("data");
        if(data != null){
            interruptUrl = data.optString("interrupt_url");
        }
    }

    /**
     * True only when tip differs from lastTip and at least one of them is positive. Tip 5 after
     * lastTip -1 gives true; tip 0 after lastTip -1 differ but neither is positive, so false,
     * since 0 and negatives both mean no tip. Removing a tip, tip -1 after lastTip 5, gives true.
     */
    public boolean isTipChanged() {
        boolean result = (tip != lastTip && (tip > 0 || lastTip > 0));
        return result;
    }

    /**
     * Clamps 0 and negatives to 0, so the -1 sentinel is never passed on; 8 stays 8.
     */
    public int getTipParam() {
        return (tip <= 0) ? 0 : tip;
    }

    /**
     * After this call isTipChanged returns false until tip is set to another value.
     */
    public void saveLastTip() {
        lastTip = tip;
    }

    public String getOid() {
        return oid;
    }

    /**
     * Only oid is cleared; overdraftOid keeps its value, and getOid returns null until oid is set
     * again.
     */
    public void clearOid() {
        oid = null;
    }

    public Address getStartPlace() {
        return startPlace;
    }

    public void setStartPlace(Address startPlace) {
        this.startPlace = startPlace;
    }

    public Address getEndPlace() {
        return endPlace;
    }

    public void setEndPlace(Address endPlace) {
        this.endPlace = endPlace;
    }

    /**
     * Returns an empty string only when no end place is set; otherwise it passes through whatever
     * getAddress returns.
     */
    public String getEndAddress() {
        return endPlace == null ? "" : endPlace.getAddress();
    }

    public String getArea() {
        return area;
    }


    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }


    public String getCarTypeBySplit() {
        StringBuilder carTypes = new StringBuilder();

        LogUtil.d("getCarTypeBySplit ->" + carTypes.toString());
        return carTypes.toString().replaceFirst("\\|", "");
    }

    @Override
    public String toString() {
        return "Order{" +
            "overdraftOid='" + overdraftOid + '\'' +
            ", productid=" + productid +
            ", tip=" + tip +
            ", lastTip=" + lastTip +
            ", timeout=" + timeout +
            ", startPlace=" + startPlace +
            ", endPlace=" + endPlace +
            ", historyDistrict='" + historyDistrict + '\'' +
            ", carType=" + carType +
            ", carDriver=" + carDriver +
            ", requestLevel=" + requestLevel +
            ", pricingModel=" + pricingModel +
            ", feeDetail=" + feeDetail +
            ", payResult=" + payResult +
            ", cancelOrderTip='" + cancelOrderTip + '\'' +
            ", waitTime=" + waitTime +
            ", evaluateMark=" + evaluateMark +
            ", evaluateContent='" + evaluateContent + '\'' +
            ", evaluateTag='" + evaluateTag + '\'' +
            ", evaluateScore=" + evaluateScore +
            ", bShowCards=" + bShowCards +
            ", complaintState=" + complaintState +
            ", complaintContent='" + complaintContent + '\'' +
            ", isPay=" + isPay +
            ", payType=" + payType +
            ", isCancel=" + isCancel +
            ", closeTips='" + closeTips + '\'' +
            ", feedback=" + feedback +
            ", feedbackTitle='" + feedbackTitle + '\'' +
            ", feedbackTips='" + feedbackTips + '\'' +
            ", statusTitle='" + statusTitle + '\'' +
            ", pushTips='" + pushTips + '\'' +
            ", bubbleInfo='" + bubbleInfo + '\'' +
            ", driverNum=" + driverNum +
            ", isFromRecovery=" + isFromRecovery +
            ", isFromHistory=" + isFromHistory +
            ", createTime=" + createTime +
            ", newRealtimeCount=" + newRealtimeCount +
            ", isUseDepart=" + isUseDepart +
            ", sid='" + sid + '\'' +
            ", businessSubmit='" + businessSubmit + '\'' +
            ", poolCancelTripTitle='" + poolCancelTripTitle + '\'' +
            ", poolCancelTripTips='" + poolCancelTripTips + '\'' +
            ", control=" + control +
            ", otype=" + otype +
            ", driverEndPrice=" + driverEndPrice +
            ", arriveTime=" + arriveTime +
            ", city='" + city + '\'' +
            ", area='" + area + '\'' +
            ", departureTime='" + departureTime + '\'' +
            ", currentPlace=" + currentPlace +
            ", voiceFilePath='" + voiceFilePath + '\'' +
            ", voiceTime=" + voiceTime +
            ", isArrived=" + isArrived +
            ", isArrivedEarly=" + isArrivedEarly +
            ", transportTime=" + transportTime +
            ", traffic_num='" + traffic_num + '\'' +
            ", traffic_type=" + traffic_type +
            ", is_html=" + is_html +
            ", source='" + source + '\'' +
            ", countDown=" + countDown +
            ", changeTime=" + changeTime +
            ", cancelCountdownReq=" + cancelCountdownReq +
            ", showQuestion=" + showQuestion +
            ", claimsTips='" + claimsTips + '\'' +
            ", claimsUrl='" + claimsUrl + '\'' +
            ", isBookingOrder=" + isBookingOrder +
            ", isReassignFlag=" + isReassignFlag +
            ", flightNumber='" + flightNumber + '\'' +
            ", pushTipsBubble='" + pushTipsBubble + '\'' +
            ", isServiceControl=" + isServiceControl +
            ", serviceControlWaitTime=" + serviceControlWaitTime +
            ", pushTipsPassengerLate='" + pushTipsPassengerLate + '\'' +
            ", pushTipsPassengerLateBubble='" + pushTipsPassengerLateBubble + '\'' +
            ", getline=" + getline +
            ", carPool=" + carPool +
            ", seatNum=" + seatNum +
            ", carPrice='" + carPrice + '\'' +
            ", carPriceTips='" + carPriceTips + '\'' +
            ", carPosition=" + carPosition +
            ", cTravelEndDisPrice='" + cTravelEndDisPrice + '\'' +
            ", carpoolNotice='" + carpoolNotice + '\'' +
            ", driverMostWaitTime='" + driverMostWaitTime + '\'' +
            ", carpoolSeatNum='" + carpoolSeatNum + '\'' +
            ", is_recover=" + is_recover +
            ", flierPoolStationModel=" + flierPoolStationModel +
            ", commonMsg='" + commonMsg + '\'' +
            ", businessId=" + businessId +
            ", callBackUrl='" + callBackUrl + '\'' +
            ", orderTraceId='" + orderTraceId + '\'' +
            '}';
    }
}
