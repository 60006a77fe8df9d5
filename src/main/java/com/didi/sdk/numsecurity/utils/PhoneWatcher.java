/*
 * Reformats the whole field after every change into at most 11 digits grouped 3-4-4, guarding its
 * own edit from re-entry.
 */
package com.didi.sdk.numsecurity.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a phone number typed into the field grouped as the country writes it: "138 1234 5678".
 */
public class PhoneWatcher implements TextWatcher {

    public enum ECountryCode {
        CHINA
    }

    private final EditText editText;
    /**
     * True while this watcher rewrites the text, because s.replace calls afterTextChanged again.
     */
    private boolean formatting;

    public PhoneWatcher(ECountryCode countryCode, EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) {
            return;
        }
        // Non-digits are dropped and digits past the eleventh are ignored, so "138-1234-5678-9"
        // becomes "138 1234 5678".
        String digits = s.toString().replaceAll("\\D", "");
        StringBuilder formatted = new StringBuilder();
        for (int i = 0; i < digits.length() && i < 11; i++) {
            if (i == 3 || i == 7) {
                formatted.append(' ');
            }
            formatted.append(digits.charAt(i));
        }
        // Rewriting only when the text differs stops an endless loop and leaves already formatted
        // text alone.
        if (!formatted.toString().equals(s.toString())) {
            formatting = true;
            s.replace(0, s.length(), formatted);
            // The cursor goes to the end, even after an edit in the middle.
            editText.setSelection(s.length());
            formatting = false;
        }
    }
}
