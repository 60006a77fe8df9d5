/*
 * Carries number-security settings sent down by the server, bound by Gson from JSON through the
 * @SerializedName keys, several of which differ from the Java field names. The fields fall into a
 * few groups: the city id and supported type, two timing values, a support flag and a
 * guide-display limit, tip and authorization texts, endpoint URLs with an access sign, a uid, and
 * numbered driver and passenger notes for each product. Callers read values through the getters,
 * and the setters only overwrite fields of this one instance. The field initializers supply the
 * defaults whenever the JSON omits a key, because Gson builds the object through the public no-arg
 * constructor.
 */
package com.didi.sdk.numsecurity.net.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 隐私号码网络下发配置
 */
public class NsNetConfig implements Serializable {
    /**
     * 城市编号
     */
    @SerializedName("cityId")
    private String cityId;
    /**
     * 线上支持的隐私号码类型
     */
    @SerializedName("mpType")
    private String nsType;
    /**
     * 上下行通话判断计算时间
     */
    @SerializedName("checkStatuswaitTimes")
    private int checkStatuswaitTimes = 50;
    /**
     * 订单结束后，隐私号码超时间隔
     */
    @SerializedName("orderOverCallLimitTimes")
    private int orderOverCallLimitTime = 3600;

    /**
     * The waitDriver group maps the keys waitDriverNote1 to waitDriverNote4 onto the fields
     * waitDriverTip1 to waitDriverTip4. The annotation string, not the field name, decides which
     * key fills each field, so renaming a field is harmless but editing the string changes the
     * binding.
     */
    @SerializedName("waitDriverNote1")
    private String waitDriverTip1;

    @SerializedName("waitDriverNote2")
    private String waitDriverTip2;

    /**
     * The accessors for Tip3 and Tip4 sit at the end of the class, not next to those for Tip1 and
     * Tip2.
     */
    @SerializedName("waitDriverNote3")
    private String waitDriverTip3;

    @SerializedName("waitDriverNote4")
    private String waitDriverTip4;

    /**
     * Filled from "driverTeachNote". The key and the field name differ, so search by the
     * annotation string when tracing server data to this field.
     */
    @SerializedName("driverTeachNote")
    private String driverCallBackTip;  //司机回拨提示语

    /**
     * Second of the pair, filled from "driverTeachNote2". Its accessors are at the end of the
     * class, and toString leaves it out.
     */
    @SerializedName("driverTeachNote2")
    private String driverCallBackTip2;  //司机回拨提示语

    /**
     * The key "tripNote" fills tripTip, and "mobileNameNote" below fills mobileNameTip, following
     * the same Note-to-Tip renaming as the waitDriver fields.
     */
    @SerializedName("tripNote")
    private String tripTip;    //行程中提示语

    @SerializedName("mobileNameNote")
    private String mobileNameTip;     //手机号码提示语

    /**
     * Stored as an int read from key "isSupportMP", not as a boolean. It stays 0 when the key is
     * absent or the JSON value is null, because Gson leaves a primitive field at its initialized
     * value in both cases.
     */
    @SerializedName("isSupportMP")
    private int isSupportNs = 0;    //是否支持隐私号码

    /**
     * Defaults to 3 when the key is absent. Like the other int settings, it keeps its initializer
     * value if the server sends null.
     */
    @SerializedName("userGuideShowNo")
    private int userGuideShowNo = 3; //显示引导次数上限

    /**
     * The mobileBillUrl and iosCompany fields use their own names as JSON keys.
     */
    @SerializedName("mobileBillUrl")
    private String mobileBillUrl;

    @SerializedName("iosCompany")
    private String iosCompany;

    /**
     * The key "waitCallBackNote" has no numeral, yet it fills waitCallBackTip1. Only the next two
     * keys carry the numbers 2 and 3.
     */
    @SerializedName("waitCallBackNote")
    private String waitCallBackTip1;

    @SerializedName("waitCallBackNote2")
    private String waitCallBackTip2;

    @SerializedName("waitCallBackNote3")
    private String waitCallBackTip3;

    /**
     * The accessSign, statusUrl, hangupUrl and recordUrl fields bind under their own field names.
     * Each is a plain String that gets no format check in this class.
     */
    @SerializedName("accessSign")
    private String accessSign;

    @SerializedName("statusUrl")
    private String statusUrl;

