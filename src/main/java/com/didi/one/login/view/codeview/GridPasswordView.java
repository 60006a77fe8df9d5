package com.didi.one.login.view.codeview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The field for a 4-digit code; its listener hears each change and the complete code.
 */
public class GridPasswordView extends EditText {
    public static final int LENGTH = 4;

    /**
     * The complete code is written onInputFinished by some pages and onInputFinish by others; the
     * field calls onInputFinished, which hands on to onInputFinish, so a page overrides one of them.
     */
    public interface OnPasswordChangedListener {
        void onTextChanged(String password);

        default void onInputFinished(String password) {
            onInputFinish(password);
        }

        default void onInputFinish(String password) {
        }
    }

    private OnPasswordChangedListener listener;

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setLetterSpacing(1f);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener == null) {
                    return;
                }
                String code = s.toString();
                listener.onTextChanged(code);
                if (code.length() == LENGTH) {
                    listener.onInputFinished(code);
                }
            }
        });
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    public void clearPassword() {
        setText(null);
    }

    public void clear() {
        clearPassword();
    }

    public void reset() {
        clearPassword();
    }
}
