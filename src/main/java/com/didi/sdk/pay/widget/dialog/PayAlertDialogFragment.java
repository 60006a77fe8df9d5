/*
 * Shows a two-button alert as a support DialogFragment set up through a Builder. Builder setters
 * record the content text, button texts, click listeners and the cancelable flag. build() creates
 * the fragment holding that Builder and applies the flag. onCreateView copies the stored values,
 * and any button colours set beforehand, onto the inflated layout. showSafely is a show path that
 * tolerates a manager that has already saved its state.
 */
package com.didi.sdk.pay.widget.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.didi.echo.R;

import java.lang.reflect.Field;

public class PayAlertDialogFragment extends DialogFragment {

    private Builder builder;
    /**
     * 0 means keep the layout's colour. The setters only take effect if called before onCreateView
     * runs.
     */
    private int positiveTextColor = 0;
    private int negativeTextColor = 0;

    private static PayAlertDialogFragment create(Builder builder) {
        PayAlertDialogFragment dialogFragment = new PayAlertDialogFragment();
        dialogFragment.setBuilder(builder);
        return dialogFragment;
    }

    public void setBuilder(Builder builder) {
        this.builder = builder;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Colour 0 is fully transparent, so only the inflated layout's own background shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

        View view = inflater.inflate(R.layout.v_pay_alert_dialog, container, false);
        TextView contentView = (TextView) view.findViewById(R.id.tv_content);
        Button positiveButton = (Button) view.findViewById(R.id.btn_positive);
        Button negativeButton = (Button) view.findViewById(R.id.btn_negative);

        if (positiveTextColor != 0) {
            positiveButton.setTextColor(positiveTextColor);
        }

        if (negativeTextColor != 0) {
            negativeButton.setTextColor(negativeTextColor);
        }

        // builder is null when the fragment was made without build or setBuilder, for example when
        // the system recreates it through the no-argument constructor. The layout's defaults then
        // stay.
        if (builder != null) {
            // Null or empty texts leave the layout's own text in place.
            if (!TextUtils.isEmpty(builder.contentText)) {
                contentView.setText(builder.contentText);
            }

            if (!TextUtils.isEmpty(builder.positiveText)) {
                positiveButton.setText(builder.positiveText);
            }

            if (!TextUtils.isEmpty(builder.negativeText)) {
                negativeButton.setText(builder.negativeText);
            }

            // A click does not dismiss the dialog by itself; the listener receives the fragment so
            // it can do so. A button without a listener gets no click handler.
            if (builder.positiveListener != null) {
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.positiveListener.onClick(PayAlertDialogFragment.this, v);
                    }
                });
            }

            if (builder.negativeListener != null) {
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.negativeListener.onClick(PayAlertDialogFragment.this, v);
                    }
                });
            }
        }

        return view;
    }

    public void setPositiveTextColor(int color) {
        positiveTextColor = color;
    }

    public void setNegativeTextColor(int color) {
        negativeTextColor = color;
    }

    public static class Builder {

        private Context context;
        private String contentText;
        /**
         * Defaults to false, so a built dialog cannot be cancelled by back press or an outside
         * touch unless setCancelable(true) was called.
         */
        private boolean cancelable;
        private String positiveText;
        private ButtonClickListener positiveListener;
        private String negativeText;
        private ButtonClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentText(String text) {
            contentText = text;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setPositiveButton(String text, ButtonClickListener listener) {
            positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, ButtonClickListener listener) {
            negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public PayAlertDialogFragment build() {
            PayAlertDialogFragment dialogFragment = PayAlertDialogFragment.create(this);
            dialogFragment.setCancelable(cancelable);
            return dialogFragment;
        }
    }

    /**
     * Returns at once for a null or destroyed manager. If the first show throws, it clears the
     * flag by reflection and tries once more, with the class's simple name as the tag both times.
     * A failed retry is swallowed, so the dialog may not appear at all.
     */
    public void showSafely(FragmentManager manager) {
        if (manager == null || manager.isDestroyed()) {
            return;
        }
        try {
            super.show(manager, PayAlertDialogFragment.class.getSimpleName());
        } catch (Exception e) {
            try {
                // Clear the saved-state flag so that show() is allowed again
                Class mFragmentManagerClass = Class.forName("android.support.v4.app.FragmentManagerImpl");
                Field field = mFragmentManagerClass.getDeclaredField("mStateSaved");
                field.setAccessible(true);
                field.set(manager, false);
                super.show(manager, PayAlertDialogFragment.class.getSimpleName());
            } catch (Exception e1) {
                // ignore;
            }
        }
    }

    /**
     * Receives the dialog and the clicked button view.
     */
    public interface ButtonClickListener {
        void onClick(PayAlertDialogFragment dialog, View view);
    }

    public interface DialogActionListener {
        void onAction(PayAlertDialogFragment dialog);
    }

}