    @SerializedName("hangupUrl")
    private String hangupUrl;

    @SerializedName("recordUrl")
    private String recordUrl;

    /**
     * The key "driverZhiboZTeachNote" fills the field named driverTip, so the field name alone
     * does not show which key it comes from.
     */
    @SerializedName("driverZhiboZTeachNote")
    private String driverTip;

    /**
     * The three callAuthNote keys map by position: 1 fills callAuthTitle, 2 fills callAuthContent
     * and 3 fills callMicAuthContent.
     */
    @SerializedName("callAuthNote1")
    private String callAuthTitle;

    @SerializedName("callAuthNote2")
    private String callAuthContent;

    @SerializedName("callAuthNote3")
    private String callMicAuthContent;

    /**
     * Declared as a long, so JSON numbers beyond the int range still bind. It is 0 when the key is
     * absent.
     */
    @SerializedName("uid")
    private long uid;

    /**
     * The per-product notes follow one pattern: each key equals its field name, and the notes are
     * grouped as fastCar, taxi, shunfeng and daijia, each split into passenger and driver notes.
     * Indices 1 to 3 are declared first and indices 4 to 6 after them.
     */
    @SerializedName("fastCarPassengerNote1")
    private String fastCarPassengerNote1;

    @SerializedName("fastCarPassengerNote2")
    private String fastCarPassengerNote2;

    @SerializedName("fastCarPassengerNote3")
    private String fastCarPassengerNote3;

    @SerializedName("fastCarDriverNote1")
    private String fastCarDriverNote1;

    @SerializedName("fastCarDriverNote2")
    private String fastCarDriverNote2;

    @SerializedName("fastCarDriverNote3")
    private String fastCarDriverNote3;

    @SerializedName("taxiPassengerNote1")
    private String taxiPassengerNote1;

    @SerializedName("taxiPassengerNote2")
    private String taxiPassengerNote2;

    @SerializedName("taxiPassengerNote3")
    private String taxiPassengerNote3;

    @SerializedName("taxiDriverNote1")
    private String taxiDriverNote1;

    @SerializedName("taxiDriverNote2")
    private String taxiDriverNote2;

    @SerializedName("taxiDriverNote3")
    private String taxiDriverNote3;

    @SerializedName("shunfengPassengerNote1")
    private String shunfengPassengerNote1;

    @SerializedName("shunfengPassengerNote2")
    private String shunfengPassengerNote2;

    @SerializedName("shunfengPassengerNote3")
    private String shunfengPassengerNote3;

    @SerializedName("shunfengDriverNote1")
    private String shunfengDriverNote1;

    @SerializedName("shunfengDriverNote2")
    private String shunfengDriverNote2;

    @SerializedName("shunfengDriverNote3")
    private String shunfengDriverNote3;

    /**
     * The fields for indices 4 to 6 start here, in the same fastCar, taxi, shunfeng order as
     * indices 1 to 3. Their accessors come after toString.
     */
    @SerializedName("fastCarPassengerNote4")
    private String fastCarPassengerNote4;

    @SerializedName("fastCarPassengerNote5")
    private String fastCarPassengerNote5;

    @SerializedName("fastCarPassengerNote6")
    private String fastCarPassengerNote6;

    @SerializedName("fastCarDriverNote4")
    private String fastCarDriverNote4;

    @SerializedName("fastCarDriverNote5")
    private String fastCarDriverNote5;

    @SerializedName("fastCarDriverNote6")
    private String fastCarDriverNote6;

    @SerializedName("taxiPassengerNote4")
    private String taxiPassengerNote4;

    @SerializedName("taxiPassengerNote5")
    private String taxiPassengerNote5;

    @SerializedName("taxiPassengerNote6")
    private String taxiPassengerNote6;

    @SerializedName("taxiDriverNote4")
    private String taxiDriverNote4;

    @SerializedName("taxiDriverNote5")
    private String taxiDriverNote5;

    @SerializedName("taxiDriverNote6")
    private String taxiDriverNote6;

    @SerializedName("shunfengPassengerNote4")
    private String shunfengPassengerNote4;

    @SerializedName("shunfengPassengerNote5")
    private String shunfengPassengerNote5;

    @SerializedName("shunfengPassengerNote6")
    private String shunfengPassengerNote6;

    @SerializedName("shunfengDriverNote4")
    private String shunfengDriverNote4;

