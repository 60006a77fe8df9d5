/*
 * Bottom panel for typing a free-text suggestion capped at 60 characters. show attaches a watcher
 * that displays the remaining count, slides the panel in and focuses the input; hide reverses this
 * and hides the keyboard. Pressing the finish button hides the panel and tells the callback to
 * hide its loading state, but only when the text fits.
 */
package com.didi.echo.bussiness.travelend.view.custom;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.echo.R;
import com.didi.echo.bussiness.travelend.contract.EvaluateView;

public class SuggestionView extends LinearLayout implements View.OnClickListener {

    private View finishButton;
    private EditText editText;

    private TextView fontCountView;

    private EvaluateView callback;

    /**
     * Set by setSuggestion or by a finish click, not by typing.
     */
    private String suggestion;

    private TextWatcher textWatcher;

    public SuggestionView(Context context) {
        this(context, null);
    }

    public SuggestionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuggestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    private void initViews() {
        inflate(getContext(), R.layout.fragment_suggestion, this);
        finishButton = findViewById(R.id.suggestion_finish);
        finishButton.setOnClickListener(this);
        editText = (EditText) findViewById(R.id.suggestion_edit);
        fontCountView = (TextView) findViewById(R.id.suggestion_txt_font_count);

        textWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                // Counts down from 60: e.g. 45 typed characters show 15, 60 show 0 in the warning
                // color, and 65 show -5.
                int laveCount = 60 - editText.getText().toString().length();
                if (laveCount > 0) {
                    fontCountView.setTextColor(Color.parseColor("#cccccc"));
                } else {
                    fontCountView.setTextColor(Color.parseColor("#fa2419"));
                }
                fontCountView.setText(laveCount + "");
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable sequence) {

            }
        };
    }

    public void setCallbackListener(EvaluateView callback) {
        this.callback = callback;
    }

    public void show() {
        // The watcher is attached only while the panel is shown, so text set through setSuggestion
        // before show does not update the counter.
        editText.addTextChangedListener(textWatcher);
        setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_slide_in);
        startAnimation(animation);
        editText.requestFocus();
    }

    public void hide() {
        // Removing the watcher stops counter updates while hidden; hideKeyboard uses the field's
        // window token, which is null once the view is detached.
        editText.removeTextChangedListener(textWatcher);
        editText.clearFocus();
        hideKeyboard();
        setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == finishButton) {
            suggestion = editText.getText().toString();
            // suggestion is assigned before this check, so it holds the over-limit text even
            // though the panel stays open; this 60 must match the counter's limit.
            if (suggestion.length() > 60) {
                showAlert("", "最多60个字");
                return;
            }
            hide();
            if (null != callback) {
                callback.hideLoading();
            }
        }
    }

    /**
     * Fills the field and the stored text together, so getSuggestion returns str even before any
     * finish click.
     */
    public void setSuggestion(String str) {
        suggestion = str;
        editText.setText(suggestion);
    }

    public String getSuggestion() {
        return suggestion;
    }

    public void setDefaultHint(String str) {
        editText.setHint(str);
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private void showAlert(String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title);
        builder.setMessage(msg);
        // Dismissing the alert returns focus to the field and puts the cursor after the last
        // character so that editing can continue.
        builder.setPositiveButton(R.string.guide_i_know, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (null != editText) {
                    dialog.dismiss();
                    editText.requestFocus();
                    editText.setSelection(editText.getText().toString().length());
                }
            }
        });
        builder.create().show();
    }


}
