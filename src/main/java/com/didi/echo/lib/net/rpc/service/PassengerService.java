/*
 * Declares a set of abstract request methods that all share one shape: each takes a
 * HashMap<String, Object> of request values and an m.a_2<String> callback, and returns Object.
 * None of the methods has a body, so what a call does is decided by whatever implements or
 * processes this interface, guided by the annotations on each declaration. For each method,
 * annotation e holds a slash-separated string such as "passenger/pGetGuideFlag", and one of the
 * markers a.b or a.e from the net.rpc.http package is chosen. @b(a = l.class) and the
 * ThreadType.MAIN setting on the callback are identical on every method. The interface holds no
 * state, and the shown code requires no order between calls.
 */
package com.didi.echo.lib.net.rpc.service;

import com.didichuxing.foundation.a.l;
import com.didichuxing.foundation.rpc.m;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.didichuxing.foundation.rpc.annotation.b;
import com.didichuxing.foundation.rpc.annotation.e;
import com.didichuxing.foundation.rpc.annotation.g;
import com.didichuxing.foundation.rpc.annotation.j;

import java.util.HashMap;

/**
 * Extends m, so callers of this type also see whatever m declares. The interface applies no
 * annotation by default, so a new method must repeat the full annotation set.
 */
public interface PassengerService extends m {
    /**
     * Parameter annotations carry empty strings: a_2 and g on the map, j on the callback. a_2 with
     * an empty value sits on every request parameter, and g sits on all but
     * assignPrepayOrderDispatch, so a change to this pattern has to be made per method.
     */
    @e(a = "passenger/pGetGuideFlag")
    @com.didichuxing.foundation.net.rpc.http.a.b
    @b(a = l.class)
    Object getGuideFlag(
            @com.didichuxing.foundation.rpc.annotation.a_2(a = "")
            @g(a = "") HashMap<String, Object> request,
            @j(a = ThreadType.MAIN)
            m.a_2<String> callback);

    /**
     * Spells out the fully qualified annotation name, which resolves to the same type as the
     * imported e used elsewhere. Its string extends logCollection's "passenger/pLogCollection"
     * with "/callServicePhone".
     */
    @com.didichuxing.foundation.rpc.annotation.e(a = "passenger/pLogCollection/callServicePhone")
    @com.didichuxing.foundation.net.rpc.http.a.b
    @b(a = l.class)
    Object logServiceCall(
            @com.didichuxing.foundation.rpc.annotation.a_2(a = "")
            @g(a = "") HashMap<String, Object> request,
            @j(a = ThreadType.MAIN)
            m.a_2<String> callback);

    /**
     * Carries marker a.e instead of a.b. The two markers split the declarations into two groups,
     * so a new method needs an explicit choice between them.
     */
    @e(a = "passenger/pGetPayInfo")
    @com.didichuxing.foundation.net.rpc.http.a.e
    @b(a = l.class)
    Object getPayInfo(
            @com.didichuxing.foundation.rpc.annotation.a_2(a = "")
            @g(a = "") HashMap<String, Object> request,
            @j(a = ThreadType.MAIN)
            m.a_2<String> callback);

    /**
     * Marked a.e, like getPayInfo. The callback's type argument is String here as in every method,
     * so these signatures declare no per-method response type.
     */
    @e(a = "passenger/pAgentRemind")
    @com.didichuxing.foundation.net.rpc.http.a.e
    @b(a = l.class)
    Object remindAgent(
            @com.didichuxing.foundation.rpc.annotation.a_2(a = "")
            @g(a = "") HashMap<String, Object> request,
            @j(a = ThreadType.MAIN)
            m.a_2<String> callback);

    /**
     * Its value is a prefix of logServiceCall's value, yet the two remain separate declarations,
     * both with a.b.
     */
    @e(a = "passenger/pLogCollection")
    @com.didichuxing.foundation.net.rpc.http.a.b
    @b(a = l.class)
    Object logCollection(
            @com.didichuxing.foundation.rpc.annotation.a_2(a = "")
            @g(a = "") HashMap<String, Object> request,
            @j(a = ThreadType.MAIN)
            m.a_2<String> callback);

