/*
 * Builds a themed Android confirmation dialog from the v_ns_comfirm_dialog_driver layout, showing
 * either a title, phone number and message, or, in no-icon mode, a phone number input with a clear
 * icon and a bottom hint. ConfirmDialogBuilder stores settings through chained setters, and
 * create() inflates the layout, keeps its views in builder fields, applies the settings and
 * attaches listeners. The watcher, showSoftInput() and getInputText() use those stored views, so
 * they only act once create() has been called. After any edit reaches the watcher, the positive
 * button stays enabled exactly when the text starts with "1" and is maxLength characters long.
 */
package com.didi.sdk.numsecurity.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.sdk.numsecurity.R;
import com.didi.sdk.numsecurity.utils.PhoneWatcher;
import com.didi.sdk.numsecurity.utils.SpUtil;

import java.lang.reflect.Field;

/**
 * the dialog with a divider between the two buttons and icon
 *
 */
public class ConfirmDialog extends Dialog {

    public ConfirmDialog(Context context) {
        super(context);
    }

    /**
     * Creates a dialog window that uses the given theme.
     * <p/>
     * The supplied {@code context} is used to obtain the window manager and
     * base theme used to present the dialog.
     *
     * @param context the context in which the dialog should run
     * @param theme   a style resource describing the theme to use for the
     *                window
     */
    public ConfirmDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Forwards the cancelable flag and cancel listener to Dialog; create() builds the dialog with
     * the themed constructor instead.
     */
    protected ConfirmDialog(Context context, boolean cancelable,
                                 OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Holds settings until create(), which applies them in one pass; each call to create()
     * overwrites the view fields, so they refer to the last dialog built.
     */
    public static class ConfirmDialogBuilder {

        /**
         * Copied into the views during create(); a null field leaves the matching view empty, and
         * bottomHint replaces the layout text only when non-empty.
         */
        private String title, phoneNum, message, noIconTitle, noIconMessage, editHint, inputText, bottomHint;
        private String positiveText;
        private String negativeText;
        /**
         * The neutral listener fires on taps of the message text, not on a third button.
         */
        private OnClickListener positiveListener, negativeListener, neutralListener;
        /**
         * Assigned in create() and null until then; showSoftInput() and getInputText() guard
         * against that.
         */
        private EditText editTextView;
        private Context context;
        private LinearLayout iconContentView;
        private RelativeLayout noIconContentView;
        private TextView iconTitleView, phoneNumView, iconMessageView, noIconTitleView, noIconMessageView, bottomHintView;
        private Button negativeButton, positiveButton;
        /**
         * Holds the text length before the latest edit, set in beforeTextChanged.
         */
        private int textLength;
        private ImageView clearButton;
        private int[] spareSegments;
        private boolean textValidation = false;
        /**
         * Checked once during create() to decide which content block is visible and whether the
         * input takes focus.
         */
        private boolean noIconMode = false;
        private boolean phoneFormat = false;
        private int[] segments = new int[]{3, 4, 4};
        /**
         * The length the input must reach for the positive button to turn on; afterTextChanged
         * checks the same value, 13, as a literal.
         */
        private int maxLength = 13;

        public void setTextValidation(boolean textValidation) {
            this.textValidation = textValidation;
        }

        public boolean getTextValidation() {
            return textValidation;
        }

        /**
         * Has no return value and so breaks a setter chain; it must be called before create() to
         * matter.
         */
        public void setNoIconMode(boolean noIconMode){
            this.noIconMode = noIconMode;
        }

        public boolean getNoIconMode(){
            return noIconMode;
        }

        /**
         * The context serves resource lookups in the int setters and inflation, theme and colors
         * in create().
         */
        public ConfirmDialogBuilder(Context context) {
            this.context = context;
        }

        /**
         * Set the Dialog title from String
         *
         * @param title
         * @return
         */
        public ConfirmDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ConfirmDialogBuilder setPhoneNum(String phoneNum) {
            this.phoneNum =  phoneNum;
            return this;
        }

        /**
         * Set the Dialog title from resource
         *
         * @param title
         * @return
         */
        public ConfirmDialogBuilder setTitle(int title) {
            // The string is looked up when this setter runs, not when the dialog is built.
            this.title = (String) context.getText(title);
            return this;
        }


        /**
         * the title displayed in the content of a dialog that does not contain an icon
         *
         * @param noIconTitle
         * @return
         */
        public ConfirmDialogBuilder setNoIconTitle(String noIconTitle) {
            this.noIconTitle = noIconTitle;
            return this;
        }

        /**
         * Set the Dialog noIconTitle from resource
         *
         * @param noIconTitle
         * @return
         */
        public ConfirmDialogBuilder setNoIconTitle(int noIconTitle) {
            this.noIconTitle = (String) context.getText(noIconTitle);
            return this;
        }

        /**
         * Set the display content of the dialog
         *
         * @param message
         * @return
         */
        public ConfirmDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Set the display content of the dialog from resource
         *
         * @param message
         * @return
         */
        public ConfirmDialogBuilder setMessage(int message) {
            this.message = (String) context.getText(message);
            return this;
        }


        /**
         * the message displayed in the content of a dialog that does not contain an icon
         *
         * @param noIconMessage
         * @return
         */
        public ConfirmDialogBuilder setNoIconMessage(String noIconMessage) {
            this.noIconMessage = noIconMessage;
            return this;
        }

        /**
         * the message displayed in the content of a dialog that does not
         * contain an icon from resource
         *
         * @param noIconMessage
         * @return
         */
        public ConfirmDialogBuilder setNoIconMessage(int noIconMessage) {
            this.noIconMessage = (String) context.getText(noIconMessage);
            return this;
        }

        /**
         * set default prompt placed at the input box
         *
         * @param editHint
         * @return
         */
        public ConfirmDialogBuilder setEditHint(String editHint) {
            this.editHint = editHint;
            return this;
        }

        /**
         * set default prompt placed at the input box from resource
         *
         * @param editHint
         * @return
         */
        public ConfirmDialogBuilder setEditHint(int editHint) {
            this.editHint = (String) context.getText(editHint);
            return this;
        }

        /**
         * default character in input box
         *
         * @param inputText
         * @return
         */
        public ConfirmDialogBuilder setInputText(String inputText) {
            this.inputText = inputText;
            return this;
        }

        /**
         * default character in input box  from resource
         *
         * @param inputText
         * @return
         */
        public ConfirmDialogBuilder setInputText(int inputText) {
            this.inputText = (String) context.getText(inputText);
            return this;
        }

        /**
         * the hint text displayed at the bottom of the dialog
         *
         * @param bottomHint
         * @return
         */
        public ConfirmDialogBuilder setBottomHint(String bottomHint) {
            this.bottomHint = bottomHint;
            return this;
        }

        /**
         * the hint text displayed at the bottom of the dialog
         *
         * @param bottomHint from resource
         * @return
         */
        public ConfirmDialogBuilder setBottomHint(int bottomHint) {
            this.bottomHint =  (String) context.getText(bottomHint);
            return this;
        }

        /**
         * format the phone number when number changes
         * @return
         */
        public ConfirmDialogBuilder enablePhoneFormat() {
            // Only create() reads this flag, so it must be set before building.
            this.phoneFormat = true;
            return this;
        }

        /**
         * Set the positive button resource and it's listener
         * @param positiveText
         * @return
         */
        public ConfirmDialogBuilder setPositiveButton(int positiveText,
                                                           OnClickListener listener) {
            // Passing a null listener is accepted; create() then leaves the positive button
            // without a click handler.
            this.positiveText = (String) context.getText(positiveText);
            this.positiveListener = listener;
            return this;
        }

        public ConfirmDialogBuilder setPositiveButton(String positiveText,
                                                           OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }

        /**
         * Set the negative button resource and it's listener
         * @param negativeText
         * @return
         */
        public ConfirmDialogBuilder setNegativeButton(int negativeText,
                                                           OnClickListener listener) {
            this.negativeText = (String) context.getText(negativeText);
            this.negativeListener = listener;
            return this;
        }

        public ConfirmDialogBuilder setNegativeButton(String negativeText,
                                                           OnClickListener listener) {
            this.negativeText = negativeText;
            this.negativeListener = listener;
            return this;
        }

        /**
         * The listener receives the dialog and DialogInterface.BUTTON_NEUTRAL when the message
         * text is tapped.
         */
        public ConfirmDialogBuilder setNeutralButton(OnClickListener listener) {
            this.neutralListener = listener;
            return this;
        }

        /**
         * A no-op before create() because the input view is still null; otherwise queues focus
         * plus a keyboard request and returns the builder.
         */
        public ConfirmDialogBuilder showSoftInput(){
            if(editTextView != null){
                final InputMethodManager inputManager  = (InputMethodManager) editTextView.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // The 100 ms delay pushes the request past the current main-thread work, such as
                // showing the dialog, so the window can be visible when it runs.
                editTextView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        editTextView.requestFocus();
                        inputManager.showSoftInput(editTextView, 0);
                    }
                }, 100);
            }

