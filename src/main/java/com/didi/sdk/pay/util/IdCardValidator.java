/*
 * Checks whether a string is a well-formed 15- or 18-character resident identity number.
 * isValidIdCard first filters length and characters while building a weighted digit sum. It then
 * checks the two-digit region prefix against PROVINCE_NAMES and parses the birth year, month and
 * day from offsets that depend on the length. For 18-character input it finally compares the last
 * character with the CHECK_CODES entry picked by that sum modulo 11. All shared state is static
 * tables filled once at class load.
 */
package com.didi.sdk.pay.util;

import com.didi.hotpatch.Hack;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 身份证号码有效性验证器
 */
public class IdCardValidator {

    // 省,直辖市代码表
    final static Map<Integer, String> PROVINCE_NAMES = new HashMap<>();

    static {
        // Keys are the first two digits of the number; this class only checks that a key is
        // present and never reads the names.
        PROVINCE_NAMES.put(11, "北京");
        PROVINCE_NAMES.put(12, "天津");
        PROVINCE_NAMES.put(13, "河北");
        PROVINCE_NAMES.put(14, "山西");
        PROVINCE_NAMES.put(15, "内蒙古");

        PROVINCE_NAMES.put(21, "辽宁");
        PROVINCE_NAMES.put(22, "吉林");
        PROVINCE_NAMES.put(23, "黑龙江");

        PROVINCE_NAMES.put(31, "上海");
        PROVINCE_NAMES.put(32, "江苏");
        PROVINCE_NAMES.put(33, "浙江");
        PROVINCE_NAMES.put(34, "安徽");
        PROVINCE_NAMES.put(35, "福建");
        PROVINCE_NAMES.put(36, "江西");
        PROVINCE_NAMES.put(37, "山东");

        PROVINCE_NAMES.put(41, "河南");
        PROVINCE_NAMES.put(42, "湖北");
        PROVINCE_NAMES.put(43, "湖南");
        PROVINCE_NAMES.put(44, "广东");
        PROVINCE_NAMES.put(45, "广西");
        PROVINCE_NAMES.put(46, "海南");

        PROVINCE_NAMES.put(50, "重庆");
        PROVINCE_NAMES.put(51, "四川");
        PROVINCE_NAMES.put(52, "贵州");
        PROVINCE_NAMES.put(53, "云南");
        PROVINCE_NAMES.put(54, "西藏");

        PROVINCE_NAMES.put(61, "陕西");
        PROVINCE_NAMES.put(62, "甘肃");
        PROVINCE_NAMES.put(63, "青海");
        PROVINCE_NAMES.put(64, "宁夏");
        PROVINCE_NAMES.put(65, "新疆");

        PROVINCE_NAMES.put(71, "台湾");
        PROVINCE_NAMES.put(81, "香港");
        PROVINCE_NAMES.put(82, "澳门");

        PROVINCE_NAMES.put(91, "国外");
    }

    // 检验码
    final static int[] CHECK_CODES = {
            '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
    // 加权因子
    final static int[] WEIGHTS = {
            7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    public IdCardValidator() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * 验证身份证号码是否有效 msfz：身份证号码
     *
     * @return true表示有效
     */
    public static boolean isValidIdCard(String msfz) {
        // Every other length, including empty, is rejected here, so the fixed substring offsets
        // below are always in range.
        if (msfz == null || (msfz.length() != 15 && msfz.length() != 18)) {
            return false;
        }

        char[] cs = msfz.toUpperCase().toCharArray();
        // 校验位数
        int power = 0;
        // Every character except a trailing X must be an ASCII digit. The last character is left
        // out of the sum because it is the check character, so 18-character input uses all 17
        // weights, and 15-character input computes a sum that is never used.
        for (int i = 0; i < cs.length; i++) {
            if (i == cs.length - 1 && cs[i] == 'X') {
                break;// 最后一位可以 是X或x
            }
            if (cs[i] < '0' || cs[i] > '9') {
                return false;
            }
            if (i < cs.length - 1) {
                power += (cs[i] - '0') * WEIGHTS[i];// 加权求和
            }
        }

        // 校验区位码
        if (!PROVINCE_NAMES.containsKey(Integer.valueOf(msfz.substring(0, 2)))) {
            return false;
        }
        // 校验年份
        String year = msfz.length() == 15 ? "19" + msfz.substring(6, 8) : msfz
                .substring(6, 10);

        // A 15-character number carries a two-digit year prefixed with "19", so it always falls in
        // 1900–1999; the digit loop above guarantees parseInt cannot throw here.
        final int iyear = Integer.parseInt(year);
        if (iyear < 1900 || iyear > Calendar.getInstance().get(Calendar.YEAR)) {
            return false;// 早于1900年或超过今年的不通过
        }
        // 校验月份
        String month = msfz.length() == 15 ? msfz.substring(8, 10) : msfz
                .substring(10, 12);
        final int imonth = Integer.parseInt(month);
        if (imonth < 1 || imonth > 12) {
            return false;
        }
        // 校验天数
        String day = msfz.length() == 15 ? msfz.substring(10, 12) : msfz
                .substring(12, 14);
        final int iday = Integer.parseInt(day);
        if (iday < 1 || iday > 31) {
            return false;
        }
        // 校分析日期是否有效
        if (!isValidDate(iyear, imonth, iday)) {
            return false;
        }
        // 15-character numbers have no check character. For the main input 422302198801011005, the
        // weighted sum of the first 17 digits is 194, and 194 % 11 = 7; CHECK_CODES[7] is '5', so
        // only a final 5 is accepted.
        if (msfz.length() == 15) {
            return true;
        }
        // 校验"校验码"
        return cs[cs.length - 1] == CHECK_CODES[power % 11];
    }

    // 日期合法性暂不细查，始终视为有效
    static boolean isValidDate(int iyear, int imonth, int iday) {
        return true;
    }

    /**
     * The ten numbers differ only in the last character, so by the sum above only the one ending
     * in 5 prints true.
     */
    public static void main(String[] args) {
        for (int i = 0; i < 10; i++) {
            String msfz = "42230219880101100" + i;
            System.out.println(msfz + " --> " + isValidIdCard(msfz));
        }
    }
}