    @SerializedName("shunfengDriverNote5")
    private String shunfengDriverNote5;

    @SerializedName("shunfengDriverNote6")
    private String shunfengDriverNote6;

    /**
     * The class declares daijia fields only for indices 4 to 6, while the other three groups run
     * from 1 to 6. The driver notes are listed before the passenger notes here, the reverse of the
     * other groups.
     */
    @SerializedName("daijiaDriverNote4")
    private String daijiaDriverNote4;

    @SerializedName("daijiaDriverNote5")
    private String daijiaDriverNote5;

    @SerializedName("daijiaDriverNote6")
    private String daijiaDriverNote6;

    @SerializedName("daijiaPassengerNote4")
    private String daijiaPassengerNote4;

    @SerializedName("daijiaPassengerNote5")
    private String daijiaPassengerNote5;

    @SerializedName("daijiaPassengerNote6")
    private String daijiaPassengerNote6;

    /**
     * Gson calls this public no-arg constructor, so the field initializers run and give the
     * defaults 50, 3600, 0 and 3 for any of those keys the JSON omits.
     */
    public NsNetConfig() {
    }

    /**
     * Returns null when the JSON had no "cityId". A numeric JSON value under that key still binds,
     * as its text, because the field is a String.
     */
    public String getCityId() {
        return cityId;
    }

    /**
     * Stores the value as given, with no check for null or empty strings.
     */
    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    /**
     * Returns 50 unless the server sent "checkStatuswaitTimes". The key and the field share this
     * mixed-case spelling, so both must be matched exactly.
     */
    public int getCheckStatuswaitTimes() {
        return checkStatuswaitTimes;
    }

    /**
     * Overwrites either the default or the parsed value, on this instance only.
     */
    public void setCheckStatuswaitTimes(int checkStatuswaitTimes) {
        this.checkStatuswaitTimes = checkStatuswaitTimes;
    }

    /**
     * Reads the value bound from "orderOverCallLimitTimes", a plural key on a singular field name.
     * It returns 3600 if the key was absent.
     */
    public int getOrderOverCallLimitTime() {
        return orderOverCallLimitTime;
    }

    /**
     * Accepts any int, including zero or a negative value, without a range check.
     */
    public void setOrderOverCallLimitTime(int orderOverCallLimitTime) {
        this.orderOverCallLimitTime = orderOverCallLimitTime;
    }

    /**
     * Returns null when "waitDriverNote1" was absent. This class applies no fallback text.
     */
    public String getWaitDriverTip1() {
        return waitDriverTip1;
    }

    public void setWaitDriverTip1(String waitDriverTip1) {
        this.waitDriverTip1 = waitDriverTip1;
    }

    /**
     * Reads the value bound from "waitDriverNote2".
     */
    public String getWaitDriverTip2() {
        return waitDriverTip2;
    }

    public void setWaitDriverTip2(String waitDriverTip2) {
        this.waitDriverTip2 = waitDriverTip2;
    }

    /**
     * Holds the text from "driverTeachNote", despite the CallBack part of the getter name.
     */
    public String getDriverCallBackTip() {
        return driverCallBackTip;
    }

    public void setDriverCallBackTip(String driverCallBackTip) {
        this.driverCallBackTip = driverCallBackTip;
    }

    /**
     * Reads the value bound from "tripNote".
     */
    public String getTripTip() {
        return tripTip;
    }

    public void setTripTip(String tripTip) {
        this.tripTip = tripTip;
    }

    /**
     * Reads the value bound from "mobileNameNote".
     */
    public String getMobileNameTip() {
        return mobileNameTip;
    }

    public void setMobileNameTip(String mobileNameTip) {
        this.mobileNameTip = mobileNameTip;
    }

    /**
     * Returns the raw int from "isSupportMP". This class gives no meaning to particular values
     * beyond the default 0.
     */
    public int getIsSupportNs() {
        return isSupportNs;
    }

    /**
     * Replaces the flag on this instance only. Any int is accepted.
     */
    public void setIsSupportNs(int isSupportNs) {
        this.isSupportNs = isSupportNs;
    }

    /**
     * Returns the URL string as received, with no validation or normalization.
     */
    public String getMobileBillUrl() {
        return mobileBillUrl;
    }

    public void setMobileBillUrl(String mobileBillUrl) {
        this.mobileBillUrl = mobileBillUrl;
    }

