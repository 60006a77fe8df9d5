/*
 * Builds a themed Android dialog that shows either a title, phone number and message, or, in
 * no-icon mode, an input box for a new phone number with a clear button and a bottom hint. Callers
 * chain setters on ChangeNumberDialogBuilder to store texts, listeners and flags, then call
 * create(), which inflates the layout, stores its views in builder fields, fills them and wires
 * the listeners. The text watcher, showSoftInput() and getInputText() work on those view fields,
 * so they depend on create() having run. After any edit passes through the watcher, the positive
 * button is enabled exactly when the text starts with "1" and its length equals maxLength.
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
public class ChangeNumberDialog extends Dialog {

    public ChangeNumberDialog(Context context) {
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
    public ChangeNumberDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Passes the cancelable flag and cancel listener straight to Dialog; the builder does not use
     * this constructor.
     */
    protected ChangeNumberDialog(Context context, boolean cancelable,
                                 OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Collects settings in plain fields and applies them all at once in create(); the view fields
     * are filled only by create() and are reassigned on each further call, so they always point at
     * the most recently built dialog.
     */
    public static class ChangeNumberDialogBuilder {

        /**
         * Texts copied into the views by create(); a field left null yields empty text or no hint,
         * and bottomHint is applied only when non-empty.
         */
        private String title, phoneNum, message, noIconTitle, noIconMessage, editHint, inputText, bottomHint;
        private String positiveText;
        private String negativeText;
        /**
         * The neutral listener is not bound to a button: create() attaches it to the message text
         * view.
         */
        private OnClickListener positiveListener,  negativeListener, neutralListener;
        /**
         * Set by create(); null before that, which is why showSoftInput() and getInputText() check
         * it.
         */
        private EditText editTextView;
        private Context context;
        private LinearLayout iconContentView;
        private RelativeLayout noIconContentView;
        private TextView iconTitleView, phoneNumView, iconMessageView, noIconTitleView, noIconMessageView, bottomHintView;
        private Button negativeButton, positiveButton;
        /**
         * Written by beforeTextChanged with the length of the text before the current edit.
         */
        private int textLength;
        private ImageView clearButton;
        private int[] spareSegments;
        private boolean textValidation = false;
        /**
         * Read once inside create() to pick which content block is visible and whether the input
         * gets focus.
         */
        private boolean noIconMode = false;
        private boolean phoneFormat = false;
        private int[] segments = new int[]{3, 4, 4};
        /**
         * Exact text length the watcher requires before enabling the positive button; 13 is the
         * same value afterTextChanged checks directly.
         */
        private int maxLength = 13;

        public void setTextValidation(boolean textValidation) {
            this.textValidation = textValidation;
        }

        public boolean getTextValidation() {
            return textValidation;
        }

        /**
         * Returns void, so it cannot be chained; it only has an effect if called before create().
         */
        public void setNoIconMode(boolean noIconMode){
            this.noIconMode = noIconMode;
        }

        public boolean getNoIconMode(){
            return noIconMode;
        }

        /**
         * The context is used by the int setters to resolve resources and by create() for
         * inflation, theming and colors.
         */
        public ChangeNumberDialogBuilder(Context context) {
            this.context = context;
        }

        /**
         * Set the Dialog title from String
         *
         * @param title
         * @return
         */
        public ChangeNumberDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ChangeNumberDialogBuilder setPhoneNum(String phoneNum) {
            this.phoneNum =  phoneNum;
            return this;
        }

        /**
         * Set the Dialog title from resource
         *
         * @param title
         * @return
         */
        public ChangeNumberDialogBuilder setTitle(int title) {
            // The resource is resolved at the moment of the call, so the stored title is a fixed
            // string from then on.
            this.title = (String) context.getText(title);
            return this;
        }


        /**
         * the title displayed in the content of a dialog that does not contain an icon
         *
         * @param noIconTitle
         * @return
         */
        public ChangeNumberDialogBuilder setNoIconTitle(String noIconTitle) {
            this.noIconTitle = noIconTitle;
            return this;
        }

        /**
         * Set the Dialog noIconTitle from resource
         *
         * @param noIconTitle
         * @return
         */
        public ChangeNumberDialogBuilder setNoIconTitle(int noIconTitle) {
            this.noIconTitle = (String) context.getText(noIconTitle);
            return this;
        }

        /**
         * Set the display content of the dialog
         *
         * @param message
         * @return
         */
        public ChangeNumberDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Set the display content of the dialog from resource
         *
         * @param message
         * @return
         */
        public ChangeNumberDialogBuilder setMessage(int message) {
            this.message = (String) context.getText(message);
            return this;
        }


        /**
         * the message displayed in the content of a dialog that does not contain an icon
         *
         * @param noIconMessage
         * @return
         */
        public ChangeNumberDialogBuilder setNoIconMessage(String noIconMessage) {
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
        public ChangeNumberDialogBuilder setNoIconMessage(int noIconMessage) {
            this.noIconMessage = (String) context.getText(noIconMessage);
            return this;
        }

        /**
         * set default prompt placed at the input box
         *
         * @param editHint
         * @return
         */
        public ChangeNumberDialogBuilder setEditHint(String editHint) {
            this.editHint = editHint;
            return this;
        }

        /**
         * set default prompt placed at the input box from resource
         *
         * @param editHint
         * @return
         */
        public ChangeNumberDialogBuilder setEditHint(int editHint) {
            this.editHint = (String) context.getText(editHint);
            return this;
        }

        /**
         * default character in input box
         *
         * @param inputText
         * @return
         */
        public ChangeNumberDialogBuilder setInputText(String inputText) {
            this.inputText = inputText;
            return this;
        }

        /**
         * default character in input box  from resource
         *
         * @param inputText
         * @return
         */
        public ChangeNumberDialogBuilder setInputText(int inputText) {
            this.inputText = (String) context.getText(inputText);
            return this;
        }

        /**
         * the hint text displayed at the bottom of the dialog
         *
         * @param bottomHint
         * @return
         */
        public ChangeNumberDialogBuilder setBottomHint(String bottomHint) {
            this.bottomHint = bottomHint;
            return this;
        }

        /**
         * the hint text displayed at the bottom of the dialog
         *
         * @param bottomHint from resource
         * @return
         */
        public ChangeNumberDialogBuilder setBottomHint(int bottomHint) {
            this.bottomHint =  (String) context.getText(bottomHint);
            return this;
        }

        /**
         * format the phone number when number changes
         * @return
         */
        public ChangeNumberDialogBuilder enablePhoneFormat() {
            // Only read by create(); enabling it after create() leaves an already built dialog
            // unformatted.
            this.phoneFormat = true;
            return this;
        }

        /**
         * Set the positive button resource and it's listener
         *
         * @param positiveText
         * @return
         */
        public ChangeNumberDialogBuilder setPositiveButton(int positiveText,
                                                           OnClickListener listener) {
            // A null listener is allowed: create() then attaches no click handler to the positive
            // button.
            this.positiveText = (String) context.getText(positiveText);
            this.positiveListener = listener;
            return this;
        }

        public ChangeNumberDialogBuilder setPositiveButton(String positiveText,
                                                           OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }

        /**
         * Set the negative button resource and it's listener
         *
         * @param negativeText
         * @return
         */
        public ChangeNumberDialogBuilder setNegativeButton(int negativeText,
                                                           OnClickListener listener) {
            this.negativeText = (String) context.getText(negativeText);
            this.negativeListener = listener;
            return this;
        }

        public ChangeNumberDialogBuilder setNegativeButton(String negativeText,
                                                           OnClickListener listener) {
            this.negativeText = negativeText;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Clicking the message text calls this listener with the dialog and
         * DialogInterface.BUTTON_NEUTRAL.
         */
        public ChangeNumberDialogBuilder setNeutralButton(OnClickListener listener) {
            this.neutralListener = listener;
            return this;
        }

        /**
         * Does nothing before create(), since editTextView is still null; after it, schedules
         * focus and the keyboard request and returns the builder for chaining.
         */
        public ChangeNumberDialogBuilder showSoftInput(){
            if(editTextView != null){
                final InputMethodManager inputManager  = (InputMethodManager) editTextView.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // Posting with a 100 ms delay lets the request run after the current work on the
                // main thread, such as showing the dialog, instead of while the window is not yet
                // visible.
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
         * Shared by all three callbacks: they toggle the clear icon, the bottom hint and the
         * positive button, and rely on clearButton, positiveButton and bottomHintView set by
         * create().
         */
        private TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Reflects the old text only; onTextChanged runs next for the same edit and
                // replaces the enabled state chosen here.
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
                // The four branches cover every text: for example "2" shows the hint and disables
                // the button, "138" hides the hint and disables it, and any 13-character text
                // starting with "1" hides the hint and enables it.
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
                // Re-enables the button after the edit completes for a 13-character text starting
                // with "1", matching the last branch of onTextChanged.
                if (s.length() == 13 && s.toString().startsWith("1")) {
                    positiveButton.setEnabled(true);
                }
            }
        };

        /**
         * Clearing goes through the registered watchers, so the empty text hides the clear icon
         * and disables the positive button.
         */
        private View.OnClickListener clearClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editTextView.setText("");
            }
        };

        /**
         * Returns a new dialog without showing it; the caller must call show() on the result.
         */
        public ChangeNumberDialog create() {
            final LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Uses the Ns_Dialog_NoTitle style as the window theme.
            final ChangeNumberDialog dialog = new ChangeNumberDialog(context, R.style.Ns_Dialog_NoTitle);

            // Inflated without a parent, so the width and height come from the layout params
            // passed to addContentView below.
            View layout = inflater.inflate(R.layout.v_ns_dialog_for_change_number, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // Starts in the icon layout; the no-icon block is revealed further down only when
            // noIconMode is set.
            iconContentView = (LinearLayout) layout.findViewById(R.id.ns_dialog_content_icon);
            iconContentView.setVisibility(View.VISIBLE);
            noIconContentView = (RelativeLayout) layout.findViewById(R.id.ns_dialog_content_no_icon);
            noIconContentView.setVisibility(View.GONE);

            // contain the icon of the dialog
            iconTitleView = (TextView) layout.findViewById(R.id.ns_dialog_icon_title);
            phoneNumView = (TextView) layout.findViewById(R.id.ns_dialog_phone_num);
            iconMessageView = (TextView) layout.findViewById(R.id.ns_dialog_icon_message);

            // dialog without icon
            noIconTitleView = (TextView) layout.findViewById(R.id.ns_dialog_no_icon_title);
            noIconMessageView = (TextView) layout.findViewById(R.id.ns_dialog_no_icon_message);
            editTextView = (EditText) layout.findViewById(R.id.ns_dialog_no_icon_edittext);
            this.clearButton = (ImageView)layout.findViewById(R.id.ns_dialog_no_icon_delete);

            // the first button
            positiveButton = (Button) layout.findViewById(R.id.ns_dialog_positiveBtn);
            // the second button
            negativeButton = (Button) layout.findViewById(R.id.ns_dialog_negativeBtn);
            bottomHintView=(TextView)layout.findViewById(R.id.ns_dialog_no_icon_bottom_hint);

            // alternative button style for business id 283
            if ("283".equals(SpUtil.getString("key_business_id", context))) {
                // In this branch the second button row replaces the first, and positiveButton and
                // negativeButton are re-pointed at its buttons so all later text, enabling and
                // listeners apply to the visible pair.
                layout.findViewById(R.id.divider).setVisibility(View.INVISIBLE);
                layout.findViewById(R.id.ns_ll_buttons).setVisibility(View.GONE);
                layout.findViewById(R.id.ns_cp_ll_buttons).setVisibility(View.VISIBLE);
                positiveButton = (Button) layout.findViewById(R.id.ns_cp_dialog_positiveBtn);
                negativeButton = (Button) layout.findViewById(R.id.ns_cp_dialog_negativeBtn);
                iconMessageView.setTextColor(context.getResources().getColor(R.color.ns_deep_orange_text_color));
                bottomHintView.setTextColor(context.getResources().getColor(R.color.ns_hint_text_color));
                layout.findViewById(R.id.line).setBackgroundColor(context.getResources().getColor(R.color.ns_deep_orange_text_color));
            } else {
                // Sets the cursor drawable through TextView's private mCursorDrawableRes field;
                // any exception is swallowed, leaving the default cursor in place.
                try {
                    Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
                    mCursorDrawableRes.setAccessible(true);
                    mCursorDrawableRes.set(editTextView,R.drawable.ns_dialog_edit_cursor);
                } catch (Exception e) {
                }
            }

            iconTitleView.setText(title);
            // An empty or null bottomHint keeps whatever text the layout defines for that view.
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
            // Registering the watcher before setText below lets the preset inputText be validated
            // at once, so a valid preset re-enables the button that starts disabled here.
            if (getNoIconMode() == true){
                editTextView.addTextChangedListener(textWatcher);
                positiveButton.setEnabled(false);
            }
            // In icon mode the watcher is added only after this call, so the preset text does not
            // pass through it and the positive button keeps its layout default.
            editTextView.setText(inputText);
            editTextView.addTextChangedListener(textWatcher);
            // The phone formatter is registered after the text watcher.
            if(phoneFormat){
                PhoneWatcher mPhoneWatcher = new PhoneWatcher(PhoneWatcher.ECountryCode.CHINA, editTextView);
                editTextView.addTextChangedListener(mPhoneWatcher);
            }
            // Moves the cursor to the end of any preset text; skipped for empty text.
            Editable etext = editTextView.getText();
            if (!TextUtils.isEmpty(etext)) {
                editTextView.setSelection(etext.length());
            }
            clearButton.setOnClickListener(clearClickListener);

            // Reads noIconMode as it is when create() runs. The keyboard request here is made
            // before the dialog is shown; showSoftInput() offers a delayed request instead.
            if (noIconMode == true) {
                iconContentView.setVisibility(View.GONE);
                noIconContentView.setVisibility(View.VISIBLE);
                editTextView.requestFocus();
                InputMethodManager imm=(InputMethodManager) editTextView.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editTextView, 0);
            }

            // Only bound when a neutral listener was given, so otherwise tapping the message does
            // nothing.
            if (neutralListener != null) {
                iconMessageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        neutralListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                    }
                });
            }

            // Clicks are forwarded with the dialog and BUTTON_POSITIVE; dismissing is left to the
            // listener.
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
            // Sets the inflated layout as the dialog content before handing the dialog back.
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * get the input text
         *
         * @return string
         */
        public String getInputText() {
            // Returns the current contents of the input box, including any characters added by
            // formatting, or an empty string if create() has not run yet.
            if (editTextView != null) {
              return editTextView.getText().toString();
            } else {
                return "";
            }
        }
    }
}