    /**
     * The request map is untyped per key, so nothing in this signature enforces which keys or
     * value types a caller supplies.
     */
    @e(a = "passenger/pSetWaitFlag")
    @com.didichuxing.foundation.net.rpc.http.a.b
    @b(a = l.class)
    Object setWaitFlag(
            @com.didichuxing.foundation.rpc.annotation.a_2(a = "")
            @g(a = "") HashMap<String, Object> request,
            @j(a = ThreadType.MAIN)
            m.a_2<String> callback);

    /**
     * Marked a.e, the same as getPayInfo. Both values sit directly under "passenger/".
     */
    @e(a = "passenger/pPrePay")
    @com.didichuxing.foundation.net.rpc.http.a.e
    @b(a = l.class)
    Object prePay(
            @com.didichuxing.foundation.rpc.annotation.a_2(a = "")
            @g(a = "") HashMap<String, Object> request,
            @j(a = ThreadType.MAIN)
            m.a_2<String> callback);

    /**
     * Returns Object, so callers must cast or ignore the returned value, since the signature gives
     * no narrower type.
     */
    @e(a = "passenger/pGetMapInfo")
    @com.didichuxing.foundation.net.rpc.http.a.b
    @b(a = l.class)
    Object getMapInfo(
            @com.didichuxing.foundation.rpc.annotation.a_2(a = "")
            @g(a = "") HashMap<String, Object> request,
            @j(a = ThreadType.MAIN)
            m.a_2<String> callback);

    /**
     * First declaration under "passenger/pAirportShuttle/". The others are getFlightAirport,
     * getAllCities, getOrderFlight, getCityCarLevel and checkAtAirport, and all of them use a.b.
     */
    @e(a = "passenger/pAirportShuttle/getCityAirport")
    @com.didichuxing.foundation.net.rpc.http.a.b
    @b(a = l.class)
    Object getCityAirport(
            @com.didichuxing.foundation.rpc.annotation.a_2(a = "")
            @g(a = "") HashMap<String, Object> request,
            @j(a = ThreadType.MAIN)
            m.a_2<String> callback);

    /**
     * Same prefix and marker as getCityAirport. Only the final segment differs, and it equals the
     * method name.
     */
    @e(a = "passenger/pAirportShuttle/getFlightAirport")
    @com.didichuxing.foundation.net.rpc.http.a.b
    @b(a = l.class)
    Object getFlightAirport(
            @com.didichuxing.foundation.rpc.annotation.a_2(a = "")
            @g(a = "") HashMap<String, Object> request,
            @j(a = ThreadType.MAIN)
            m.a_2<String> callback);

    /**
     * In the pAirportShuttle group, the final path segment and the method name are kept equal, as
     * here with "getAllCities".
     */
    @e(a = "passenger/pAirportShuttle/getAllCities")
    @com.didichuxing.foundation.net.rpc.http.a.b
    @b(a = l.class)
    Object getAllCities(
            @com.didichuxing.foundation.rpc.annotation.a_2(a = "")
            @g(a = "") HashMap<String, Object> request,
            @j(a = ThreadType.MAIN)
            m.a_2<String> callback);

    /**
     * Renaming the method does not change the annotation string, which has to be edited
     * separately.
     */
    @e(a = "passenger/pAirportShuttle/getOrderFlight")
    @com.didichuxing.foundation.net.rpc.http.a.b
    @b(a = l.class)
    Object getOrderFlight(
            @com.didichuxing.foundation.rpc.annotation.a_2(a = "")
            @g(a = "") HashMap<String, Object> request,
            @j(a = ThreadType.MAIN)
            m.a_2<String> callback);

    /**
     * Value "passenger/pAirportAccountHistory" sits outside the pAirportShuttle sub-path.
     */
    @e(a = "passenger/pAirportAccountHistory")
    @com.didichuxing.foundation.net.rpc.http.a.b
    @b(a = l.class)
    Object getAirportAccountHistory(
            @com.didichuxing.foundation.rpc.annotation.a_2(a = "")
            @g(a = "") HashMap<String, Object> request,
            @j(a = ThreadType.MAIN)
            m.a_2<String> callback);

