/*
 * Factory methods for key listeners; each call returns a new listener instance.
 */
package com.didi.sdk.pay.widget;

import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.text.method.KeyListener;

/**
 * Key listeners for the pay input fields.
 */
public class PayKeyListeners {
    private PayKeyListeners() {
    }

    /**
     * An ID card number: digits, and an X as the last check character.
     */
    public static KeyListener getIdCardKeyListener() {
        return new DigitsKeyListener() {
            // DigitsKeyListener keeps only characters from this array, so both cases of x pass the
            // filter.
            private final char[] accepted = "0123456789xX".toCharArray();

            @Override
            protected char[] getAcceptedChars() {
                return accepted;
            }

            @Override
            public int getInputType() {
                // A text input type rather than a numeric one, so the soft keyboard offers letters
                // and the X can be typed.
                return InputType.TYPE_CLASS_TEXT;
            }
        };
    }
}
