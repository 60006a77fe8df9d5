/*
 * Composite input field made of a title, an EditText and a clear icon, inflated from one layout.
 * Listeners added in initView show the clear icon only for nonempty text and hide it on focus
 * loss. When focus leaves, they run the optional CheckStrategy, marking a failed value by
 * selecting the EditText and turning the title red; any later edit or refocus resets the title to
 * gray. setType can add NumberWatchers that insert spaces, so getText, validate and the focus
 * check all strip spaces before the value is read or checked.
 */
package com.didi.sdk.pay.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.echo.R;

/**
 * 带标题和清空按钮的输入框
 */
public class EditTextWithTip extends LinearLayout {

    private TextView titleView;
    private EditText editText;
    private ImageView clearButton;
    private CheckStrategy checkStrategy;
    private FocusListener focusListener;
    /**
     * Makes the first validate call pass unconditionally; that call clears it and nothing sets it
     * again, so from the second call on, empty or failing text returns false.
     */
    private boolean firstCheckPending = true;
    private String editTextTag;

    public EditTextWithTip(Context context) {
        super(context);
        initView(context);
    }

    public EditTextWithTip(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EditTextWithTip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.v_pay_tip_edittext, this, true);
        titleView = (TextView) findViewById(R.id.tv_title);
        editText = (EditText) findViewById(R.id.et_content);
        clearButton = (ImageView) this.findViewById(R.id.iv_clear);
        //清空按钮
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires the text watcher below, which hides the icon again because the
                // length drops to 0.
                editText.setText("");
            }
        });
        //输入文字监听
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit removes the red error marking set on focus loss, before the new text is
                // checked again.
                titleView.setTextColor(getResources().getColor(R.color.pay_gray));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every change, focused or not, so text set from code also shows the icon
                // when nonempty.
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }
        });
        //焦点监听
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    editText.setSelected(false);
                    titleView.setTextColor(getResources().getColor(R.color.pay_gray));
                    if (focusListener != null) {
                        focusListener.onFocused();
                    }
                    String text = editText.getText().toString();
                    if (text.length() > 0) {
                        clearButton.setVisibility(VISIBLE);
                    }
                } else {
                    // On focus loss the icon is hidden in every case; the value is checked only
                    // when a CheckStrategy is set.
                    clearButton.setVisibility(INVISIBLE);
                    if (checkStrategy != null) {
                        String text = editText.getText().toString().trim();
                        // Spaces inserted by a NumberWatcher are removed before checking, e.g.
                        // "6222 0212" is checked as "62220212"; empty text counts as valid here,
                        // so an untouched field is not marked.
                        String cleanText = text.replaceAll(" ", "");
                        if (TextUtils.isEmpty(text)) {
                            editText.setSelected(false);
                            titleView.setTextColor(getResources().getColor(R.color.pay_gray));
                        } else if (checkStrategy.check(cleanText)) {
                            editText.setSelected(false);
                            titleView.setTextColor(getResources().getColor(R.color.pay_gray));
                        } else {
                            editText.setSelected(true);
                            titleView.setTextColor(getResources().getColor(R.color.pay_red));
                        }
                    } else {
                        editText.setSelected(false);
                        titleView.setTextColor(getResources().getColor(R.color.pay_gray));
                    }
                }
            }
        });
    }

    public void setTitleName(String title) {
        titleView.setText(title);
    }

    public void setCheckStrategy(CheckStrategy checkStrategy) {
        this.checkStrategy = checkStrategy;
    }

    public void hideTitle() {
        titleView.setVisibility(View.GONE);
    }

    public void setFocusListener(FocusListener focusListener) {
        this.focusListener = focusListener;
    }

    public void addTextWatcher(TextWatcher textWatcher) {
        editText.addTextChangedListener(textWatcher);
    }

    /**
     * Replaces every filter on the EditText with a single length filter; the limit also counts
     * inserted spaces, because the watchers write them into the text itself.
     */
    public void setMaxLength(int length) {
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(length);
        editText.setFilters(filters);
    }

    public void setEditTextTag(String tag) {
        this.editTextTag = tag;
    }

    public String getEditTextTag() {
        return editTextTag;
    }
    /**
     * Receives the value with spaces removed; returning false marks the field red on focus loss
     * and makes validate fail.
     */
    public interface CheckStrategy {
        public boolean check(String str);
    }

    /**
     * After the first call, empty text returns false; without a CheckStrategy any nonempty text
     * passes.
     */
    public boolean validate() {
        String text = editText.getText().toString().trim();
        String cleanText = text.replaceAll(" ", "");
        if (firstCheckPending) {
            firstCheckPending = false;
            return true;
        }
        if (TextUtils.isEmpty(cleanText)) {
            return false;
        }
        if (checkStrategy != null) {
            return checkStrategy.check(cleanText);
        }

        return true;
    }

    /**
     * Called each time the EditText gains focus, after the title is reset to gray.
     */
    public interface FocusListener {
        public void onFocused();
    }

    public enum TYPE {
        TEXT, NUMBER, PHONE, CARD_NUMBER, ID_CARD_NUMBER, DATE, ID_CARD_NUMBER_WITH_ALPHABET
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setHintColor(int color) {
        editText.setHintTextColor(getResources().getColor(color));
    }

    public void setTypeface(Typeface typeface) {
        editText.setTypeface(typeface);
    }

    public void setText(String text) {
        editText.setText(text);
    }
    /**
     * Returns the trimmed value with all spaces removed, e.g. "138 0013 8000" gives "13800138000".
     */
    public String getText() {
        return editText.getText().toString().trim().replaceAll(" ", "");
    }
    public void setSelection(int index) {
        editText.setSelection(index);
    }

    /**
     * Each call adds another NumberWatcher on top of any earlier one. TEXT and DATE leave the
     * input type and watchers unchanged, and ID_CARD_NUMBER_WITH_ALPHABET only swaps the key
     * listener.
     */
    public void setType(TYPE type) {
        switch (type) {
            case TEXT:
                break;
            case NUMBER:
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case PHONE:
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
                editText.addTextChangedListener(new NumberWatcher(NumberWatcher.NumberType.PHONE, editText));
                break;
            case CARD_NUMBER:
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                editText.addTextChangedListener(new NumberWatcher(NumberWatcher.NumberType.CARD_NUMBER, editText));
                break;
            case ID_CARD_NUMBER:
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                editText.addTextChangedListener(new NumberWatcher(NumberWatcher.NumberType.ID_CARD_NUMBER, editText));
                break;
            case DATE:
                break;
            case ID_CARD_NUMBER_WITH_ALPHABET:
                editText.setKeyListener(PayKeyListeners.getIdCardKeyListener());
            default:
                break;
        }
    }
}
