/*
 * Collects fixed web addresses as public string constants for other code to read; nothing here
 * builds or checks them. Each is a compile-time constant, so its text is copied into callers when
 * they compile, and DORADO_URL ends in "?" so a query string can be appended directly.
 */
package com.didi.echo.web;

import com.didi.hotpatch.Hack;

public class WebUrls {
    public static final String SHORT_LINK_URL = "https://short.example/1Fzps";
    //法律条款章节
    public static final String LAW_PAGE_URL = "https://static.rides.example/lite/apps/law/index.html";
    /**
     * ORDER_DETAIL_ALT_URL holds the same address as this constant but as a separate literal, so
     * editing one leaves the other unchanged.
     */
    public static final String ORDER_DETAIL_URL = "https://help.techco.example/static/uberOrderDetail.html";
    public static final String DRIVER_REGISTER_URL = "https://page.rides.example/driver-reg/driver-rectuit-carrno/index.html";
    //关于我们
    public static final String UBER_INDEX_URL = "https://help.techco.example/static/uberIndex.html";
    //订单底部弹框  订单详情url
    public static final String ORDER_DETAIL_ALT_URL = "https://help.techco.example/static/uberOrderDetail.html";
    //取消订单下边优惠券
    public static final String COUPON_URL = "https://pay.taxico.example/phoenixweb/uberapph5_coupon.html";
    //开放平台
    public static final String CONFIG_URL = "http://conf.taxico.example/";
    //dorado后台管理域名
    public static final String DORADO_URL = "https://dorado.techco.example/?";
    //uber车型介绍
    public static final String VIEW_DETAILS_URL = "https://static.rides.example/lite/apps/view-details/index.html";

    public WebUrls() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
