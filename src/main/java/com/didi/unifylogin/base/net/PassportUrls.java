/*
 * Holds the passport host addresses for production, pre-release and test environments, plus
 * production and test bank-auth page addresses; the test entries use http while the others use
 * https.
 */
package com.didi.unifylogin.base.net;

import com.didi.hotpatch.Hack;

class PassportUrls {

    static  final String HOST_GLOBAL = "https://passport-global.example";  //产线环境
    static  final String HOST_CN = "https://passport-cn.example";
    static  final String HOST_PRE_GLOBAL = "https://prepassport-global.example"; //体验环境
    static  final String HOST_PRE_CN = "https://prepassport-cn.example";

    static  final String HOST_QA = "http://passport-qa.example";  //测试环境
    public static String BANK_AUTH_PAGE_URL = "https://pages.example/general/pages/auth-bank-realname/index.html";//产线
    public static String BANK_AUTH_PAGE_TEST_URL = "http://fetest.example/pages/auth-bank-realname/index.html";//测试

    PassportUrls() {
        // Never runs, since Boolean.FALSE unboxes to false.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e1) {}
        }
    }
}