    /**
     * Pairs by value with submitAirportInsure ("pAirportInsureStatus" and "pAirportInsureSubmit").
     * Both use a.b, whereas submitComment, submitComplaint and submitCancelReason use a.e.
     */
    @e(a = "passenger/pAirportInsureStatus")
    @com.didichuxing.foundation.net.rpc.http.a.b
    @b(a = l.class)
    Object getAirportInsureStatus(@com.didichuxing.foundation.rpc.annotation.a_2(a = "")
                                  @g(a = "") HashMap<String, Object> request,
                                  @j(a = ThreadType.MAIN)
                                  m.a_2<String> callback);

    /**
     * Uses a.b although its value names a submit, which shows the marker is set per declaration,
     * not derived from the name.
     */
    @e(a = "passenger/pAirportInsureSubmit")
    @com.didichuxing.foundation.net.rpc.http.a.b
    @b(a = l.class)
    Object submitAirportInsure(@com.didichuxing.foundation.rpc.annotation.a_2(a = "")
                               @g(a = "") HashMap<String, Object> request,
                               @j(a = ThreadType.MAIN)
                               m.a_2<String> callback);

    /**
     * Back under "passenger/pAirportShuttle/", but declared after the insurance pair. Declaration
     * order is not part of any signature.
     */
    @e(a = "passenger/pAirportShuttle/getCityCarLevel")
    @com.didichuxing.foundation.net.rpc.http.a.b
    @b(a = l.class)
    Object getCityCarLevel(
            @com.didichuxing.foundation.rpc.annotation.a_2(a = "")
            @g(a = "") HashMap<String, Object> request,
            @j(a = ThreadType.MAIN)
            m.a_2<String> callback);

    /**
     * Value "passenger/pAirportEnter" reverses the word order of the method name, so searching by
     * method name will not find the string.
     */
    @e(a = "passenger/pAirportEnter")
    @com.didichuxing.foundation.net.rpc.http.a.b
    @b(a = l.class)
    Object enterAirport(
            @com.didichuxing.foundation.rpc.annotation.a_2(a = "")
            @g(a = "") HashMap<String, Object> request,
            @j(a = ThreadType.MAIN)
            m.a_2<String> callback);

    /**
     * Value abbreviates to "pAirportCfg". As elsewhere, the string and the method name are
     * independent of each other.
     */
    @e(a = "passenger/pAirportCfg")
    @com.didichuxing.foundation.net.rpc.http.a.b
    @b(a = l.class)
    Object getAirportConfig(
            @com.didichuxing.foundation.rpc.annotation.a_2(a = "")
            @g(a = "") HashMap<String, Object> request,
            @j(a = ThreadType.MAIN)
            m.a_2<String> callback);

    /**
     * Last declaration of the pAirportShuttle group, and like the rest it uses a.b.
     */
    @e(a = "passenger/pAirportShuttle/checkAtAirport")
    @com.didichuxing.foundation.net.rpc.http.a.b
    @b(a = l.class)
    Object checkAtAirport(
            @com.didichuxing.foundation.rpc.annotation.a_2(a = "")
            @g(a = "") HashMap<String, Object> request,
            @j(a = ThreadType.MAIN)
            m.a_2<String> callback);

    /**
     * Value "passenger/pAirportClaimsEnter" puts Enter last, as enterAirport's value does.
     */
    @e(a = "passenger/pAirportClaimsEnter")
    @com.didichuxing.foundation.net.rpc.http.a.b
    @b(a = l.class)
    Object enterAirportClaims(
            @com.didichuxing.foundation.rpc.annotation.a_2(a = "")
            @g(a = "") HashMap<String, Object> request,
            @j(a = ThreadType.MAIN)
            m.a_2<String> callback);

    /**
     * Value keeps the capital P of "CarPool", while getCarpoolReward uses "Carpool". Both are
     * case-sensitive literals stored exactly as written.
     */
    @e(a = "passenger/pGetCarPoolDetail")
    @com.didichuxing.foundation.net.rpc.http.a.b
    @b(a = l.class)
    Object getCarPoolDetail(
            @com.didichuxing.foundation.rpc.annotation.a_2(a = "")
            @g(a = "") HashMap<String, Object> request,
            @j(a = ThreadType.MAIN)
            m.a_2<String> callback);

