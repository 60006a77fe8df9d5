/*
 * Parses strings into numbers with 0 as the fallback, scales floats to a fixed number of decimals
 * through BigDecimal, and formats an integer cent amount as a decimal string.
 */
package com.didi.echo.lib.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberUtils {

    /**
     * 字符串转Double
     */
    public static Double toDouble(String value) {
        // Input that StringUtil.isEmpty reports as empty gives 0.0, and so does text that is not a
        // number. No parse exception reaches the caller.
        Double dd = 0.0;
        try {
            if (!StringUtil.isEmpty(value))
                dd = Double.parseDouble(value);
        } catch (NumberFormatException e) {
        }
        return dd;
    }

    /**
     * 字符串转int
     */
    public static int toInt(String value) {
        int dd = 0;
        try {
            if (!StringUtil.isEmpty(value))
                dd = Integer.parseInt(value);
        } catch (NumberFormatException e) {
        }
        return dd;
    }


    /**
     * 字符串转long
     */
    public static long toLong(String value) {
        long dd = 0L;
        try {
            if (!StringUtil.isEmpty(value))
                dd = Long.parseLong(value);
        } catch (NumberFormatException e) {
        }
        return dd;
    }

    /**
     * 字符串转float
     */
    public static Float toFloat(String value) {
        float dd = 0.0f;
        try {
            if (!StringUtil.isEmpty(value))
                dd = Float.parseFloat(value);
        } catch (NumberFormatException e) {
        }
        return dd;
    }

    /**
     * float的舍去处理
     *
     * @param value    浮点数
     * @param accuracy 精度
     */
    public static float floorFloat(float value, int accuracy) {
        // NaN becomes 0 first. RoundingMode.DOWN cuts toward zero, so -1.25 with accuracy 1 gives
        // -1.2, not -1.3. An infinite value makes the BigDecimal constructor throw
        // NumberFormatException, which reaches the caller here.
        value = Float.isNaN(value) ? 0.0f : value;
        float fv = scaleFloat(value, accuracy, RoundingMode.DOWN).floatValue();
        return fv;
    }

    /**
     * float的四舍五入处理
     */
    public static float roundFloat(float value, int accuracy) {
        value = Float.isNaN(value) ? 0.0f : value;
        float res = 0.0f;
        try {
            // Uses the same scaling with HALF_UP, but any exception, such as one from an infinite
            // value, gives 0.0.
            res = scaleFloat(value, accuracy, RoundingMode.HALF_UP).floatValue();
        } catch (Exception e) {
            return res;
        }
        return res;
    }


    /**
     * float处理精度的工具
     *
     * @param value        浮点数
     * @param accuracy     精度
     * @param roundingMode 处理舍入模式
     */
    public static BigDecimal scaleFloat(final float value, final int accuracy, final RoundingMode roundingMode) {
        // new BigDecimal(float) takes the exact binary value of the float. A number that prints as
        // an exact half may lie slightly below or above it, and so can round either way.
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(accuracy, roundingMode);
        return bd;
    }

    /**
     * Worked values: 0 gives "0.0", 7 gives "0.07", 1205 gives "12.05" and 1230 gives "12.30". The
     * single-digit branch pads with a leading "0.0".
     */
    public static String formatCents(int cents) {
        if (cents == 0) {
            return "0.0";
        }
        if (("" + cents).length() == 1) {
            return "0.0" + (cents % 10);
        }
        int decimal = cents % 100;
        return (decimal < 10) ? cents / 100 + ".0" + decimal : cents / 100 + "." + decimal;
    }

    /**
     * 数字字符串安全转 long
     */
    public static long toLongSafe(String value) {
        // Unlike toLong, there is no emptiness check; null, empty or malformed input all fall into
        // the catch and return 0.
        long result = 0;
        try {
            result = Long.parseLong(value);
        } catch (Exception ex) {

        }
        return result;
    }

    public static int toIntSafe(String value) {
        int result = 0;
        try {
            result = Integer.parseInt(value);
        } catch (Exception e) {

        }
        return result;
    }
}