    public String getIosCompany() {
        return iosCompany;
    }

    public void setIosCompany(String iosCompany) {
        this.iosCompany = iosCompany;
    }

    /**
     * Reads the value from the unnumbered key "waitCallBackNote".
     */
    public String getWaitCallBackTip1() {
        return waitCallBackTip1;
    }

    public void setWaitCallBackTip1(String waitCallBackTip1) {
        this.waitCallBackTip1 = waitCallBackTip1;
    }

    /**
     * Reads the value bound from "waitCallBackNote2".
     */
    public String getWaitCallBackTip2() {
        return waitCallBackTip2;
    }

    public void setWaitCallBackTip2(String waitCallBackTip2) {
        this.waitCallBackTip2 = waitCallBackTip2;
    }

    /**
     * Reads the value bound from "waitCallBackNote3".
     */
    public String getWaitCallBackTip3() {
        return waitCallBackTip3;
    }

    public void setWaitCallBackTip3(String waitCallBackTip3) {
        this.waitCallBackTip3 = waitCallBackTip3;
    }

    /**
     * NsPreCall also declares an accessSign field. The two are independent fields in separate
     * classes.
     */
    public String getAccessSign() {
        return accessSign;
    }

    public void setAccessSign(String accessSign) {
        this.accessSign = accessSign;
    }

    /**
     * Returns the value of key "mpType"; the JSON has no key named "nsType".
     */
    public String getNsType() {
        return nsType;
    }

    public void setNsType(String nsType) {
        this.nsType = nsType;
    }

    /**
     * The statusUrl, hangupUrl and recordUrl getters return the strings exactly as they were
     * bound, or null if their keys were absent.
     */
    public String getStatusUrl() {
        return statusUrl;
    }

    public void setStatusUrl(String statusUrl) {
        this.statusUrl = statusUrl;
    }

    public String getHangupUrl() {
        return hangupUrl;
    }

    public void setHangupUrl(String hangupUrl) {
        this.hangupUrl = hangupUrl;
    }

    public String getRecordUrl() {
        return recordUrl;
    }

    public void setRecordUrl(String recordUrl) {
        this.recordUrl = recordUrl;
    }

    /**
     * Returns the text bound from "driverZhiboZTeachNote".
     */
    public String getDriverTip() {
        return driverTip;
    }

    public void setDriverTip(String driverTip) {
        this.driverTip = driverTip;
    }

    /**
     * Returns the text bound from "callAuthNote1".
     */
    public String getCallAuthTitle() {
        return callAuthTitle;
    }

    public void setCallAuthTitle(String callAuthTitle) {
        this.callAuthTitle = callAuthTitle;
    }

    /**
     * Returns the text bound from "callAuthNote2".
     */
    public String getCallAuthContent() {
        return callAuthContent;
    }

    public void setCallAuthContent(String callAuthContent) {
        this.callAuthContent = callAuthContent;
    }

    /**
     * Returns the text bound from "callAuthNote3".
     */
    public String getCallMicAuthContent() {
        return callMicAuthContent;
    }

    public void setCallMicAuthContent(String callMicAuthContent) {
        this.callMicAuthContent = callMicAuthContent;
    }

    /**
     * Returns 0 when "uid" was absent from the JSON.
     */
    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * The accessors for notes 1 to 3 run from here through the shunfeng group. Each returns null
     * if its key was absent.
     */
    public String getFastCarPassengerNote1() {
        return fastCarPassengerNote1;
    }

    public void setFastCarPassengerNote1(String fastCarPassengerNote1) {
        this.fastCarPassengerNote1 = fastCarPassengerNote1;
    }

    public String getFastCarPassengerNote2() {
        return fastCarPassengerNote2;
    }

    public void setFastCarPassengerNote2(String fastCarPassengerNote2) {
        this.fastCarPassengerNote2 = fastCarPassengerNote2;
    }

    public String getFastCarPassengerNote3() {
        return fastCarPassengerNote3;
    }

    public void setFastCarPassengerNote3(String fastCarPassengerNote3) {
        this.fastCarPassengerNote3 = fastCarPassengerNote3;
    }

    public String getFastCarDriverNote1() {
        return fastCarDriverNote1;
    }

    public void setFastCarDriverNote1(String fastCarDriverNote1) {
        this.fastCarDriverNote1 = fastCarDriverNote1;
    }

