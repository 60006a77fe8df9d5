/*
 * The constructor only builds the field. initInput must run once before use to make it numeric,
 * cap it at four characters and add the watcher that tells the listener. Each further initInput
 * call adds one more watcher, so the listener hears each complete code once per call.
 */
package com.didi.one.login.view.cancellationaccount;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The field for the 4-digit captcha of the cancellation dialog; its listener hears the complete
 * input.
 */
public class CardCodeInputView extends EditText {
    private static final int LENGTH = 4;

    public interface OnInputCompleteListener {
        void onInputComplete(String code);
    }

    private OnInputCompleteListener listener;

    public CardCodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Readies the field: digits only, four of them. */
    public void initInput() {
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This fires whenever the text becomes four characters long, whether typed or set,
                // and the length filter keeps it from going past four. A listener set after that
                // point hears nothing until the text changes again.
                if (listener != null && s.length() == LENGTH) {
                    listener.onInputComplete(s.toString());
                }
            }
        });
    }

    public void setInputCompleteListener(OnInputCompleteListener listener) {
        this.listener = listener;
    }

    public void clearInput() {
        // Emptying the field runs the watcher, but with length 0 the listener is not told.
        setText(null);
    }
}