    /**
     * Lower-case "pool" in both the method name and the value, with a.b like getCarPoolDetail.
     */
    @e(a = "passenger/pGetCarpoolReward")
    @com.didichuxing.foundation.net.rpc.http.a.b
    @b(a = l.class)
    Object getCarpoolReward(
            @com.didichuxing.foundation.rpc.annotation.a_2(a = "")
            @g(a = "") HashMap<String, Object> request,
            @j(a = ThreadType.MAIN)
            m.a_2<String> callback);

    /**
     * Marked a.e. getOrderStatusSpareAlt, declared further down, carries the identical value and
     * annotations.
     */
    @e(a = "passenger/pGetOrderStatusSpare")
    @com.didichuxing.foundation.net.rpc.http.a.e
    @b(a = l.class)
    Object getOrderStatusSpare(
            @com.didichuxing.foundation.rpc.annotation.a_2(a = "")
            @g(a = "") HashMap<String, Object> request,
            @j(a = ThreadType.MAIN)
            m.a_2<String> callback);

    /**
     * Value adds "/update" to getAuthorizedNickname's "passenger/pAuthorizedNickname", and both
     * methods are marked a.e.
     */
    @e(a = "passenger/pAuthorizedNickname/update")
    @com.didichuxing.foundation.net.rpc.http.a.e
    @b(a = l.class)
    Object updateAuthorizedNickname(
            @com.didichuxing.foundation.rpc.annotation.a_2(a = "")
            @g(a = "") HashMap<String, Object> request,
            @j(a = ThreadType.MAIN)
            m.a_2<String> callback);

    /**
     * Uses a.e although its name starts with get. The other get methods with a.e are getPayInfo,
     * getOrderStatusSpare and getOrderStatusSpareAlt.
     */
    @e(a = "passenger/pAuthorizedNickname")
    @com.didichuxing.foundation.net.rpc.http.a.e
    @b(a = l.class)
    Object getAuthorizedNickname(
            @com.didichuxing.foundation.rpc.annotation.a_2(a = "")
            @g(a = "") HashMap<String, Object> request,
            @j(a = ThreadType.MAIN)
            m.a_2<String> callback);

    /**
     * The callback type m.a_2<String> is nested in m, the interface this one extends.
     */
    @e(a = "passenger/pPriceRule")
    @com.didichuxing.foundation.net.rpc.http.a.b
    @b(a = l.class)
    Object getPriceRule(
            @com.didichuxing.foundation.rpc.annotation.a_2(a = "")
            @g(a = "") HashMap<String, Object> request,
            @j(a = ThreadType.MAIN)
            m.a_2<String> callback);

    /**
     * Same annotations as its neighbours, written on one line, and each parameter annotation still
     * applies to its own parameter.
     */
    @e(a = "passenger/pGetConfig")
    @com.didichuxing.foundation.net.rpc.http.a.b
    @b(a = l.class)
    Object getConfig(@com.didichuxing.foundation.rpc.annotation.a_2(a = "") @g(a = "") HashMap<String, Object> request, @j(a = ThreadType.MAIN) m.a_2<String> callback);

    /**
     * Value follows the "pGet" plus name-suffix pattern also used by getGuideFlag, getPayInfo and
     * getMapInfo.
     */
    @e(a = "passenger/pGetStationStatus")
    @com.didichuxing.foundation.net.rpc.http.a.b
    @b(a = l.class)
    Object getStationStatus(
            @com.didichuxing.foundation.rpc.annotation.a_2(a = "")
            @g(a = "") HashMap<String, Object> request,
            @j(a = ThreadType.MAIN)
            m.a_2<String> callback);

    /**
     * The only declaration whose request map carries a_2 alone, without g. Its value starts with
     * "other/", like selectItem's, and it is marked a.e.
     */
    @e(a = "other/pPrepayOrderAssignDispatch")
    @com.didichuxing.foundation.net.rpc.http.a.e
    @b(a = l.class)
    Object assignPrepayOrderDispatch(@com.didichuxing.foundation.rpc.annotation.a_2(a = "") HashMap<String, Object> request, @j(a = ThreadType.MAIN) m.a_2<String> callback);

