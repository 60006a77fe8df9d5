/*
 * Keeps a phone history grouped by country code in the default SharedPreferences, and offers
 * static helpers to check, clean and mask phone numbers. loadPhoneHistory must run first: it sets
 * the preferences field and fills the in-memory map by decoding the stored string.
 * savePhoneHistory writes that map back through encodeHistory. The current phone number and
 * contact phone are plain static fields that are not stored.
 */
package com.didi.echo.lib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * PhoneUtils
 * 存储格式为：
 * 区号:手机号,手机号;区号:手机号...
 */
public class PhoneUtils {

    private static String TAG = "PhoneUtils";

    private static final String PHONE_LIST_KEY = "phone_list";
    private static final int MAX_HISTORY = 3;
    /**
     * Set only in loadPhoneHistory. savePhoneHistory dereferences it, so saving before a load with
     * a non-null context throws NullPointerException.
     */
    private static SharedPreferences preferences;

    private static String phoneNumber;
    private static String contactPhone;
    /**
     * Maps each country code to its numbers in stored order. Because this is a HashMap, the order
     * of codes in the encoded string is not fixed.
     */
    private static Map<String, LinkedList<String>> phoneHistory = new HashMap<String, LinkedList<String>>();

    public PhoneUtils() {
    }

    private static void savePhoneHistory() {
        SharedPreferences.Editor editor = preferences.edit();
        String phoneList = encodeHistory(phoneHistory);
        Log.d(TAG, "[savePhone] phoneList: " + phoneList);
        editor.putString(PHONE_LIST_KEY, phoneList);
        editor.apply();
    }


    /**
     * A null context changes nothing. An empty stored string keeps the current in-memory map; a
     * non-empty one replaces it.
     */
    public static void loadPhoneHistory(Context context) {

        if (context == null) {
            return;
        }

        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }

        String phoneList = preferences.getString(PHONE_LIST_KEY, "");
        if (!TextUtils.isEmpty(phoneList)) {
            Log.d(TAG, "[updatePhoneFromSPF] phoneHistory: " + phoneList);
            decodeHistory(phoneList);
        }
    }

    /**
     * Example: {"+86": [a, b], "+1": [c]} encodes to "+86:a,b;+1:c", though the order of the codes
     * may differ. A code with no numbers is written as "+86:". The trailing comma of each group
     * and the final semicolon are removed.
     */
    private static String encodeHistory(Map<String, LinkedList<String>> list) {
        Log.d(TAG, "[toPhoneString] list len: " + list.size());
        StringBuilder builder = new StringBuilder();
        StringBuilder sub = null;

        for (Map.Entry<String, LinkedList<String>> entry : list.entrySet()) {
            sub = new StringBuilder();

            for (String phone : entry.getValue()) {
                sub.append(phone);
                sub.append(",");
            }

            if (sub.length() > 0) {
                sub.deleteCharAt(sub.length() - 1);
            }

            builder.append(entry.getKey());
            builder.append(":");
            builder.append(sub.toString());
            builder.append(";");
        }

        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        Log.d(TAG, "[toPhoneString] list: " + builder.toString());

        return builder.toString();
    }

    private static void decodeHistory(String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }

        // Cleared before parsing so that codes absent from the stored string do not survive.
        phoneHistory.clear();

        LinkedList<String> phones = null;
        String[] textList = null;
        String[] subList = str.split(";");

        for (String value : subList) {
            textList = value.split(":");
            // A segment without a colon goes under +86, and a segment with more than one colon is
            // skipped. Example: "a,b;+1:c" gives +86 mapped to [a, b] and +1 mapped to [c]. A
            // later segment with the same code replaces the earlier one.
            if (textList.length == 1) {
                // 没有区号时默认为 +86
                phones = splitList(textList[0]);
                phoneHistory.put("+86", phones);
            } else if (textList.length == 2) {
                phones = splitList(textList[1]);
                phoneHistory.put(textList[0], phones);
            }
        }

    }

    /**
     * Empty text gives an empty list; otherwise each comma-separated piece becomes one element.
     */
    private static LinkedList<String> splitList(String str) {
        LinkedList<String> list = new LinkedList<String>();
        if (TextUtils.isEmpty(str)) {
            return list;
        }
        String[] textList = str.split(",");
        Collections.addAll(list, textList);
        return list;
    }

    public static void setPhoneNumber(String phoneNumber) {
        PhoneUtils.phoneNumber = phoneNumber;
    }

    public static String getPhoneNumber() {
        return phoneNumber;
    }

    public static void setContactPhone(String phone) {
        contactPhone = phone;
    }

    public static String getContactPhone() {
        return contactPhone;
    }

    /**
     * 去掉空格.
     */
    public static String stripSpaces(String num) {
        // Removes only the ASCII space character, so tabs and other whitespace stay. Null or empty
        // input gives an empty string, never null.
        if (TextUtils.isEmpty(num)) {
            return "";
        }
        return num.replaceAll(" ", "");
    }

    /**
     * 是否是纯数字.
     */
    public static boolean isDigits(String num) {
        if (TextUtils.isEmpty(num)) {
            return false;
        }
        // The pattern also matches an empty string, which is why emptiness is checked first.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(num).matches();
    }

    /**
     * 是否是手机号码.
     */
    public static boolean isValidPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }

        if (!isDigits(phone)) {
            return false;
        }

        if (!phone.startsWith("1")) {
            return false;
        }

        // Requires at least two neighbouring characters that differ, counting from index 1; the
        // leading 1 is not compared. "11111111111" and "12222222222" are rejected, while
        // "13800000000" passes because 3 differs from 8. "1" and "12" fail because the loop never
        // runs.
        char[] c = phone.toCharArray();
        /** 首位是1，之后各位全部相同则为非法 */
        for (int i = 1; i < c.length - 1; i++) {
            if (c[i] != c[i + 1]) {
                return true;
            }
        }
        return false;
    }

    /**
     * 转化为 138****5678
     */
    public static String maskPhone(String phone) {
        // Keeps characters 0-2 and 7-10 of a valid number at least 11 characters long, so
        // "12345678901" becomes "123****8901". Anything past index 10 is dropped, and invalid or
        // short input gives null.
        if (!isValidPhone(phone) || phone.length() < 11) {
            return null;
        }
        StringBuffer stringBuffer = new StringBuffer();
        String first = phone.substring(0, 3);
        String last = phone.substring(7, 11);
        stringBuffer.append(first).append("****").append(last);
        return stringBuffer.toString();
    }
}
