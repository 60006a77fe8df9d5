/*
 * Builds and shows a prompt dialog as a support DialogFragment. The dialog can hold an optional
 * title, a message, confirm and cancel buttons and an optional list of tappable sheet items.
 * Builder collects values into Params. build() calls create(), which inflates the layout and binds
 * every view field before the fragment is attached. Params.applyTo() then pushes each value
 * through the setters, and the dismiss and cancel listeners are stored. onCreateView only returns
 * that prebuilt view, so every setter must run before show(). Button and item taps dismiss first
 * and then call the caller's listener, and show and dismiss swallow framework exceptions.
 */
package com.didi.echo.pop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.echo.pop.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 普通提示对话框和列表
 *
 */
public class EchoDialogFragment extends DialogFragment {
    /**
     * 父容器
     */
    private View contentView;
    /**
     * 标题
     */
    private TextView titleView;
    /**
     * 描述文字
     */
    private TextView messageView;

    /**
     * 正面
     */
    private TextView confirmView;
    /**
     * 正面区域
     */
    private LinearLayout confirmLayout;
    /**
     * 反面文字
     */
    private TextView cancelView;
    /**
     * 反面区域
     */
    private LinearLayout cancelLayout;

    /**
     * 没有标题的文字描述
     */
    private TextView messageNoTitleView;

    /**
     * 分割线
     */
    private View dividerView;

    /**
     * Container that bindItems clears and refills with one row and one divider per sheet item.
     */
    private LinearLayout itemLayout;

    /**
     * The fragment framework needs an empty public constructor to recreate the fragment; an
     * instance made this way has no content view until create() or createFromView() sets one.
     */
    public EchoDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created; STYLE_NO_TITLE drops the frame title,
        // so the layout supplies its own title view.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getDialog() is null when the fragment is not shown as a dialog, and then no view is
        // returned.
        Dialog dialog = getDialog();
        if (dialog == null) {
            return null;        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own background show instead of the
        // theme's dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Returns the view inflated in create() or passed to createFromView(), not a fresh
        // inflation, so texts and listeners set earlier are kept.
        return contentView;
    }

    public static EchoDialogFragment create(Context context) {
        EchoDialogFragment dialog = new EchoDialogFragment();
        // Inflating here, before the fragment is attached, lets the setters fill the views right
        // away.
        dialog.inflateContent(context);
        return dialog;
    }

    public static EchoDialogFragment createFromView(View view) {
        EchoDialogFragment dialog = new EchoDialogFragment();
        // No view lookup runs here, so every bound view field stays null, the null-checked setters
        // return without effect, and the caller's view is shown as given.
        dialog.contentView = view;
        return dialog;
    }

    private void inflateContent(Context context) {
        // Inflated without a parent; onCreateView later places this same view into the dialog.
        contentView = LayoutInflater.from(context).inflate(R.layout.echo_dialog, null);
        bindViews(contentView);
    }

    private void bindViews(View contentView) {
        // Each field is looked up by id in the echo_dialog layout; an id that is not found leaves
        // that field null, and the setters that check for null then skip it.
        titleView = (TextView) contentView.findViewById(R.id.echo_dialog_title);
        messageView = (TextView) contentView.findViewById(R.id.echo_dialog_message);
        confirmView = (TextView) contentView.findViewById(R.id.echo_dialog_confirm);
        cancelView = (TextView) contentView.findViewById(R.id.echo_dialog_cancel);
        dividerView = contentView.findViewById(R.id.echo_dialog_line);
        confirmLayout = (LinearLayout) contentView.findViewById(R.id.echo_dialog_confirm_layout);
        cancelLayout = (LinearLayout) contentView.findViewById(R.id.echo_dialog_cancel_layout);
        messageNoTitleView = (TextView) contentView.findViewById(R.id.echo_dialog_message_no_title);
        itemLayout = (LinearLayout) contentView.findViewById(R.id.echo_dialog_item_layout);
    }