    /**
     * Same value, marker and parameter annotations as getOrderStatusSpare, so the two declarations
     * differ only in method name, and an edit to one is not carried over to the other.
     */
    @e(a = "passenger/pGetOrderStatusSpare")
    @com.didichuxing.foundation.net.rpc.http.a.e
    @b(a = l.class)
    Object getOrderStatusSpareAlt(@com.didichuxing.foundation.rpc.annotation.a_2(a = "")
                               @g(a = "") HashMap<String, Object> request,
                               @j(a = ThreadType.MAIN)
                               m.a_2<String> callback);

    /**
     * The only value under "core/". The method name reorders the words of "pMultiEstimatePrice".
     */
    @e(a = "core/pMultiEstimatePrice")
    @com.didichuxing.foundation.net.rpc.http.a.b
    @b(a = l.class)
    Object estimateMultiPrice(@com.didichuxing.foundation.rpc.annotation.a_2(a = "")
                              @g(a = "") HashMap<String, Object> request,
                              @j(a = ThreadType.MAIN)
                              m.a_2<String> callback);

    /**
     * Shares the "other/" prefix only with assignPrepayOrderDispatch, but unlike that method it
     * keeps g on the request and uses a.b.
     */
    @e(a = "other/pSelectItem")
    @com.didichuxing.foundation.net.rpc.http.a.b
    @b(a = l.class)
    Object selectItem(@com.didichuxing.foundation.rpc.annotation.a_2(a = "")
                      @g(a = "") HashMap<String, Object> request,
                      @j(a = ThreadType.MAIN)
                      m.a_2<String> callback);

    /**
     * Value "passenger/pGetWanliuInfo" follows the pGet prefix pattern, with a.b.
     */
    @e(a = "passenger/pGetWanliuInfo")
    @com.didichuxing.foundation.net.rpc.http.a.b
    @b(a = l.class)
    Object getWanliuInfo(@com.didichuxing.foundation.rpc.annotation.a_2(a = "")
                         @g(a = "") HashMap<String, Object> request,
                         @j(a = ThreadType.MAIN)
                         m.a_2<String> callback);

    /**
     * Marked a.e, as cancelTrip is, and the two cancel methods have separate values "pCancelOrder"
     * and "pCancelTrip".
     */
    @e(a = "passenger/pCancelOrder")
    @com.didichuxing.foundation.net.rpc.http.a.e
    @b(a = l.class)
    Object cancelOrder(@com.didichuxing.foundation.rpc.annotation.a_2(a = "")
                       @g(a = "") HashMap<String, Object> request,
                       @j(a = ThreadType.MAIN)
                       m.a_2<String> callback);

    /**
     * Uses a.b, while updateAuthorizedNickname, the other update method, uses a.e.
     */
    @e(a = "passenger/pUpdateOrderInfo")
    @com.didichuxing.foundation.net.rpc.http.a.b
    @b(a = l.class)
    Object updateOrderInfo(@com.didichuxing.foundation.rpc.annotation.a_2(a = "")
                           @g(a = "") HashMap<String, Object> request,
                           @j(a = ThreadType.MAIN)
                           m.a_2<String> callback);

    /**
     * Uses a.b. submitFeeObjection has the distinct value "pFeeObjection" and also uses a.b.
     */
    @e(a = "passenger/pFeeDissent")
    @com.didichuxing.foundation.net.rpc.http.a.b
    @b(a = l.class)
    Object submitFeeDissent(@com.didichuxing.foundation.rpc.annotation.a_2(a = "")
                            @g(a = "") HashMap<String, Object> request,
                            @j(a = ThreadType.MAIN)
                            m.a_2<String> callback);

    /**
     * Marked a.e, the marker it shares with submitComplaint and submitCancelReason.
     */
    @e(a = "passenger/pComment")
    @com.didichuxing.foundation.net.rpc.http.a.e
    @b(a = l.class)
    Object submitComment(@com.didichuxing.foundation.rpc.annotation.a_2(a = "")
                         @g(a = "") HashMap<String, Object> request,
                         @j(a = ThreadType.MAIN)
                         m.a_2<String> callback);