            return this;
        }

        /**
         * One watcher drives the clear icon, bottom hint and positive button together, using views
         * that create() must have assigned first.
         */
        private TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Judges only the text before the edit; onTextChanged follows for the same edit
                // and decides the final enabled state.
                textLength = s.length();
                if (textLength == 0) {
                    clearButton.setVisibility(View.GONE);
                    positiveButton.setEnabled(false);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    positiveButton.setEnabled(true);
                }

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text falls into one branch: "" hides the hint and disables, "5" shows the
                // hint and disables, "13" hides the hint and disables, and a 13-character text
                // beginning with "1" hides the hint and enables.
                final int allcount = s.length();
                if (allcount == 0) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(s)) {
                    bottomHintView.setVisibility(View.GONE);
                    positiveButton.setEnabled(false);
                } else if (!s.toString().startsWith("1")) {
                    // The hint is visible only when the text is non-empty and does not begin with
                    // "1".
                    bottomHintView.setVisibility(View.VISIBLE);
                    positiveButton.setEnabled(false);
                } else if (s.toString().startsWith("1") && maxLength != allcount) {
                    bottomHintView.setVisibility(View.GONE);
                    positiveButton.setEnabled(false);
                } else if (s.toString().startsWith("1") && maxLength == allcount){
                    bottomHintView.setVisibility(View.GONE);
                    positiveButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // After the edit settles, a 13-character text beginning with "1" gets the button
                // enabled again, consistent with onTextChanged.
                if (s.length() == 13 && s.toString().startsWith("1")) {
                    positiveButton.setEnabled(true);
                }
            }
        };

        /**
         * Emptying the field runs through the watchers, which then hide the clear icon and disable
         * the positive button.
         */
        private View.OnClickListener clearClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editTextView.setText("");
            }
        };

        /**
         * Builds and returns the dialog without calling show(); showing it is up to the caller.
         */
        public ConfirmDialog create() {
            final LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The Ns_Dialog_NoTitle style is the window theme.
            final ConfirmDialog dialog = new ConfirmDialog(context, R.style.Ns_Dialog_NoTitle);

            // Inflated with no parent view, so the params given to addContentView set its full
            // width and wrapped height.
            View v = inflater.inflate(R.layout.v_ns_comfirm_dialog_driver, null);
            dialog.addContentView(v, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // The icon block is the default; the no-icon block replaces it further down only in
            // noIconMode.
            iconContentView = (LinearLayout) v.findViewById(R.id.ns_dialog_content_icon);
            iconContentView.setVisibility(View.VISIBLE);
            noIconContentView = (RelativeLayout) v.findViewById(R.id.ns_dialog_content_no_icon);
            noIconContentView.setVisibility(View.GONE);

            // contain the icon of the dialog
            iconTitleView = (TextView) v.findViewById(R.id.ns_dialog_icon_title);
            phoneNumView = (TextView) v.findViewById(R.id.ns_dialog_phone_num);
            iconMessageView = (TextView) v.findViewById(R.id.ns_dialog_icon_message);

            // dialog without icon
            noIconTitleView = (TextView) v.findViewById(R.id.ns_dialog_no_icon_title);
            noIconMessageView = (TextView) v.findViewById(R.id.ns_dialog_no_icon_message);
            editTextView = (EditText) v.findViewById(R.id.ns_dialog_no_icon_edittext);
            this.clearButton = (ImageView)v.findViewById(R.id.ns_dialog_no_icon_delete);

            // the first button
            positiveButton = (Button) v.findViewById(R.id.ns_dialog_positiveBtn);
            // the second button
            negativeButton = (Button) v.findViewById(R.id.ns_dialog_negativeBtn);
            bottomHintView=(TextView)v.findViewById(R.id.ns_dialog_no_icon_bottom_hint);

            // alternative button style for business id 283
            if ("283".equals(SpUtil.getString("key_business_id", context))) {
                // Here the second button row is shown instead of the first, and positiveButton and
                // negativeButton are switched to its buttons so every later step targets the
                // visible pair.
                v.findViewById(R.id.divider).setVisibility(View.INVISIBLE);
                v.findViewById(R.id.ns_ll_buttons).setVisibility(View.GONE);
                v.findViewById(R.id.ns_cp_ll_buttons).setVisibility(View.VISIBLE);
                positiveButton = (Button) v.findViewById(R.id.ns_cp_dialog_positiveBtn);
                negativeButton = (Button) v.findViewById(R.id.ns_cp_dialog_negativeBtn);
                iconMessageView.setTextColor(context.getResources().getColor(R.color.ns_deep_orange_text_color));
                bottomHintView.setTextColor(context.getResources().getColor(R.color.ns_hint_text_color));
                v.findViewById(R.id.line).setBackgroundColor(context.getResources().getColor(R.color.ns_deep_orange_text_color));
            } else {
                // Reflection puts a custom cursor drawable into TextView's private
                // mCursorDrawableRes field; if that throws, the exception is ignored and the
                // default cursor remains.
                try {
                    Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
                    mCursorDrawableRes.setAccessible(true);
                    mCursorDrawableRes.set(editTextView,R.drawable.ns_dialog_edit_cursor);
                } catch (Exception e) {
                }
            }

            iconTitleView.setText(title);
            // Without a non-empty bottomHint the view keeps the text defined in the layout.
            if (!TextUtils.isEmpty(bottomHint)) {
                bottomHintView.setText(bottomHint);
            }
            phoneNumView.setText(phoneNum);
            iconMessageView.setText(message);
            noIconTitleView.setText(noIconTitle);
            noIconMessageView.setText(noIconMessage);
            editTextView.setHint(editHint);
            negativeButton.setText(negativeText);
            positiveButton.setText(positiveText);
            // With the watcher in place before setText below, the preset inputText is checked
            // right away, and a valid preset turns the initially disabled button back on.
            if (getNoIconMode() == true){
                editTextView.addTextChangedListener(textWatcher);
                positiveButton.setEnabled(false);
            }
            // Outside no-icon mode this runs before the watcher is registered, so the preset text
            // is not validated and the positive button keeps its layout state.
            editTextView.setText(inputText);
            editTextView.addTextChangedListener(textWatcher);
            // Formatting is attached only when enablePhoneFormat() was called, and only after the
            // text watcher.
            if(phoneFormat){
                PhoneWatcher mPhoneWatcher = new PhoneWatcher(PhoneWatcher.ECountryCode.CHINA, editTextView);
                editTextView.addTextChangedListener(mPhoneWatcher);
            }
            // Places the cursor after any preset text; nothing happens for empty text.
            Editable etext = editTextView.getText();
            if (!TextUtils.isEmpty(etext)) {
                editTextView.setSelection(etext.length());
            }
            clearButton.setOnClickListener(clearClickListener);

            // Uses noIconMode as it is when create() runs. The keyboard request here happens
            // before the dialog is shown; showSoftInput() makes a delayed request instead.
            if (noIconMode == true) {
                iconContentView.setVisibility(View.GONE);
                noIconContentView.setVisibility(View.VISIBLE);
                editTextView.requestFocus();
                InputMethodManager imm=(InputMethodManager) editTextView.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editTextView, 0);
            }

            // Skipped when no neutral listener was set, leaving the message text without a click
            // action.
            if (neutralListener != null) {
                iconMessageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        neutralListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                    }
                });
            }

            // Forwards clicks with the dialog and BUTTON_POSITIVE; whether the dialog closes is up
            // to the listener.
            if (positiveListener != null) {
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }

            if (negativeListener != null) {
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            }
            // Installs the inflated layout as the dialog content just before returning it.
            dialog.setContentView(v);
            return dialog;
        }

        /**
         * get the input text
         *
         * @return string
         */
        public String getInputText() {
            // Reads the input box as it is now, including characters inserted by formatting;
            // before create() it returns an empty string.
            if (editTextView != null) {
              return editTextView.getText().toString();
            } else {
                return "";
            }
        }
    }
}