    public String getFastCarDriverNote2() {
        return fastCarDriverNote2;
    }

    public void setFastCarDriverNote2(String fastCarDriverNote2) {
        this.fastCarDriverNote2 = fastCarDriverNote2;
    }

    public String getFastCarDriverNote3() {
        return fastCarDriverNote3;
    }

    public void setFastCarDriverNote3(String fastCarDriverNote3) {
        this.fastCarDriverNote3 = fastCarDriverNote3;
    }

    /**
     * The taxi accessors for notes 1 to 3 follow the same shape, passenger notes first and then
     * driver notes.
     */
    public String getTaxiPassengerNote1() {
        return taxiPassengerNote1;
    }

    public void setTaxiPassengerNote1(String taxiPassengerNote1) {
        this.taxiPassengerNote1 = taxiPassengerNote1;
    }

    public String getTaxiPassengerNote2() {
        return taxiPassengerNote2;
    }

    public void setTaxiPassengerNote2(String taxiPassengerNote2) {
        this.taxiPassengerNote2 = taxiPassengerNote2;
    }

    public String getTaxiPassengerNote3() {
        return taxiPassengerNote3;
    }

    public void setTaxiPassengerNote3(String taxiPassengerNote3) {
        this.taxiPassengerNote3 = taxiPassengerNote3;
    }

    public String getTaxiDriverNote1() {
        return taxiDriverNote1;
    }

    public void setTaxiDriverNote1(String taxiDriverNote1) {
        this.taxiDriverNote1 = taxiDriverNote1;
    }

    public String getTaxiDriverNote2() {
        return taxiDriverNote2;
    }

    public void setTaxiDriverNote2(String taxiDriverNote2) {
        this.taxiDriverNote2 = taxiDriverNote2;
    }

    public String getTaxiDriverNote3() {
        return taxiDriverNote3;
    }

    public void setTaxiDriverNote3(String taxiDriverNote3) {
        this.taxiDriverNote3 = taxiDriverNote3;
    }

    /**
     * The shunfeng accessors for notes 1 to 3 end the first accessor block, and toString comes
     * next.
     */
    public String getShunfengPassengerNote1() {
        return shunfengPassengerNote1;
    }

    public void setShunfengPassengerNote1(String shunfengPassengerNote1) {
        this.shunfengPassengerNote1 = shunfengPassengerNote1;
    }

    public String getShunfengPassengerNote2() {
        return shunfengPassengerNote2;
    }

    public void setShunfengPassengerNote2(String shunfengPassengerNote2) {
        this.shunfengPassengerNote2 = shunfengPassengerNote2;
    }

    public String getShunfengPassengerNote3() {
        return shunfengPassengerNote3;
    }

    public void setShunfengPassengerNote3(String shunfengPassengerNote3) {
        this.shunfengPassengerNote3 = shunfengPassengerNote3;
    }

    public String getShunfengDriverNote1() {
        return shunfengDriverNote1;
    }

    public void setShunfengDriverNote1(String shunfengDriverNote1) {
        this.shunfengDriverNote1 = shunfengDriverNote1;
    }

    public String getShunfengDriverNote2() {
        return shunfengDriverNote2;
    }

    public void setShunfengDriverNote2(String shunfengDriverNote2) {
        this.shunfengDriverNote2 = shunfengDriverNote2;
    }

    public String getShunfengDriverNote3() {
        return shunfengDriverNote3;
    }

    public void setShunfengDriverNote3(String shunfengDriverNote3) {
        this.shunfengDriverNote3 = shunfengDriverNote3;
    }

