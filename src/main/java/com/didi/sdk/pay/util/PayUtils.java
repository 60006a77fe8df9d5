/*
 * Small helpers for the payment module: digit and mobile-number checks, string storage in the
 * private "pay" SharedPreferences file, opening a URL in a browser, and stripping trailing zeros
 * from decimal text. Both preference methods use PREFS_NAME, so values written by putPrefString
 * are read back by getPrefString.
 */
package com.didi.sdk.pay.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.didi.echo.lib.util.StringUtil;
import com.didi.hotpatch.Hack;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayUtils {

    public static final String PREFS_NAME = "pay";

    public PayUtils() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * null and "" return false; otherwise the whole string must be ASCII digits, because matches()
     * needs the pattern to cover the entire input.
     */
    public static boolean isDigitsOnly(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher match = pattern.matcher(str);
        return match.matches();
    }

    public static boolean isPhoneNumber(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        } else if (!PayUtils.isDigitsOnly(str)) {
            return false;
        } else {
            // Requires exactly 11 digits starting with 1: "13800000000" passes, while the 10-digit
            // "1380000000" fails.
            return str.matches("[1]\\d{10}");
        }
    }

    public static void putPrefString(Context context, String key, String value) {
        // Mode 0 is MODE_PRIVATE, and commit() writes synchronously before it returns.
        SharedPreferences usersp = context.getSharedPreferences(PayUtils.PREFS_NAME, 0);
        SharedPreferences.Editor edit = usersp.edit();
        edit.putString(key, value);
        edit.commit();
    }

    public static String getPrefString(Context context, String key) {
        SharedPreferences usersp = context.getSharedPreferences(PayUtils.PREFS_NAME, 0);
        // A missing key returns an empty string, not null.
        return usersp.getString(key, "");
    }

    public static void openUrl(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);

        // 获取所有可以处理该Intent的Activities。
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 32);
        // If the stock browser activity is among the handlers, the intent is pinned to it;
        // otherwise the system chooses, and with no handler at all startActivity throws
        // ActivityNotFoundException.
        if (list.size() > 0) {  // 有可以用来处理(浏览)URL的Activity
            ResolveInfo resolveInfo;
            for (int i = 0; i < list.size(); i++) {
                resolveInfo = list.get(i);
                if ("com.android.browser".equals(resolveInfo.activityInfo.packageName) && "com.android.browser.BrowserActivity".equals(resolveInfo.activityInfo.name)) {
                    intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                    break;
                }
            }
        }
        context.startActivity(intent);
    }


    public static String trimDecimalString(String str) {
        if (StringUtil.isEmpty(str)) {
            return "";
        }
        // Only strings with a dot after the first character are trimmed: "100" stays "100" and
        // ".50" is left as is, while "12.500" becomes "12.5" and "12.000" becomes "12".
        if (str.indexOf(".") > 0) {
            str = str.replaceAll("0+?$", "");//去掉多余的0
            str = str.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return str;
    }

    public static String formatDouble(double d) {
        // String.valueOf(3.0) is "3.0", which the two replacements reduce to "3"; 2.5 stays "2.5".
        String str = String.valueOf(d);
        if (str.indexOf(".") > 0) {
            str = str.replaceAll("0+?$", "");//去掉多余的0
            str = str.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return str;
    }

    public static String formatFloat(float f) {
        String str = String.valueOf(f);
        if (str.indexOf(".") > 0) {
            str = str.replaceAll("0+?$", "");//去掉多余的0
            str = str.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return str;
    }

}
