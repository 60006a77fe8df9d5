/*
 * TextWatcher that inserts spaces into the EditText it is given as digits are typed, grouping
 * phone numbers 3-4-4, card numbers 4-4-4-4-3 and ID numbers 6-8-4. The constructor turns the
 * group sizes into end positions in the spaced text. beforeTextChanged records the previous
 * length, and onTextChanged compares it with the new length to tell typing from deletion. Typing
 * that reaches a group end inserts a space, and deletion that lands on one removes one extra
 * character. Text longer than the last group end is cut back by one character.
 */
package com.didi.sdk.pay.widget;

import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 银行卡、手机号输入添加空格
 */
public class NumberWatcher implements TextWatcher {

    public enum NumberType {PHONE, CARD_NUMBER, ID_CARD_NUMBER}

    private int[] groupEnds;
    private int totalLength;
    private EditText editText;
    private int[] groupSizes = {3, 4, 4};
    private int[] cardGroupSizes = {4, 4, 4, 4, 3};
    private NumberType type;
    private int lastLength;
    private static int MAX_LENGTH = 11;

    public NumberWatcher(@NonNull NumberType type, EditText editText) {
        this.type = type;
        this.editText = editText;
        applyGroupPattern();
    }

    private void applyGroupPattern() {
        if (type == NumberType.PHONE) {
            setGroups(new int[]{3, 4, 4});
        } else if (type == NumberType.CARD_NUMBER) {
            setGroups(new int[]{4, 4, 4, 4, 3});
        } else if (type == NumberType.ID_CARD_NUMBER) {
            setGroups(new int[]{6, 8, 4});
        }
    }

    /**
     * Group ends count the spaces before them: {3,4,4} gives ends 3, 8, 13 and totalLength 13;
     * {4,4,4,4,3} gives 4, 9, 14, 19, 23; {6,8,4} gives 6, 15, 20.
     */
    private void setGroups(int[] groupSizes) {
        this.groupSizes = groupSizes;
        this.groupEnds = new int[this.groupSizes.length];
        int ie = 0;
        int spaceCount = 0;
        for (int i = 0; i < this.groupSizes.length; i++) {
            ie += this.groupSizes[i];
            groupEnds[i] = ie + spaceCount;
            if (i < this.groupSizes.length - 1)
                spaceCount++;
        }
        this.totalLength = groupEnds[groupEnds.length - 1];
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Recorded before every change, including those this watcher makes itself through setText
        // and delete, which re-enter onTextChanged.
        lastLength = s.length();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int length = s.length();
        if (length > totalLength) {
            editText.getText().delete(length - 1, length);
            return;
        }

        for (int i = 0; i < groupSizes.length; i++) {
            // Acts only when the new length equals a group end; other lengths leave the text as it
            // is.
            if (length != groupEnds[i])
                continue;

            if (length > lastLength) {

                if (length < totalLength) {
                    String srcStr = editText.getText().toString();
                    srcStr.replaceAll(" ", "");
                    StringBuilder stringBuilder = new StringBuilder(srcStr);

                    if (type == NumberType.PHONE) {
                        // srcStr still holds its spaces, so these bounds are positions in the
                        // spaced text; typing the third phone digit turns "123" into "123 ", and
                        // the seventh turns "123 4567" into "123 4567 ".
                        if (srcStr.length() >= 3 && srcStr.length() < 8) {
                            stringBuilder.insert(3, " ");
                        }
                        if (srcStr.length() >= 8) {
                            stringBuilder.insert(8, " ");
                        }

                    } else if (type == NumberType.CARD_NUMBER) {
                        if (srcStr.length() >= 4 && srcStr.length() < 9) {
                            stringBuilder.insert(4, " ");
                        }
                        if (srcStr.length() >= 9 && srcStr.length() < 14) {
                            stringBuilder.insert(9, " ");
                        }
                        if (srcStr.length() >= 14 && srcStr.length() < 19) {
                            stringBuilder.insert(14, " ");
                        }
                        if (srcStr.length() >= 19 && srcStr.length() < 23) {
                            stringBuilder.insert(19, " ");
                        }
                    }else if(type == NumberType.ID_CARD_NUMBER){
                        if (srcStr.length() >= 6 && srcStr.length() < 15) {
                            stringBuilder.insert(6, " ");
                        }
                        if (srcStr.length() >= 15 && srcStr.length() < 24) {
                            stringBuilder.insert(15, " ");
                        }
                        if (srcStr.length() >= 24 && srcStr.length() < 29) {
                            stringBuilder.insert(24, " ");
                        }
                    }

                    String disString = stringBuilder.toString();
                    editText.setText(disString);
                    // setText re-runs this watcher with a length one past the group end, which
                    // matches no end, so the insertion does not repeat; the cursor then goes to
                    // the end.
                    editText.setSelection(disString.length());
                }
            } else {
                // 删除时回退到分组边界，再多删一位
                if (lastLength <= totalLength
                        && count != (type == NumberType.PHONE ? 13 : 12))
                    editText.getText().delete(length - 1, length);
            }
            break;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