    /**
     * Starts with the label "NsConfigResponse", not the class name. It prints only the fields up
     * to callMicAuthContent; uid, userGuideShowNo, waitDriverTip3, waitDriverTip4,
     * driverCallBackTip2 and every per-product note are left out, so logged output will not show
     * them.
     */
    @Override
    public String toString() {
        // A null string prints inside the quotes as the text null. For example, a missing city
        // gives cityId='null', which looks the same as a literal "null" sent by the server.
        return "NsConfigResponse{" +
                "cityId='" + cityId + '\'' +
                ", checkStatuswaitTimes=" + checkStatuswaitTimes +
                ", orderOverCallLimitTime=" + orderOverCallLimitTime +
                ", waitDriverTip1='" + waitDriverTip1 + '\'' +
                ", waitDriverTip2='" + waitDriverTip2 + '\'' +
                ", driverCallBackTip='" + driverCallBackTip + '\'' +
                ", tripTip='" + tripTip + '\'' +
                ", mobileNameTip='" + mobileNameTip + '\'' +
                ", isSupportNs=" + isSupportNs +
                ", mobileBillUrl='" + mobileBillUrl + '\'' +
                ", iosCompany='" + iosCompany + '\'' +
                ", waitCallBackTip1='" + waitCallBackTip1 + '\'' +
                ", waitCallBackTip2='" + waitCallBackTip2 + '\'' +
                ", waitCallBackTip3='" + waitCallBackTip3 + '\'' +
                ", accessSign='" + accessSign + '\'' +
                ", nsType='" + nsType + '\'' +
                ", statusUrl='" + statusUrl + '\'' +
                ", hangupUrl='" + hangupUrl + '\'' +
                ", recordUrl='" + recordUrl + '\'' +
                ", driverTip='" + driverTip + '\'' +
                ", callAuthTitle='" + callAuthTitle + '\'' +
                ", callAuthContent='" + callAuthContent + '\'' +
                ", callMicAuthContent='" + callMicAuthContent + '\'' +
                '}';
    }

    /**
     * The accessors for notes 4 to 6 sit after toString, in the same fastCar, taxi, shunfeng,
     * daijia order as the fields.
     */
    public String getFastCarPassengerNote4() {
        return fastCarPassengerNote4;
    }

    public void setFastCarPassengerNote4(String fastCarPassengerNote4) {
        this.fastCarPassengerNote4 = fastCarPassengerNote4;
    }

    public String getFastCarPassengerNote5() {
        return fastCarPassengerNote5;
    }

    public void setFastCarPassengerNote5(String fastCarPassengerNote5) {
        this.fastCarPassengerNote5 = fastCarPassengerNote5;
    }

    public String getFastCarPassengerNote6() {
        return fastCarPassengerNote6;
    }

    public void setFastCarPassengerNote6(String fastCarPassengerNote6) {
        this.fastCarPassengerNote6 = fastCarPassengerNote6;
    }

    public String getFastCarDriverNote4() {
        return fastCarDriverNote4;
    }

    public void setFastCarDriverNote4(String fastCarDriverNote4) {
        this.fastCarDriverNote4 = fastCarDriverNote4;
    }

    public String getFastCarDriverNote5() {
        return fastCarDriverNote5;
    }

    public void setFastCarDriverNote5(String fastCarDriverNote5) {
        this.fastCarDriverNote5 = fastCarDriverNote5;
    }

    public String getFastCarDriverNote6() {
        return fastCarDriverNote6;
    }

    public void setFastCarDriverNote6(String fastCarDriverNote6) {
        this.fastCarDriverNote6 = fastCarDriverNote6;
    }

    /**
     * The taxi accessors for notes 4 to 6 begin here, passenger notes before driver notes.
     */
    public String getTaxiPassengerNote4() {
        return taxiPassengerNote4;
    }

    public void setTaxiPassengerNote4(String taxiPassengerNote4) {
        this.taxiPassengerNote4 = taxiPassengerNote4;
    }

    public String getTaxiPassengerNote5() {
        return taxiPassengerNote5;
    }

    public void setTaxiPassengerNote5(String taxiPassengerNote5) {
        this.taxiPassengerNote5 = taxiPassengerNote5;
    }

    public String getTaxiPassengerNote6() {
        return taxiPassengerNote6;
    }

    public void setTaxiPassengerNote6(String taxiPassengerNote6) {
        this.taxiPassengerNote6 = taxiPassengerNote6;
    }

    public String getTaxiDriverNote4() {
        return taxiDriverNote4;
    }

    public void setTaxiDriverNote4(String taxiDriverNote4) {
        this.taxiDriverNote4 = taxiDriverNote4;
    }

    public String getTaxiDriverNote5() {
        return taxiDriverNote5;
    }

    public void setTaxiDriverNote5(String taxiDriverNote5) {
        this.taxiDriverNote5 = taxiDriverNote5;
    }

    public String getTaxiDriverNote6() {
        return taxiDriverNote6;
    }

    public void setTaxiDriverNote6(String taxiDriverNote6) {
        this.taxiDriverNote6 = taxiDriverNote6;
    }