    /**
     * Value "passenger/pComplaint" drops the submit prefix that the method name adds.
     */
    @e(a = "passenger/pComplaint")
    @com.didichuxing.foundation.net.rpc.http.a.e
    @b(a = l.class)
    Object submitComplaint(@com.didichuxing.foundation.rpc.annotation.a_2(a = "")
                           @g(a = "") HashMap<String, Object> request,
                           @j(a = ThreadType.MAIN)
                           m.a_2<String> callback);

    /**
     * One of several config getters, alongside getConfig, getAirportConfig, getPanelConfig,
     * getWaitingPageConfig and getNewOrderPageConfig. Each has its own value, and all of them use
     * a.b.
     */
    @e(a = "passenger/pSnsConfig")
    @com.didichuxing.foundation.net.rpc.http.a.b
    @b(a = l.class)
    Object getSnsConfig(@com.didichuxing.foundation.rpc.annotation.a_2(a = "")
                        @g(a = "") HashMap<String, Object> request,
                        @j(a = ThreadType.MAIN)
                        m.a_2<String> callback);

    /**
     * pGet-prefixed value with a.b.
     */
    @e(a = "passenger/pGetDriverInfo")
    @com.didichuxing.foundation.net.rpc.http.a.b
    @b(a = l.class)
    Object getDriverInfo(@com.didichuxing.foundation.rpc.annotation.a_2(a = "")
                         @g(a = "") HashMap<String, Object> request,
                         @j(a = ThreadType.MAIN)
                         m.a_2<String> callback);

    /**
     * Value "pGetCommentTag" is unrelated in code to submitComment's "pComment".
     */
    @e(a = "passenger/pGetCommentTag")
    @com.didichuxing.foundation.net.rpc.http.a.b
    @b(a = l.class)
    Object getCommentTag(@com.didichuxing.foundation.rpc.annotation.a_2(a = "")
                         @g(a = "") HashMap<String, Object> request,
                         @j(a = ThreadType.MAIN)
                         m.a_2<String> callback);

    /**
     * pGet-prefixed value with a.b.
     */
    @e(a = "passenger/pGetEnsureCoupon")
    @com.didichuxing.foundation.net.rpc.http.a.b
    @b(a = l.class)
    Object getEnsureCoupon(@com.didichuxing.foundation.rpc.annotation.a_2(a = "")
                           @g(a = "") HashMap<String, Object> request,
                           @j(a = ThreadType.MAIN)
                           m.a_2<String> callback);

    /**
     * Marked a.e, matching cancelOrder.
     */
    @e(a = "passenger/pCancelTrip")
    @com.didichuxing.foundation.net.rpc.http.a.e
    @b(a = l.class)
    Object cancelTrip(@com.didichuxing.foundation.rpc.annotation.a_2(a = "")
                      @g(a = "") HashMap<String, Object> request,
                      @j(a = ThreadType.MAIN)
                      m.a_2<String> callback);

    /**
     * Uses a.b, while submitCancelReason, which follows, uses a.e.
     */
    @e(a = "passenger/pGetCancelReasonPage")
    @com.didichuxing.foundation.net.rpc.http.a.b
    @b(a = l.class)
    Object getCancelReasonPage(@com.didichuxing.foundation.rpc.annotation.a_2(a = "")
                               @g(a = "") HashMap<String, Object> request,
                               @j(a = ThreadType.MAIN)
                               m.a_2<String> callback);

    /**
     * Value "pSubmitCancelReason" keeps the verb, unlike the values of submitComment and
     * submitComplaint.
     */
    @e(a = "passenger/pSubmitCancelReason")
    @com.didichuxing.foundation.net.rpc.http.a.e
    @b(a = l.class)
    Object submitCancelReason(@com.didichuxing.foundation.rpc.annotation.a_2(a = "")
                              @g(a = "") HashMap<String, Object> request,
                              @j(a = ThreadType.MAIN)
                              m.a_2<String> callback);

    /**
     * pGet-prefixed value with a.b, unrelated by string to the fee submissions below.
     */
    @e(a = "passenger/pGetFeeDetail")
    @com.didichuxing.foundation.net.rpc.http.a.b
    @b(a = l.class)
    Object getFeeDetail(@com.didichuxing.foundation.rpc.annotation.a_2(a = "")
                        @g(a = "") HashMap<String, Object> request,
                        @j(a = ThreadType.MAIN)
                        m.a_2<String> callback);

