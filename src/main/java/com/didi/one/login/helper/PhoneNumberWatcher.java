/*
 * Reformats the field's whole text on every change: it keeps the digits, cuts them to eleven and
 * puts a space before the fourth and the eighth. Numbers for other countries are left as typed.
 */
package com.didi.one.login.helper;

import android.text.Editable;
import android.text.TextWatcher;

import com.didi.one.login.globalization.ECountryCode;

/**
 * Groups a phone as it is typed, 3-4-4 ("138 0013 8000"), so a whole number is 13 characters.
 */
public class PhoneNumberWatcher implements TextWatcher {
    private final ECountryCode country;
    /**
     * This is true while the watcher rewrites the text; s.replace calls afterTextChanged again,
     * and without this flag the watcher would recurse.
     */
    private boolean formatting;

    public PhoneNumberWatcher(ECountryCode country) {
        this.country = country;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting || country != ECountryCode.CHINA) {
            return;
        }
        String digits = s.toString().replaceAll("\\D", "");
        StringBuilder grouped = new StringBuilder();
        // "1380013" gives "138 0013", and a twelfth digit is dropped.
        for (int i = 0; i < digits.length() && i < 11; i++) {
            if (i == 3 || i == 7) {
                grouped.append(' ');
            }
            grouped.append(digits.charAt(i));
        }
        // Text that is already in shape is left alone, so the callback that the rewrite itself
        // causes ends here too.
        if (!grouped.toString().equals(s.toString())) {
            formatting = true;
            s.replace(0, s.length(), grouped);
            formatting = false;
        }
    }
}