    public void setTitle(String title) {
        if (titleView == null) {
            return;        }
        // A null or empty title hides the title view entirely rather than leaving a blank line.
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    public void setMessages(String message, String title) {
        if (messageView == null) {
            return;        }
        // There are two message views. With no title, the text goes to messageNoTitleView and both
        // titled views are hidden; with a title, it goes to messageView. For example, ("Saved",
        // null) shows only messageNoTitleView with "Saved", while ("Saved", "Done") shows the
        // title and messageView. Title visibility is set again here from the same title, so it
        // agrees with setTitle.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
            messageView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(message)) {
                messageNoTitleView.setVisibility(View.VISIBLE);
                messageNoTitleView.setText(message);
            } else {
                messageNoTitleView.setVisibility(View.GONE);
            }
        } else {
            titleView.setVisibility(View.VISIBLE);
            messageNoTitleView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(message)) {
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(message);
            } else {
                messageView.setVisibility(View.GONE);
            }
        }
    }

    public void setConfirmText(String text) {
        if (confirmLayout == null || confirmView == null) {
            return;        }
        // An empty label hides the whole confirm area, not just its text, so no blank tappable
        // button remains.
        if (!TextUtils.isEmpty(text)) {
            confirmLayout.setVisibility(View.VISIBLE);
            confirmView.setText(text);
        } else {
            confirmLayout.setVisibility(View.GONE);
        }
    }

    public void setCancelText(String text) {
        if (cancelLayout == null || cancelView == null) {
            return;        }
        // An empty label hides the whole cancel area in the same way.
        if (!TextUtils.isEmpty(text)) {
            cancelLayout.setVisibility(View.VISIBLE);
            cancelView.setText(text);
        } else {
            cancelLayout.setVisibility(View.GONE);
        }
    }

    public void updateDivider(String before, String after) {
        if (dividerView == null) {
            return;        }
        // The divider shows only when both labels are non-empty; for example, ("OK", "") hides it
        // because only one button is visible.
        if (!TextUtils.isEmpty(before) && !TextUtils.isEmpty(after)) {
            dividerView.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(View.GONE);
        }
    }

    private void bindItems(Context context, List<SheetItem> items) {
        // Rows are removed in both branches, so calling this again never stacks old rows under new
        // ones; a null or empty list hides the container.
        if (items == null || items.size() <= 0) {
            itemLayout.removeAllViews();
            itemLayout.setVisibility(View.GONE);
        } else {
            itemLayout.removeAllViews();
            itemLayout.setVisibility(View.VISIBLE);
            for (final SheetItem item : items) {
                // Null entries are skipped without leaving an empty row.
                if (item == null) {
                    continue;                }
                final TextView itemView = new TextView(context);
                itemView.setText(item.text);
                itemView.setGravity(Gravity.CENTER);
                itemView.setBackgroundResource(R.drawable.dialog_sheet_item_selector);
                itemView.setTextColor(context.getResources().getColor(R.color.dialog_bg_text));
                // Text size is fixed at 15 sp and the row height comes from the
                // dialog_sheet_item_height dimension, so all rows are the same size.
                itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.dialog_sheet_item_height)));
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismisses before calling the item's listener, which receives this row's
                        // TextView; a null listener still closes the dialog.
                        dismiss();
                        if (item.listener != null) {
                            item.listener.onClick(itemView);
                        }
                    }
                });
                itemLayout.addView(itemView);

                // A 1-pixel divider follows every row, including the last one.
                View view = new View(context);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                view.setBackgroundColor(context.getResources().getColor(R.color.dialog_bg_div));
                itemLayout.addView(view);
            }
        }
    }

    public void setConfirmTextColor(int confirmTextColor) {
        // -1 is the unset value that Params starts with. As an ARGB int it also equals opaque
        // white, so white is never applied through this method.
        if (confirmTextColor != -1 && confirmView != null) {
            confirmView.setTextColor(confirmTextColor);
        }
    }

    public void setCancelTextColor(int cancelTextColor) {
        if (cancelTextColor != -1 && cancelView != null) {
            cancelView.setTextColor(cancelTextColor);
        }
    }

    public void setConfirmListener(final View.OnClickListener listener) {
        if (confirmLayout != null) {
            confirmLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every confirm tap closes the dialog, and the caller's listener, if any, then
                    // runs with the tapped area as its view. applyTo always calls this method, so
                    // the button dismisses even with no listener.
                    dismiss();
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
        }
    }

    public void setCancelListener(final View.OnClickListener listener) {
        if (cancelLayout != null) {
            cancelLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same order as the confirm button: dismiss first, then the optional listener.
                    dismiss();
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
        }
    }

    /**
     * Fluent builder that only records values in Params; no view is touched until build().
     */
    public static class Builder {
        Params params;

        public Builder(Context context) {
            params = new Params(context);
        }

        public Builder setCancelable(boolean cancelable) {
            // Params.cancelable starts false, so unless this is called with true, back presses and
            // outside taps do not close the dialog.
            params.cancelable = cancelable;
            return this;
        }

        public Builder setTitle(String title) {
            params.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            params.message = message;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener listener) {
            params.dismissListener = listener;
            return this;
        }

        public Builder setOnCancelListener(OnCancelListener listener) {
            params.cancelListener = listener;
            return this;
        }

        /**
         * Sets the label and the listener together; setConfirmText changes only the label and
         * leaves an earlier listener in place.
         */
        public Builder setConfirmButton(String confirmLabel, View.OnClickListener listener) {
            params.confirmText = confirmLabel;
            params.confirmClickListener = listener;
            return this;
        }

        public Builder addItem(String itemName, View.OnClickListener listener) {
            // Null or empty names are dropped, so items only ever holds non-empty labels.
            if (!TextUtils.isEmpty(itemName)) {
                params.items.add(new SheetItem(itemName, listener));
            }
            return this;
        }

        public Builder setConfirmText(String text) {
            params.confirmText = text;
            return this;
        }

        public Builder setCancelButton(String cancelLabel, View.OnClickListener listener) {
            params.cancelText = cancelLabel;
            params.cancelClickListener = listener;
            return this;
        }

        public Builder setCancelText(String text) {
            params.cancelText = text;
            return this;
        }

        public Builder setConfirmTextColor(int color) {
            params.confirmTextColor = color;
            return this;
        }

        public Builder setCancelTextColor(int color) {
            params.cancelTextColor = color;
            return this;
        }

        /**
         * Same effect as setCancelText.
         */
        public Builder setCancelLabel(String cancelLabel) {
            params.cancelText = cancelLabel;
            return this;
        }

        public EchoDialogFragment build() {
            // Order: inflate and bind the views, apply every param, then store the listeners that
            // onDismiss and onCancel call.
            EchoDialogFragment popDialog = EchoDialogFragment.create(params.context);
            params.applyTo(popDialog);
            popDialog.setOnDismissListener(params.dismissListener);
            popDialog.setOnCancelListener(params.cancelListener);
            return popDialog;
        }
    }

    /**
     * One sheet row: its label and the listener called after the dialog dismisses.
     */
    public static class SheetItem {
        public String text;
        public View.OnClickListener listener;

        public SheetItem(@NonNull String text, View.OnClickListener listener) {
            this.text = text;
            this.listener = listener;
        }
    }

    /**
     * Holder for builder values. Both colors default to -1, which the color setters treat as
     * unset, and items starts empty, so bindItems never gets null from the builder.
     */
    public static class Params {
        public boolean cancelable;
        public String title;
        public String message;
        public String confirmText;
        public String cancelText;
        public OnDismissListener dismissListener;
        public OnCancelListener cancelListener;
        public View.OnClickListener confirmClickListener;
        public View.OnClickListener cancelClickListener;
        public int confirmTextColor = -1;
        public int cancelTextColor = -1;
        public List<SheetItem> items = new ArrayList<>();

        public Context context;

        public Params(Context context) {
            this.context = context;
        }

        /**
         * setMessages runs after setTitle and sets the title visibility again from the same title.
         * updateDivider takes the raw texts, and both click listeners are installed even when
         * null, so every button closes the dialog.
         */
        public void applyTo(EchoDialogFragment dialog) {
            dialog.setCancelable(cancelable);
            dialog.setTitle(title);
            dialog.setCancelText(cancelText);
            dialog.setConfirmText(confirmText);
            dialog.bindItems(context, items);
            dialog.updateDivider(confirmText, cancelText);
            dialog.setMessages(message, title);
            dialog.setCancelTextColor(cancelTextColor);
            dialog.setConfirmTextColor(confirmTextColor);
            dialog.setConfirmListener(confirmClickListener);
            dialog.setCancelListener(cancelClickListener);
        }
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public void setOnCancelListener(OnCancelListener listener){
        this.cancelListener = listener;
    }
    private OnDismissListener dismissListener;
    private OnCancelListener cancelListener;

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The content view is detached because this fragment returns the same view from
        // onCreateView; a view that still has a parent cannot be added to a new dialog if the
        // fragment is shown again.
        super.onDismiss(dialog);
        removeFromParent();
        if (dismissListener != null) {
            // The listener receives this fragment rather than the DialogInterface.
            dismissListener.onDismiss(this);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs for back presses and outside taps when the dialog is cancelable; the dialog is then
        // dismissed as well, so onDismiss follows.
        super.onCancel(dialog);
        if(cancelListener != null){
            cancelListener.onCancel(this);
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        // getFragmentManager() is null when the fragment was never added or has already been
        // removed, so there is nothing to dismiss.
        if(getFragmentManager() == null){
            return;
        }
        super.dismissAllowingStateLoss();
    }

    @Override
    public void show(FragmentManager fm, String tag) {
        try {
            // Exceptions from the transaction, such as showing after the activity saved its state,
            // are swallowed, so a failed show is silent.
            super.show(fm, tag);
        } catch (Exception e) {
            //ignore
        }
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Returns the commit id from the superclass, or 0 when the show threw.
        int ret = 0;
        try {
            ret = super.show(transaction, tag);
        } catch (Exception e) {
            //ignore
        }
        return ret;
    }

    @Override
    public void dismiss() {
        // Click handlers call this method, so the null-manager guard and the catch keep a tap on a
        // detached dialog from throwing.
        if(getFragmentManager() == null){
            return;
        }
        try {
            super.dismiss();
        }catch (Exception e){
            //ignore
        }
    }

    private void removeFromParent(){
        // Acts only once a view exists and its parent is a ViewGroup.
        if(getView() != null){
            ViewParent parent = getView().getParent();
            if(parent != null && parent instanceof ViewGroup){
                ((ViewGroup)parent).removeView(getView());
            }
        }
    }

    /**
     * Listener types that receive the fragment itself.
     */
    public interface OnDismissListener {
        void onDismiss(EchoDialogFragment dialog);
    }

    public interface OnCancelListener {
        void onCancel(EchoDialogFragment dialog);
    }
}