    /**
     * One of the config getters, and like all of them it uses a.b.
     */
    @e(a = "passenger/pGetPanelConfig")
    @com.didichuxing.foundation.net.rpc.http.a.b
    @b(a = l.class)
    Object getPanelConfig(@com.didichuxing.foundation.rpc.annotation.a_2(a = "")
                          @g(a = "") HashMap<String, Object> request,
                          @j(a = ThreadType.MAIN)
                          m.a_2<String> callback);

    /**
     * Uses a.b, with a value distinct from submitFeeDissent's "pFeeDissent".
     */
    @e(a = "passenger/pFeeObjection")
    @com.didichuxing.foundation.net.rpc.http.a.b
    @b(a = l.class)
    Object submitFeeObjection(@com.didichuxing.foundation.rpc.annotation.a_2(a = "")
                              @g(a = "") HashMap<String, Object> request,
                              @j(a = ThreadType.MAIN)
                              m.a_2<String> callback);

    /**
     * Value "passenger/pBanner/getAll" nests under pBanner with a lower-case final segment that
     * differs from the method name.
     */
    @e(a = "passenger/pBanner/getAll")
    @com.didichuxing.foundation.net.rpc.http.a.b
    @b(a = l.class)
    Object getAllBanners(@com.didichuxing.foundation.rpc.annotation.a_2(a = "")
                         @g(a = "") HashMap<String, Object> request,
                         @j(a = ThreadType.MAIN)
                         m.a_2<String> callback);

    /**
     * Value is under "passenger/", while estimateMultiPrice's value is under "core/".
     */
    @e(a = "passenger/pGetBookingEstimateInfo")
    @com.didichuxing.foundation.net.rpc.http.a.b
    @b(a = l.class)
    Object getBookingEstimateInfo(@com.didichuxing.foundation.rpc.annotation.a_2(a = "")
                                  @g(a = "") HashMap<String, Object> request,
                                  @j(a = ThreadType.MAIN)
                                  m.a_2<String> callback);

    /**
     * A config getter with a.b, and its value mirrors the method name after "pGet".
     */
    @e(a = "passenger/pGetWaitingPageConfig")
    @com.didichuxing.foundation.net.rpc.http.a.b
    @b(a = l.class)
    Object getWaitingPageConfig(@com.didichuxing.foundation.rpc.annotation.a_2(a = "")
                                @g(a = "") HashMap<String, Object> request,
                                @j(a = ThreadType.MAIN)
                                m.a_2<String> callback);

    /**
     * Same pattern as getWaitingPageConfig, with value "pGetNewOrderPageConfig".
     */
    @e(a = "passenger/pGetNewOrderPageConfig")
    @com.didichuxing.foundation.net.rpc.http.a.b
    @b(a = l.class)
    Object getNewOrderPageConfig(@com.didichuxing.foundation.rpc.annotation.a_2(a = "")
                                 @g(a = "") HashMap<String, Object> request,
                                 @j(a = ThreadType.MAIN)
                                 m.a_2<String> callback);

    /**
     * Value spells "pUnfinishOrder", without the "ed" of the method name.
     */
    @e(a = "passenger/pUnfinishOrder")
    @com.didichuxing.foundation.net.rpc.http.a.b
    @b(a = l.class)
    Object getUnfinishedOrder(@com.didichuxing.foundation.rpc.annotation.a_2(a = "")
                              @g(a = "") HashMap<String, Object> request,
                              @j(a = ThreadType.MAIN)
                              m.a_2<String> callback);

    /**
     * Value "pQuestionNaire" capitalises the N where the method name does not, and the literal is
     * stored as written.
     */
    @e(a = "passenger/pQuestionNaire")
    @com.didichuxing.foundation.net.rpc.http.a.b
    @b(a = l.class)
    Object getQuestionnaire(@com.didichuxing.foundation.rpc.annotation.a_2(a = "")
                            @g(a = "") HashMap<String, Object> request,
                            @j(a = ThreadType.MAIN)
                            m.a_2<String> callback);
}
