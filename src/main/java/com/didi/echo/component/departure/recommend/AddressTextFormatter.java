/*
 * Formats an address name for a marker label into at most two lines joined by a newline, and
 * reports how many lines it produced through the first element of the caller's array. Text of up
 * to 9 characters stays on one line. Longer text is cut after 7 characters (when it has 10 to 12)
 * or after 9 characters. A parenthesis at the cut is moved so it stays with its bracketed text. A
 * long second line is truncated and ends with "...". scale converts a pixel value by a density
 * factor.
 */
package com.didi.echo.component.departure.recommend;

import com.didi.hotpatch.Hack;
import com.didi.sdk.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址折行规则
 *
 */
public class AddressTextFormatter {

    private static final int MAX_LINE_LENGTH = 9;
    private static final int DOUBLE_LINE_LENGTH = 18;

    public AddressTextFormatter() {
        // 永不执行，仅引用 Hack 类
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Null or empty text sets the count to 0 and is returned as given, so null stays null.
     * tempLineCountArr must hold at least one element on every path.
     */
    public static String format(String text, int[] tempLineCountArr) {
        if (StringUtils.isEmpty(text)) {
            tempLineCountArr[0] = 0;
            return text;
        }

        return splitAddress(text, tempLineCountArr);
    }

    private static String splitAddress(String textToSplit, int[] tempLineCountArr) {
        if (StringUtils.isEmpty(textToSplit)) {
            return "";
        }
        int textLength = textToSplit.length();
        if (textLength <= MAX_LINE_LENGTH) {
            tempLineCountArr[0] = 1;
            return textToSplit;
        }
        int firstLineLength;
        // For 10 to 12 characters the cut after 7 leaves a 3 to 5 character second line. For
        // example, 11 characters split as 7 + 4, where a cut after 9 would leave 2.
        if (MAX_LINE_LENGTH + 1 <= textLength && textLength <= 12) {
            // 10-12字地址，最多展示每行7字
            firstLineLength = 7;
        } else {
            // 其他长度，每行最多展示9字
            firstLineLength = MAX_LINE_LENGTH;
        }
        List<String> lineList = new ArrayList<>();
        lineList.add(textToSplit.substring(0, firstLineLength));
        lineList.add(textToSplit.substring(firstLineLength));
        String firstLineText = lineList.get(0);
        StringBuilder result = new StringBuilder();
        // The first line has at least 7 characters and the second at least 3, so this charAt and
        // the charAt(0) below stay in range.
        char splitLeftChar = firstLineText.charAt(firstLineText.length() - 1);
        String secondLineText = lineList.get(1);

        // An opening bracket that ends the first line is moved to the start of the second. A
        // closing bracket that starts the second line is pulled up, so the first line can end up
        // with 10 characters.
        if ('(' == splitLeftChar) { // 括号左侧展示到最后一位
            firstLineText = firstLineText.substring(0, firstLineText.length() - 1);
            secondLineText = "(" + secondLineText;
        } else if (')' == secondLineText.charAt(0)) { // 括号右侧到最后一位
            firstLineText += ")";
            if (secondLineText.length() > 1) {
                secondLineText = secondLineText.substring(1);
            } else {
                secondLineText = "";
            }
        }
        result.append(firstLineText);
        // 估算折行数
        int secondLineLength = secondLineText.length();
        if (secondLineLength > 0) {
            result.append("\n");
            // 第二行不足9字，或18字地址第二行为10字且含完整括号时，完整展示
            if (secondLineLength < MAX_LINE_LENGTH ||
                    (textLength == 18 && secondLineLength == 10 && secondLineText.startsWith("(") && secondLineText.contains(")"))) {
                result.append(secondLineText);
            } else {
                String secondLineTmpText;
                // The 19-character case arises when ")" was pulled up: 10 + 9. It keeps only 8
                // characters before "...". For example, 20 characters split 9 + 11 show 9
                // characters then "...".
                if (textLength == 19 && secondLineLength == 9) {
                    secondLineTmpText = secondLineText.substring(0, 8);
                } else {
                    secondLineTmpText = secondLineText.substring(0, MAX_LINE_LENGTH);
                }
                result.append(secondLineTmpText + "..."); // 截断并加省略号
            }
            tempLineCountArr[0] = 2; // 两行
        } else {
            tempLineCountArr[0] = 1;
        }
        return result.toString();
    }

    /**
     * Adding 0.5 before the int cast rounds non-negative results to the nearest integer. For
     * example, 3 px at density 1.5 gives 4.5 + 0.5, which becomes 5. Negative products truncate
     * toward zero instead.
     */
    public static int scale(float px, float density) {
        return (int) (px * density + 0.5f);
    }

}