    /**
     * The shunfeng accessors for notes 4 to 6 begin here.
     */
    public String getShunfengPassengerNote4() {
        return shunfengPassengerNote4;
    }

    public void setShunfengPassengerNote4(String shunfengPassengerNote4) {
        this.shunfengPassengerNote4 = shunfengPassengerNote4;
    }

    public String getShunfengPassengerNote5() {
        return shunfengPassengerNote5;
    }

    public void setShunfengPassengerNote5(String shunfengPassengerNote5) {
        this.shunfengPassengerNote5 = shunfengPassengerNote5;
    }

    public String getShunfengPassengerNote6() {
        return shunfengPassengerNote6;
    }

    public void setShunfengPassengerNote6(String shunfengPassengerNote6) {
        this.shunfengPassengerNote6 = shunfengPassengerNote6;
    }

    public String getShunfengDriverNote4() {
        return shunfengDriverNote4;
    }

    public void setShunfengDriverNote4(String shunfengDriverNote4) {
        this.shunfengDriverNote4 = shunfengDriverNote4;
    }

    public String getShunfengDriverNote5() {
        return shunfengDriverNote5;
    }

    public void setShunfengDriverNote5(String shunfengDriverNote5) {
        this.shunfengDriverNote5 = shunfengDriverNote5;
    }

    public String getShunfengDriverNote6() {
        return shunfengDriverNote6;
    }

    public void setShunfengDriverNote6(String shunfengDriverNote6) {
        this.shunfengDriverNote6 = shunfengDriverNote6;
    }

    /**
     * The daijia accessors list the driver notes before the passenger notes, matching the order
     * the fields are declared in.
     */
    public String getDaijiaDriverNote4() {
        return daijiaDriverNote4;
    }

    public void setDaijiaDriverNote4(String daijiaDriverNote4) {
        this.daijiaDriverNote4 = daijiaDriverNote4;
    }

    public String getDaijiaDriverNote5() {
        return daijiaDriverNote5;
    }

    public void setDaijiaDriverNote5(String daijiaDriverNote5) {
        this.daijiaDriverNote5 = daijiaDriverNote5;
    }

    public String getDaijiaDriverNote6() {
        return daijiaDriverNote6;
    }

    public void setDaijiaDriverNote6(String daijiaDriverNote6) {
        this.daijiaDriverNote6 = daijiaDriverNote6;
    }

    public String getDaijiaPassengerNote4() {
        return daijiaPassengerNote4;
    }

    public void setDaijiaPassengerNote4(String daijiaPassengerNote4) {
        this.daijiaPassengerNote4 = daijiaPassengerNote4;
    }

    public String getDaijiaPassengerNote5() {
        return daijiaPassengerNote5;
    }

    public void setDaijiaPassengerNote5(String daijiaPassengerNote5) {
        this.daijiaPassengerNote5 = daijiaPassengerNote5;
    }

    public String getDaijiaPassengerNote6() {
        return daijiaPassengerNote6;
    }

    public void setDaijiaPassengerNote6(String daijiaPassengerNote6) {
        this.daijiaPassengerNote6 = daijiaPassengerNote6;
    }

    /**
     * Returns 3 unless the server sent "userGuideShowNo".
     */
    public int getUserGuideShowNo() {
        return userGuideShowNo;
    }

    /**
     * Stores any int without a range check, replacing the default of 3.
     */
    public void setUserGuideShowNo(int userGuideShowNo) {
        this.userGuideShowNo = userGuideShowNo;
    }

    /**
     * The Tip3 and Tip4 accessors are placed here at the end, apart from those for Tip1 and Tip2.
     * Both are left out of toString.
     */
    public String getWaitDriverTip3() {
        return waitDriverTip3;
    }

    public void setWaitDriverTip3(String waitDriverTip3) {
        this.waitDriverTip3 = waitDriverTip3;
    }

    public String getWaitDriverTip4() {
        return waitDriverTip4;
    }

    public void setWaitDriverTip4(String waitDriverTip4) {
        this.waitDriverTip4 = waitDriverTip4;
    }

    /**
     * Returns the value from "driverTeachNote2", which toString does not print.
     */
    public String getDriverCallBackTip2() {
        return driverCallBackTip2;
    }

    public void setDriverCallBackTip2(String driverCallBackTip2) {
        this.driverCallBackTip2 = driverCallBackTip2;
    }
}
